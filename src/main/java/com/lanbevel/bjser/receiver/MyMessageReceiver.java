/*
 * Receives messages from the Alibaba push SDK and turns their JSON content into system
 * notifications, in the same way as the JPush receiver in this package. Only onMessage acts: it
 * fetches the NotificationManager on first use and passes the message to createNotification. The
 * SDK's other notification callbacks only log. createNotification drops debug payloads, posts
 * grab-order pushes as an EventPush, picks a channel or sound by type and builds the tap intent by
 * type. It then posts the notification and plays the shared ringtone for soundType 1 on Android O
 * and later.
 */
package com.lanbevel.bjser.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.lanbevel.bjser.R;
import com.lanbevel.bjser.activity.MainPublishActivity;
import com.lanbevel.bjser.app.MyApplication;
import com.lanbevel.bjser.entity.event.EventPush;
import com.lanbevel.bjser.entity.event.EventTaskDetail;
import com.lanbevel.bjser.ui.msg.MsgActivity;
import com.lanbevel.bjser.ui.receiving_order.RushOrderActivity;
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity;
import com.lanbevel.bjser.utils.L;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

// 阿里云推送消息接收器
public class MyMessageReceiver extends MessageReceiver {
    private NotificationManager manager;
    /**
     * Counts the notifications this instance has posted and sets the badge number. Debug and
     * grab-order messages return before it is raised.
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

    /**
     * Notifications shown by the SDK itself are only logged. Unlike onMessage, this sets no
     * manager and builds nothing.
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        L.e("推送", "onNotification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);

    }
    @Override
    public void onMessage(Context context, CPushMessage message) {
        // manager is set only here, and createNotification uses it, so notifications can only be
        // built through onMessage.
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        L.e("推送", "onMessage, messageId: " + message.getMessageId());
        L.e("推送", "onMessage, title: " + message.getTitle());
        L.e("推送", "onMessage, content:" + message.getContent());

        createNotification(context,message);
    }

    @Override
    public void onNotificationOpened(Context context, String title , String summary, String extraMap) {
        L.e("推送", "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);

    }


    /**
     * Clicks without an action, in-app receipt and removal are all only logged, with no navigation
     * and no change to the counter.
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        L.e("推送", "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);

    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        L.e("推送", "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);

    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        L.e("推送", "onNotificationRemoved");

    }
    private void createNotification(Context context, CPushMessage message){
        // The whole message content must be the JSON payload. Empty content is skipped without any
        // notification.
        String content = message.getContent();
        try {
            if(!TextUtils.isEmpty(content)) {
                JSONObject json = new JSONObject(content);
                // getBoolean throws JSONException when isDebug is absent, so the catch below
                // swallows such content. The same holds for title, message, type and soundType.
                boolean isDebug=json.getBoolean("isDebug");
                if(isDebug==true){
                    return;
                }
                String title = json.getString("title");
                String content1 = json.getString("message");
                int type = json.getInt("type");
                int soundType=json.getInt("soundType");
                Notification.Builder builder;

                //标头内容
                String AvatarUrl;
                // A grab-order message reaches EventBus subscribers as an EventPush carrying the
                // avatar address. It returns before the counter or any notification is touched.
                if(type==MSG_TYPE_GRAB_ORDER){
                    AvatarUrl = json.getString("AvatarUrl");
                    EventBus.getDefault().post(new EventPush(AvatarUrl));
                    return;

                }
                // Raised before the builder is made, so a later JSON failure still leaves the
                // count one higher.
                number++;
                if (type==MSG_TYPE_SYSTEM) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        builder = new Notification.Builder(context, "SYSTEM_MSG");
                    } else {
                        builder = new Notification.Builder(context);
                        builder.setDefaults(Notification.DEFAULT_SOUND);
                    }
                } else if (type==MSG_TYPE_ORDER) {

                    // On Android O and later the builder is bound to a named channel and sets no
                    // sound itself. Before O the sound is set on the builder.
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
                        .setContentText(content1)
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
                    // the exception skips notify and nothing is shown.
                    boolean isGrab=json.getBoolean("isGrab");
                    int id=json.getInt("taskId");
                    if(isGrab){
                        intent=new Intent(context,RushOrderActivity.class);
                        intent.putExtra("taskOrderId",id);
                        intent.putExtra("isPush",true);
                    }else{
                        // Only non-grab order messages post EventTaskDetail, and they do so before
                        // the intent is built. Grab orders only open RushOrderActivity with isPush
                        // set.
                        EventBus.getDefault().post(new EventTaskDetail(true));
                        intent=new Intent(context,TaskDetailActivity.class);
                        intent.putExtra("taskOrderId",id);
                    }

                } else {
                    intent = new Intent(context, MainPublishActivity.class);

                }
                // A time-based request code gives each notification its own PendingIntent, so
                // FLAG_UPDATE_CURRENT does not overwrite the extras of older notifications.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(
                        context,
                        (int) System.currentTimeMillis(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
                // notify below reads the clock again for its ID, cut to the low 32 bits. Each post
                // normally adds a new notification rather than replacing the last, and only posts
                // in the same millisecond share an ID.
                builder.setContentIntent(resultPendingIntent);

                //设置唯一标志
                manager.notify((int) System.currentTimeMillis(), builder.build());
                // On O and later, soundType 1 also plays the application's shared Ringtone after
                // posting. Before O the sound was set on the builder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (1 == soundType) {
                        playSound();
                    }
                }
            }
        }catch (Exception e){
            // Parsing and notification errors are only printed, and the message is dropped.
            e.printStackTrace();
        }
    }
    /**
     * The isPlaying check keeps a burst of messages from restarting a ringtone that is already
     * sounding. synchronized serialises calls on this receiver instance only.
     */
    private synchronized void playSound() {
        Ringtone ringtone= MyApplication.Companion.getmRingtone();
        if(!ringtone.isPlaying()) {
            ringtone.play();
        }
    }
}
