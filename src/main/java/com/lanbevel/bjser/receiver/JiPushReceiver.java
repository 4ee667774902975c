/*
 * Handles push broadcasts from the JPush SDK. Registration and connection events store the
 * registration id on the application and save it as a JpushDbBean record. Received custom messages
 * and received notifications both go through receivingNotification. That method parses the JSON
 * extras, drops debug payloads and posts grab-order pushes as an EventPush on EventBus; every
 * other type becomes a system notification whose tap target depends on the type. The
 * NotificationManager is fetched lazily in onReceive, so receivingNotification and
 * deleteNotification rely on onReceive having run first on this instance.
 */
package com.lanbevel.bjser.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.lanbevel.bjser.R;
import com.lanbevel.bjser.activity.MainPublishActivity;
import com.lanbevel.bjser.app.MyApplication;
import com.lanbevel.bjser.entity.db.JpushDbBean;
import com.lanbevel.bjser.entity.event.EventPush;
import com.lanbevel.bjser.entity.event.EventTaskDetail;
import com.lanbevel.bjser.ui.msg.MsgActivity;
import com.lanbevel.bjser.ui.receiving_order.RushOrderActivity;
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity;
import com.lanbevel.bjser.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 *
 * 功能描述：极光推送自定义广播接收器
 */

public class JiPushReceiver extends BroadcastReceiver {
	private NotificationManager manager;
	/**
	 * Counts the notifications this instance has posted and is shown as the badge number. Debug
	 * and grab-order pushes return before it is raised.
	 */
	private int number = 0; //推送总个数
	/**
	 * 系统提示
	 */
	private static final int MSG_TYPE_SYSTEM = 1;
	/**
	 * 推送订单
	 */
	 private static final int MSG_TYPE_GRAB_ORDER = 0;
	/**
	 * 订单提示
	 */
	private static final int MSG_TYPE_ORDER = 2;


	@Override
	public void onReceive(Context context, Intent intent) {
	if(null== manager) {
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

		Bundle bundle = intent.getExtras();
		L.e("极光 onReceive - " + intent.getAction() + ", extras: " + bundle);

		// Registration and connection are handled the same way: an id that is null or empty is
		// ignored, and otherwise it is set on the application and saved as a new JpushDbBean each
		// time the event arrives.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			L.e("极光 JPush用户注册成功");
			if (bundle != null) {
				String id=bundle.getString("cn.jpush.android.REGISTRATION_ID");
					if(!TextUtils.isEmpty(id)) {
						MyApplication.Companion.getApp().setUnId(id);
						JpushDbBean jpushDbBean = new JpushDbBean(id);
						jpushDbBean.save();
					}
			}
		}else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())){
            if (bundle != null) {
                String id=bundle.getString("cn.jpush.android.REGISTRATION_ID");
                if(!TextUtils.isEmpty(id)) {
                    MyApplication.Companion.getApp().setUnId(id);
                    JpushDbBean jpushDbBean = new JpushDbBean(id);
                    jpushDbBean.save();
                }
            }
        }else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			L.e("极光  接受到推送下来的自定义消息");
			receivingNotification(context, bundle);
	} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
		L.e("极光  接受到推送下来的通知");
		receivingNotification(context, bundle);
	} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			L.e("极光  用户点击打开了通知");

		} else {
			L.e("极光  Unhandled intent - " + intent.getAction());
		}
	}

	private void receivingNotification(Context context, Bundle bundle){
		String extras = bundle.getString("cn.jpush.android.EXTRA");
		L.e("极光 extras : " + extras);
		try {
			if(!TextUtils.isEmpty(extras)) {
				JSONObject json = new JSONObject(extras);
				// getBoolean throws JSONException when isDebug is absent, so the catch below
				// swallows such a payload and no notification appears. The same holds for title,
				// message, type and soundType.
				boolean isDebug=json.getBoolean("isDebug");
				if(isDebug==true){
					return;
				}
				String title = json.getString("title");
				String content = json.getString("message");
				int type = json.getInt("type");
				int soundType=json.getInt("soundType");
				Notification.Builder builder;

				//标头内容
				String AvatarUrl;
				// A grab-order push reaches EventBus subscribers as an EventPush carrying the
				// avatar address. It returns before the counter or any notification is touched.
				if(type==MSG_TYPE_GRAB_ORDER){
					 AvatarUrl = json.getString("AvatarUrl");
					 EventBus.getDefault().post(new EventPush(AvatarUrl));
					 return;

				}
				number++;
				if (type==MSG_TYPE_SYSTEM) {
					// On Android O and later the builder is bound to a named channel and sets no
					// sound itself. Before O the builder sets the sound directly.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						builder = new Notification.Builder(context, "SYSTEM_MSG");
					} else {
						builder = new Notification.Builder(context);
						builder.setDefaults(Notification.DEFAULT_SOUND);
					}
				} else if (type==MSG_TYPE_ORDER) {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						builder = new Notification.Builder(context, "ORDER_MSG");
					} else {
						builder = new Notification.Builder(context);
						// soundType 1 picks the bundled order_msg sound on older systems, and any
						// other value uses the default sound.
						if (1 == soundType) {
							builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.order_msg));
						} else {
							builder.setDefaults(Notification.DEFAULT_SOUND);
						}
					}

				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						builder = new Notification.Builder(context, "OTHER_MSG");
					} else {
						builder = new Notification.Builder(context);
						builder.setDefaults(Notification.DEFAULT_SOUND);
					}
				}
				builder.setAutoCancel(true)
						.setContentTitle(title)
						.setContentText(content)
						.setWhen(System.currentTimeMillis())
						.setNumber(number)
						//设置状态栏里面的图标（小图标）
						.setSmallIcon(R.mipmap.ic_app_logo);
				// 设置通知 Action，即点击跳转的intent
				Intent intent = null;
				// Type 1 opens MsgActivity, type 2 opens an order screen, and any other type falls
				// back to MainPublishActivity.
				if (type==MSG_TYPE_SYSTEM) {
					intent = new Intent(context, MsgActivity.class);
				}else if(type==MSG_TYPE_ORDER){
					// isGrab and taskId are read only for order messages. If either is missing,
					// the exception skips notify, so nothing is shown even though number was
					// already raised.
					boolean isGrab=json.getBoolean("isGrab");
					int id=json.getInt("taskId");
					if(isGrab){
						intent=new Intent(context,RushOrderActivity.class);
						intent.putExtra("taskOrderId",id);
						intent.putExtra("isPush",true);
					}else{
						intent=new Intent(context,TaskDetailActivity.class);
						intent.putExtra("taskOrderId",id);
					}
					// Subscribers get EventTaskDetail for every order message, grab or not, before
					// the notification is posted.
					EventBus.getDefault().post(new EventTaskDetail(true));
				} else {
					intent = new Intent(context, MainPublishActivity.class);

				}
				// Each notification uses its notify ID as request code, so its PendingIntent keeps
				// its own extras and tapping an older order notification opens its own taskId.
				int notifyId = (int) System.currentTimeMillis();
				// notifyId keeps the low 32 bits of the millisecond clock and may be negative. Two
				// pushes in the same millisecond would share it, and the later one would replace
				// the earlier.
				PendingIntent resultPendingIntent = PendingIntent.getActivity(
						context,
						notifyId, intent,
						PendingIntent.FLAG_UPDATE_CURRENT
				);
				builder.setContentIntent(resultPendingIntent);

				//设置唯一标志
				manager.notify(notifyId, builder.build());
				// On O and later, soundType 1 also plays the application's shared Ringtone after
				// posting. Before O the sound was already set on the builder instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					if (1 == soundType) {
						playSound();
					}
				}
			}
		}catch (Exception e){
			// Parsing and notification errors are only printed, and the push is dropped.
			e.printStackTrace();
		}
	}



	/**
	 * O 及以上版本删除指定的通知渠道
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	private void deleteNotification(String id){
		// Uses the lazily fetched manager, so it only works once onReceive has set it on this
		// instance.
		L.e("极光 deleteNoNumberNotification："+id);
		manager.deleteNotificationChannel(id);
	}

	private synchronized void playSound() {
		// The isPlaying check keeps a burst of pushes from restarting a ringtone that is already
		// sounding. synchronized serialises calls on this receiver instance only.
		Ringtone ringtone= MyApplication.Companion.getmRingtone();
		if(!ringtone.isPlaying()) {
			ringtone.play();
		}
	}
}
