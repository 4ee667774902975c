/*
 * Requests Android runtime permissions through RxPermissions for an activity or fragment, and runs
 * a callback once every requested permission has been granted. Each permission result is handled
 * as it arrives. Grants are counted, and any denial opens a non-cancelable dialog that names the
 * permission and offers to open the app's system settings page. The activity and fragment variants
 * share the label mapping and the dialog. A Java-friendly wrapper forwards to the activity
 * variant.
 */
package com.lanbevel.bjser.ext

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.widget.SureOrCancelDialog
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

/**
 * @desc : 权限申请工具类
 */

/**
 * 请求权限
 * [permission] 请求的权限
 * [callback] 权限全部申请成功后的回调
 */
fun FragmentActivity.requestPermission(permission: Array<String>, callback: () -> Unit) {
    // Counts granted results for this one request. The callback runs only when this count equals
    // the array size, so a single denial means the callback never runs for this call.
    var count = 0
    // requestEach emits one Permission per requested name instead of one combined result, which is
    // why grants are counted here. The Boolean from isDisposed at the end is discarded, and the
    // subscription is not kept.
    RxPermissions(this)
        .requestEach(*permission)
        .subscribe(object : Consumer<Permission> {
            override fun accept(result: Permission) {
                when {
                    result.granted -> {
                        // Example: for [CAMERA, RECORD_AUDIO], the callback runs on the second
                        // grant, when count reaches 2.
                        count++
                        if (count == permission.size) {
                            callback()
                        }
                    }
                    // A denial the user can still be asked about again gets the same settings
                    // dialog as the permanent denial in the else branch.
                    result.shouldShowRequestPermissionRationale -> showMissingPermissionDialog(
                        this@requestPermission,
                        when (result.name) {
                            Manifest.permission.READ_CONTACTS -> "读取联系人"
                            Manifest.permission.READ_EXTERNAL_STORAGE -> "读取媒体"
                            Manifest.permission.WRITE_EXTERNAL_STORAGE -> "写入媒体"
                            Manifest.permission.CALL_PHONE -> "电话"
                            Manifest.permission.INTERNET -> "网络"
                            Manifest.permission.CAMERA -> "相机"
                            Manifest.permission.ACCESS_FINE_LOCATION -> "定位"
                            Manifest.permission.GET_ACCOUNTS -> "通讯录"
                            Manifest.permission.RECORD_AUDIO -> "录音/麦克风"
                            else -> result.name
                        }
                    )
                    else -> showMissingPermissionDialog(
                        this@requestPermission,
                        when (result.name) {
                            // Same label table as the rationale branch. A label change has to be
                            // made in all four copies of this table, here and in the fragment
                            // variant.
                            Manifest.permission.READ_CONTACTS -> "读取联系人"
                            Manifest.permission.READ_EXTERNAL_STORAGE -> "读取媒体"
                            Manifest.permission.WRITE_EXTERNAL_STORAGE -> "写入媒体"
                            Manifest.permission.CALL_PHONE -> "电话"
                            Manifest.permission.INTERNET -> "网络"
                            Manifest.permission.CAMERA -> "相机"
                            Manifest.permission.ACCESS_FINE_LOCATION -> "定位"
                            Manifest.permission.GET_ACCOUNTS -> "通讯录"
                            Manifest.permission.RECORD_AUDIO -> "录音/麦克风"
                            else -> result.name
                        }
                    )
                }
            }
        })
        .isDisposed
}

/**
 * 请求权限
 * [permission] 请求的权限
 * [callback] 权限全部申请成功后的回调
 */
fun Fragment.requestPermission(permission: Array<String>, callback: () -> Unit) {
    // Same counting rule as the activity variant: the callback runs only after every requested
    // permission is granted.
    var count = 0
    RxPermissions(this)
        .requestEach(*permission)
        .subscribe(object : Consumer<Permission> {
            override fun accept(result: Permission) {
                when {
                    result.granted -> {
                        count++
                        if (count == permission.size) {
                            callback()
                        }
                    }
                    // activity is null when the fragment is not attached, and then the denial is
                    // dropped without any dialog. The else branch below behaves the same way.
                    result.shouldShowRequestPermissionRationale -> activity?.let {
                        showMissingPermissionDialog(
                            it,
                            when (result.name) {
                                Manifest.permission.READ_CONTACTS -> "读取联系人"
                                Manifest.permission.READ_EXTERNAL_STORAGE -> "读取媒体"
                                Manifest.permission.WRITE_EXTERNAL_STORAGE -> "写入媒体"
                                Manifest.permission.CALL_PHONE -> "电话"
                                Manifest.permission.INTERNET -> "网络"
                                Manifest.permission.CAMERA -> "相机"
                                Manifest.permission.ACCESS_FINE_LOCATION -> "定位"
                                Manifest.permission.GET_ACCOUNTS -> "通讯录"
                                Manifest.permission.RECORD_AUDIO -> "录音/麦克风"
                                else -> result.name
                            }
                        )
                    }
                    else -> activity?.let {
                        showMissingPermissionDialog(
                            it, when (result.name) {
                                Manifest.permission.READ_CONTACTS -> "读取联系人"
                                Manifest.permission.READ_EXTERNAL_STORAGE -> "读取媒体"
                                Manifest.permission.WRITE_EXTERNAL_STORAGE -> "写入媒体"
                                Manifest.permission.CALL_PHONE -> "电话"
                                Manifest.permission.INTERNET -> "网络"
                                Manifest.permission.CAMERA -> "相机"
                                Manifest.permission.ACCESS_FINE_LOCATION -> "定位"
                                Manifest.permission.GET_ACCOUNTS -> "通讯录"
                                Manifest.permission.RECORD_AUDIO -> "录音/麦克风"
                                else -> result.name
                            }
                        )
                    }
                }
            }
        })
        .isDisposed
}


/**
 * 权限提示框
 */
private fun showMissingPermissionDialog(context: Context, permission: String) {
    // The context is used both to host the dialog and to start the settings activity, so it must
    // be able to do both.
    val dialog = SureOrCancelDialog(context)
    val window = dialog.window
    // window!! throws if the dialog has no window. dimAmount 0.3 sets the background dimming on a
    // scale where 0 is none and 1 is fully dark.
    val lp = window!!.attributes
    lp.dimAmount = 0.3f
    dialog.setTitle("权限申请")
    dialog.setContent("在设置-应用-${context.resources.getString(R.string.app_name)}-应用权限中开启${permission}权限，以正常使用。")
    dialog.setSure("去设置")
    // Replaces any click handling on the sure button: it opens this app's details page in system
    // settings, identified by a package: URI, then closes the dialog.
    dialog.tvSure.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:" + context.packageName)
            context.startActivity(intent)
            dialog.cancel()
        }
    })
    dialog.tvCancel.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.cancel()
        }
    })
    // The dialog cannot be closed with Back or an outside touch, so the user must pick one of the
    // two buttons.
    dialog.setCancelable(false)
    dialog.show()

}

/**
 * The explicit JVM name avoids a clash with the extension above, which also compiles to a static
 * requestPermission(FragmentActivity, String[], Function0). Java callers use requestPermissionOf.
 */
@JvmName("requestPermissionOf")
fun requestPermission(activity: FragmentActivity, permission: Array<String>, callback: () -> Unit) =
    activity.requestPermission(permission, callback)
