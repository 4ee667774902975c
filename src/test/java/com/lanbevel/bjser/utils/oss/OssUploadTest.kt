/*
 * Uploads a small temp file through OssUploadUtils to the server TestSupport starts, waits for the
 * upload callback, then fetches the object back over plain HTTP and compares its bytes with what
 * was written.
 */
package com.lanbevel.bjser.utils.oss

import android.os.Looper
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.lanbevel.bjser.TestSupport
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** utils/oss: an upload lands in the server replacement's object store. */
@RunWith(RobolectricTestRunner::class)
class OssUploadTest {
    companion object {
        /** Before the app starts: MyApplication points its OSS client at bjser.server when it is created. */
        @BeforeClass
        @JvmStatic
        fun server() {
            TestSupport.startServer()
        }
    }

    @Test
    fun anUploadIsStoredAndReportsSuccessOnTheMainThread() {
        val bytes = "photo".toByteArray()
        val file = File.createTempFile("upload", ".jpg").apply { writeBytes(bytes); deleteOnExit() }
        // The nanoTime suffix gives each run its own object key, so an object stored by an earlier
        // run cannot make the byte check pass.
        val key = "test/" + System.nanoTime() + ".jpg"
        var outcome: String? = null
        OssUploadUtils.uploadFile(key, file.path, object : UploadCallback {
            override fun success() {
                // Success on another thread is recorded as a different string, so the single
                // assertEquals below fails and names the reason.
                outcome = if (Looper.myLooper() == Looper.getMainLooper()) "success" else "success off the main thread"
            }

            override fun error(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                outcome = "error: " + (clientException ?: serviceException)
            }

            override fun progress(currentSize: Long, totalSize: Long) {}
        })
        // Waits, with a limit of 20000, until one of the callbacks has set outcome; if neither
        // does, the null outcome fails the assertEquals.
        TestSupport.waitFor(20000) { outcome != null }
        assertEquals("success", outcome)
        // The server keeps uploaded objects under /bjser/ followed by the key, and this read
        // relies on that path.
        val stored = OkHttpClient().newCall(Request.Builder().url(TestSupport.server.baseUrl() + "/bjser/" + key).build())
            .execute().use { it.body()!!.bytes() }
        assertArrayEquals(bytes, stored)
    }
}
