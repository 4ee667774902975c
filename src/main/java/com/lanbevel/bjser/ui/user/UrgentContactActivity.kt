/*
 * Lists the user's emergency contacts as text rows built at runtime, reloading them each time the
 * screen resumes so that changes made on CreateContactActivity show on return. A long press on a
 * row opens an edit-or-delete menu for that contact. Edit opens CreateContactActivity with the
 * contact. Delete calls the server and then drops only that row from the layout. The add button
 * opens the same screen without a contact.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.UrgentContactBean
import com.lanbevel.bjser.ext.setColor
import com.lanbevel.bjser.ext.setCompoundDrawable
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.interfaces.OnPopupMenuClickListener
import com.lanbevel.bjser.utils.OrientationEnum
import com.lanbevel.bjser.utils.PopMenuUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest

import kotlinx.android.synthetic.main.activity_urgent_contact.*
import org.jetbrains.anko.startActivity

class UrgentContactActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_urgent_contact
    }

    /**
     * Empty because the contacts load in onResume instead.
     */
    override fun setViews(savedInstanceState: Bundle?) {
    }

    override fun onResume() {
        super.onResume()

        // Runs on first show and on each return from another screen, so the list reloads after an
        // edit or addition.
        getUrgentContact()
    }

    /**
     * 获取紧急联系人
     */
    private fun getUrgentContact() {

        showLoading()

        GoRequest.get(this, "https://api.service.example/api/services/app/Contact/GetContacts", null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()

                val bean: UrgentContactBean = try {

                    JSON.parseObject(json, UrgentContactBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext,
                            "数据解析异常")

                    e.printStackTrace()

                    UrgentContactBean::class.java.newInstance()
                }

                // Cleared first so that reloading on resume does not stack new rows on top of the
                // old ones; after a failed parse the rows are still cleared, then rebuilt from the
                // fallback bean.
                llContact.removeAllViews()

                val result = bean.result

                result.forEachIndexed { index, resultBean ->

                    val textView = TextView(ctx)

                    // The row's index into bean.result, read back in the long-click handler to
                    // find its contact.
                    textView.tag = index

                    textView.text = resultBean.name

                    // Pads short names so the phone numbers start at about the same place: one
                    // character gets nine spaces, two get six, three get two, and longer names get
                    // none.
                    when (resultBean.name.length) {
                        1 -> {
                            textView.append("   ")
                            textView.append("   ")
                            textView.append("   ")
                        }
                        2 -> {
                            textView.append("   ")
                            textView.append("   ")
                        }
                        3 -> {
                            textView.append("  ")
                        }
                    }

                    textView.append(resultBean.phone)

                    textView.setColor(R.color.bg_black)

                    textView.compoundDrawablePadding = 5

                    textView.setCompoundDrawable(R.mipmap.ic_urgency_contact, OrientationEnum.LEFT)

                    // Padding and drawable padding here are raw pixel values, not dp.
                    textView.setPadding(0, 10, 0, 10)

                    textView.setOnLongClickListener {

                        val tag = it.tag as Int

                        // bean is the parsed reply captured by this closure, so the lookup by
                        // index still works after other rows are deleted from the layout.
                        val contactBean = bean.result[tag]

                        showPop(contactBean, it)

                        // Returning true consumes the long press.
                        true
                    }

                    llContact.addView(textView)
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

        })
    }

    private fun showPop(contactBean: UrgentContactBean.ResultBean, view: View) {

        PopMenuUtils.showEditOrDeletePopupMenu(ctx, object : OnPopupMenuClickListener {
            override fun onItemClick(position: Int) {

                when (position) {
                    //编辑
                    0 -> {
                        // Passes the contact with the edit flag so the screen opens on this
                        // contact; the list reloads through onResume on return.
                        startActivity<CreateContactActivity>("edit" to true, "bean" to contactBean)
                    }
                    //删除
                    1 -> {
                        // The row view is passed along so that a successful delete can remove just
                        // that row.
                        deleteContact(contactBean.id, view)
                    }
                }

            }
        }, view)

    }

    override fun setListeners() {

        ivBack.setOnClickListener(this)
        tvAddContact.setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            //返回
            R.id.ivBack -> {
                finish()
            }
            //创建联系人
            R.id.tvAddContact -> {

                startActivity<CreateContactActivity>()
            }
        }
    }

    /**
     * 删除指定联系人
     */
    private fun deleteContact(id: Int, view: View) {

        showLoading()

        // The contact id goes in the query string.
        val url = "https://api.service.example/api/services/app/Contact/DeleteContact?Id=" + id

        GoRequest.delete(this, url, null, object : AsyncCallback {
            override fun onSuccess(json: String) {

                dismissLoading()

                showShort("删除成功")

                // Only the row is removed, with no reload; bean.result keeps the contact until the
                // next onResume.
                llContact.removeView(view)
            }

            // On failure the row stays and only the loading indicator is closed.
            override fun onError(json: Array<String>, code: Int) {

                dismissLoading()
            }

        })
    }
}
