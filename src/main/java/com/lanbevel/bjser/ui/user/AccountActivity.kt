/*
 * Shows the user's wallet. The balance and cumulative income are fetched from the account endpoint
 * on every onResume, and rows open balance detail, income, red envelope unfreezing, coupons, bank
 * cards and a common problems page. The last loaded balance is kept in balanceAmount and handed to
 * the balance detail screen. A failed request leaves the screen as it was, while a response that
 * reports failure shows its error message.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.AccountBean
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.ProtocolActivity
import com.lanbevel.bjser.ui.coupon.CouponListActivity
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest

import kotlinx.android.synthetic.main.activity_account.*
import org.jetbrains.anko.startActivity

class AccountActivity : BaseActivity() {

    /**
     * This is 0.0 until the first successful response, so opening balance detail before that
     * response arrives sends 0.0.
     */
    private var balanceAmount: Double = 0.0
    private var bangCoin: Double = 0.0

    override fun getLayoutId(): Int {
        return R.layout.activity_account
    }

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "我的账户"
    }

    /**
     * Refetching on every resume shows updated figures after returning from any of the child
     * screens.
     */
    override fun onResume() {
        super.onResume()
        getAccountData()
    }

    private fun getAccountData() {

        GoRequest.get(this, "https://api.service.example/api/services/app/Account/GetUserAccount", null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                // A parse failure shows a toast and falls back to an AccountBean built by
                // reflection, so the isSuccess check below still runs; this needs an accessible
                // no-argument constructor.
                val bean = try {
                    JSON.parseObject(json, AccountBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.getApp().applicationContext, "数据解析异常")
                    e.printStackTrace()
                    AccountBean::class.java.newInstance()
                }

                // On success the balance is stored and displayed, and the income's toString() is
                // appended after the fixed label; for example, 12.5 appears as "累计收入(元)：12.5".
                if (bean.isSuccess) {
                    val result = bean.result
                    balanceAmount = result.balanceAmount
                    tvBalance.text(balanceAmount)
                    tvTotalBalance.text("累计收入(元)：")
                    tvTotalBalance.append(bean.result.incomeAmount.toString())
                } else {
                    // When the server reports failure, its error message is shown as a short
                    // toast.
                    val error = bean.error
                    val message: String = error.message
                    showShort(message)
                }
            }

            // Network failures are ignored, and the views keep whatever they showed before.
            override fun onError(json: Array<String>, code: Int) {
            }
        })
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvBalanceDetail.setOnClickListener(this)
        tvCommonProblem.setOnClickListener(this)
        rlBankCard.setOnClickListener(this)
        rlRecommendIncome.setOnClickListener(this)
        rlRedEnvelope.setOnClickListener(this)
        rlCoupon.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                //返回
                finish()
            }
            R.id.tvBalanceDetail -> {
                //余额明细
                startActivity<BalanceDetailActivity>("balanceAmount" to balanceAmount)
            }
            R.id.rlRecommendIncome -> {
                startActivity<IncomeDetailActivity>()
            }
            R.id.rlRedEnvelope -> {
                // 钱包-解冻红包
                startActivity<RedEnvelopeUnfreezeActivity>()
            }
            R.id.rlCoupon -> {
                //优惠券
                startActivity<CouponListActivity>()
            }
            R.id.rlBankCard -> {
                // bankcard
                startActivity<BankCardListActivity>()
            }
            R.id.tvCommonProblem -> {
                // ProtocolActivity gets its title string under the "name" extra.
                startActivity<ProtocolActivity>("name" to "常见问题")
            }
        }
    }
}
