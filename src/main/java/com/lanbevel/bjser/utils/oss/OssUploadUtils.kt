/*
 * Starts an asynchronous upload of a local file to the "bjser" bucket through the application's
 * shared OSS client and relays the SDK's progress, success and failure to an UploadCallback. The
 * caller gets no return value; every outcome arrives only through the callback.
 */
package com.lanbevel.bjser.utils.oss

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.lanbevel.bjser.app.MyApplication
import com.lzy.okgo.utils.HttpUtils

/**
 * Description: 上传阿里云OSS文件
 */
object OssUploadUtils {

    fun uploadFile(objKey : String, filePath : String, callback : UploadCallback){
        //构造上传请求
        val put = PutObjectRequest("bjser", objKey, filePath)

        //设置上传进度回调
        put.progressCallback = OSSProgressCallback { _, currentSize, totalSize -> callback.progress(currentSize,totalSize) }

        // When the shared client is null the safe call skips the request, so no callback method is
        // ever invoked.
        MyApplication.app.oss?.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                // Success and error are moved to the UI thread. Progress runs on whatever thread
                // the SDK calls back on.
                HttpUtils.runOnUiThread { callback.success() }
            }

            // Either exception may be null, depending on whether the failure happened locally or
            // was reported by the service.
            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                HttpUtils.runOnUiThread { callback.error(request, clientException, serviceException) }
            }
        })
    }

}
