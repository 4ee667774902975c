/*
 * Fetches a bank card list from the server, shows it in a vertical RecyclerView, and hands the
 * tapped card back to the calling screen. setViews starts the request, and on success the parsed
 * result feeds setAdapter. The item listener there puts the card's logo, name, number and id into
 * the result intent and closes the screen. A failed request or an unsuccessful response only hides
 * the loading indicator and leaves the list empty.
 */
package com.lanbevel.bjser.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.user.SelectBankCardAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.BankInfoBean
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.interfaces.OnRecyclerViewItemClickListener
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest

import kotlinx.android.synthetic.main.activity_select_bank.*

class SelectBankActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_select_bank

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "选择银行卡"
        getBankList()
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ivBack) {
            finish()
        }
    }

    private fun getBankList() {
        showLoading(false)
        // This is a GET with no parameters. The loading indicator shown above is dismissed only
        // inside these callbacks, so each path must keep its dismissLoading call.
        GoRequest.get(this, "https://api.shop.example/api/services/app/UserBank/GetUserBankList", null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                val bean = try {
                    JSON.parseObject(json, BankInfoBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    // After a parse failure, a fresh instance made by reflection takes its place,
                    // so bean is never null and only its isSuccess value decides whether the list
                    // is shown.
                    BankInfoBean::class.java.newInstance()
                }
                if (bean.isSuccess) {
                    setAdapter(bean.result)
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    private fun setAdapter(result: List<BankInfoBean.ResultBean>) {
        val adapter = SelectBankCardAdapter(ctx, result)
        rcvBankCardList.layoutManager = LinearLayoutManager(ctx)
        rcvBankCardList.adapter = adapter
        adapter.mItemClick = object : OnRecyclerViewItemClickListener {
            override fun onItemClick(v: View, data: Any?, position: Int) {
                // The cast is nullable, so a null item gives null extras rather than throwing.
                val bean = data as BankInfoBean.ResultBean?
                val intent = Intent()
                // The calling screen reads these four keys from the result intent, so they must
                // match what it expects.
                intent.putExtra("bankLogo", bean?.bankLogo)
                intent.putExtra("bankName", bean?.bankName)
                intent.putExtra("cardNumber", bean?.cardNumber)
                intent.putExtra("userBankId", bean?.userBankId)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}
