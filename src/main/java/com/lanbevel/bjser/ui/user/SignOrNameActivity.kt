/*
 * Edits a single text field of the user's profile. The intent "type" becomes the screen title, and
 * on save that title is read back to choose the field: nickname, signature, or email for any other
 * title. The value is checked, then sent as a one-entry map in a PUT request, and the screen
 * closes when the server reports success.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.BaseDataBean
import com.lanbevel.bjser.ext.isEquals
import com.lanbevel.bjser.ext.setMaxLength
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.ClearEditText
import com.lanbevel.bjser.widget.CustomImageView
import java.util.LinkedHashMap

class SignOrNameActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_sign_or_name
    }

    override fun setViews(savedInstanceState: Bundle?) {
        // This value is shown as the title and also decides whether the nickname length limit
        // applies.
        val type = intent.getStringExtra("type")
        val text = intent.getStringExtra("text") ?: ""
        val etContent = findViewById<ClearEditText>(R.id.etContent)
        // append inserts the prefilled text through the editor rather than replacing it; a missing
        // extra adds nothing.
        etContent.append(text)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = type
        val tvMenu = findViewById<TextView>(R.id.tvMenu)
        tvMenu.visible()
        tvMenu.text = "保存"
        if (isEquals("修改昵称", type)) {
            // Together with the two-character minimum checked on save, a nickname must be 2 to 10
            // characters long.
            etContent.setMaxLength(10)
        }
    }

    override fun setListeners() {
        val ivBack = findViewById<CustomImageView>(R.id.ivBack)
        ivBack.setOnClickListener(this)
        val tvMenu = findViewById<TextView>(R.id.tvMenu)
        tvMenu.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvMenu -> {
                val etContent = findViewById<ClearEditText>(R.id.etContent)
                val content = etContent.text()
                val tvTitle = findViewById<TextView>(R.id.tvTitle)
                // The title set from the intent is read back here as the selector for which field
                // to update.
                val title = tvTitle.text
                // Empty input shows a toast and sends nothing.
                if (content.isNotEmpty()) {
                    if (isEquals(title, "修改昵称")) {
                        if (content.length >= 2) {
                            modify(1, content)
                        } else {
                            showShort("昵称长度不能低于两位")
                        }

                    } else if (isEquals(title, "修改个性签名") ) {
                        modify(2, content)
                    } else {
                        // Any title other than the two checked above falls through to type 3, the
                        // email field.
                        modify(3, content)
                    }
                } else {
                    showShort("输入不能为空")
                }
            }
        }
    }

    /**
     * Type 1 maps to nickName, 2 to sign, and anything else to emailAddress, so the map always
     * holds exactly one entry.
     */
    private fun modify(type: Int, content: String) {
        val paramMap = LinkedHashMap<String, String>()
        when (type) {
            1 -> {
                paramMap.put("nickName", content)
            }
            2 -> {
                paramMap.put("sign", content)
            }
            else -> {
                paramMap.put("emailAddress", content)
            }
        }
        GoRequest.put(this, "https://api.service.example/api/services/app/User/UpdateUserInfo", paramMap, object : AsyncCallback{
            override fun onSuccess(json: String) {
                // On a parse failure a toast is shown and an empty bean is made by reflection, so
                // the success check below still runs.
                val bean: BaseDataBean = try {
                    JSON.parseObject(json, BaseDataBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.getApp().applicationContext, "数据解析异常")
                    e.printStackTrace()
                    BaseDataBean::class.java.newInstance()
                }
                if (bean.isSuccess) {
                    // Closes the screen without setting an activity result.
                    finish()
                } else {
                    val error = bean.error
                    val errorMessage = error.message
                    // The server's error message is shown and the screen stays open for another
                    // try.
                    showShort(errorMessage)
                }
            }

            // A failed request is ignored: the screen stays open and no message is shown.
            override fun onError(json: Array<String>, code: Int) {
            }
        })
    }
}
