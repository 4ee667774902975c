/*
 * Receives byte progress and then either success or error for an upload started through
 * OssUploadUtils.
 */
package com.lanbevel.bjser.utils.oss

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest

/**
 * Description: 上传回调
 */
interface UploadCallback{
    fun success()
    fun error(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?)
    fun progress(currentSize: Long, totalSize: Long)
}
