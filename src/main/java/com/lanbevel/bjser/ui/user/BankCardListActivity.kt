/*
 * Lists the user's bank cards from the server, deletes a card after a long press and a
 * confirmation dialog, and opens the add-card screen only for certified users. getBankList is the
 * one loader. It runs at setup, after a successful delete, and when the add-card screen returns
 * RESULT_OK. The first successful load creates the adapter and wires up the RecyclerView once.
 * Later loads pass the new list to the existing adapter through refreshData, so the adapter field
 * being null marks that no list has been shown yet.
 */
package com.lanbevel.bjser.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.user.BankCardListAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.BankInfoBean
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.utils.recyclerview.StackItemDecoration
import com.lanbevel.bjser.widget.SureOrCancelDialog
import com.lanbevel.bjser.widget.taskpublish.RegretDialog

import kotlinx.android.synthetic.main.activity_bank_list.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class BankCardListActivity : BaseActivity() {
    private var isFirst = true

    /**
     * Stays null until the first successful load, and its nullness picks setAdapter or
     * refreshData.
     */
    private var adapter: BankCardListAdapter? = null
    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "我的银行卡"
        setStatusBarColor(R.color.bg_bank)
        getBankList()
    }


    private fun getBankList() {
        showLoading()
        GoRequest.get(this, "https://api.taskapp.example/api/services/app/UserBank/GetUserBankList", null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // If parsing throws, a toast is shown and a reflectively created BankInfoBean
                // takes its place, so result is never null and the isSuccess check below still
                // runs.
                val result = try {
                    JSON.parseObject(json, BankInfoBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    BankInfoBean::class.java.newInstance()
                }
                // When the response is not marked successful, the list is left as it was.
                if (result.isSuccess) {
                    // Only the first load wires up the view, because running setAdapter again
                    // would add another StackItemDecoration and replace the adapter.
                    if (adapter == null) {
                        setAdapter(result.result)
                    } else {
                        adapter?.refreshData(result.result)
                    }
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()

            }

        })
    }

    private fun setAdapter(result: MutableList<BankInfoBean.ResultBean>) {
        adapter = BankCardListAdapter(ctx, result)
        rcvBankList.layoutManager = linearManager()
        rcvBankList.addItemDecoration(StackItemDecoration())
        rcvBankList.adapter = adapter
        // The index i is looked up in the result list passed to this first setAdapter call.
        adapter?.setOnItemLongClickListener { _, i ->
            val bean = result[i]
            val dialog = SureOrCancelDialog(ctx)
            dialog.setTitle("温馨提醒")
            dialog.setContent("确定要删除银行卡吗?")
            dialog.tvSure.setOnClickListener {
                // Only the confirm button sends the delete, using the card's userBankId.
                deleteBankCard(bean.userBankId)
                dialog.dismiss()
            }
            dialog.tvCancel.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }


    /**
     * The id goes both into the query string and into the request parameter map.
     */
    fun deleteBankCard(i: Int) {
        val url = "https://api.taskapp.example/api/services/app/UserBank/DeleteBankAsync?userBankId=" + i
        val map = LinkedHashMap<String, Any>()
        map.put("userBankId", i)
        GoRequest.delete(this, url, map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // Reloading from the server makes the deleted card drop out of the list.
                getBankList()

            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

        })
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvMenu.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvMenu -> {
                // Uncertified users get a dialog that leads to RealNameActivity instead of the
                // add-card screen.
                if (MyApplication.app.isCertified) {
                    // The request code lets onActivityResult recognise this screen's return.
                    startActivityForResult<AddBankCardActivity>(REQUEST_CODE_ADD_BANK_CARD)
                } else {
                    val dialog = RegretDialog(ctx)
                    dialog.tvTitle.text = "很遗憾"
                    dialog.tvInfo.text = "您暂未进行实名认证，不能添加银行卡，请再通过实名认证后进行此操作。"
                    dialog.tvSure.text = "去认证"
                    dialog.tvCancel.setOnClickListener {
                        dialog.dismiss()
                    }
                    dialog.tvSure.setOnClickListener {
                        startActivity<RealNameActivity>()
                        dialog.dismiss()
                    }
                    dialog.show()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the add-card screen triggers a reload, so backing out of it
        // leaves the list untouched.
        if (requestCode == REQUEST_CODE_ADD_BANK_CARD && resultCode == Activity.RESULT_OK) {
            getBankList()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_bank_list

    companion object {
        private const val REQUEST_CODE_ADD_BANK_CARD = 1
    }


}
