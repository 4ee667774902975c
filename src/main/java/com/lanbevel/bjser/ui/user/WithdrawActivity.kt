/*
 * Cash-out form. The available amount comes from the "balanceAmount" extra, the rule text is
 * fetched on open, and a bank card comes back from SelectBankActivity through onActivityResult.
 * The withdraw button checks the card, the amount and the balance, in that order, before posting a
 * JSON request with the card id and money. On success the screen returns RESULT_OK and closes.
 */
package com.lanbevel.bjser.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.BaseDataBean
import com.lanbevel.bjser.entity.user.CashRuleBean
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.url.Constants
import com.lanbevel.bjser.utils.okgo.GoRequest
import kotlinx.android.synthetic.main.activity_withdraw.*
import org.jetbrains.anko.startActivityForResult

/**
 * 提现: cash out `balanceAmount` to a bank card picked in SelectBankActivity.
 * RESULT_OK tells the caller the request was accepted.
 */
open class WithdrawActivity : BaseActivity() {
    /**
     * Bar title read by setViews; subclasses such as RedEnvelopeWithdrawActivity override it.
     */
    protected open val titleText = "提现"
    /**
     * A missing extra gives 0.0, and then every positive amount fails the balance check.
     */
    private var balanceAmount = 0.0
    /**
     * Bank card id from SelectBankActivity. 0 means no card is chosen, which is also the case when
     * the result lacks the extra.
     */
    private var userBankId = 0

    override fun getLayoutId(): Int = R.layout.activity_withdraw

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = titleText
        balanceAmount = intent.getDoubleExtra("balanceAmount", 0.0)
        tvBalance.text("可提现金额 ¥$balanceAmount")
        getCashRule()
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        llBank.setOnClickListener(this)
        tvAll.setOnClickListener(this)
        tvWithdraw.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.llBank -> startActivityForResult<SelectBankActivity>(REQUEST_CODE_BANK)
            // Fills in the balance as Double text, so 50.0 becomes "50.0".
            R.id.tvAll -> etMoney.setText(balanceAmount.toString())
            R.id.tvWithdraw -> {
                if (isOftenClick()) return
                // Text that is not a number counts as 0.0 and gets the enter-amount message. With
                // a balance of 50.0, "60" is refused and "50" goes through.
                val money = etMoney.text.toString().trim().toDoubleOrNull() ?: 0.0
                when {
                    userBankId == 0 -> showShort("请选择银行卡")
                    money <= 0 -> showShort("请输入提现金额")
                    money > balanceAmount -> showShort("提现金额不能大于可提现金额")
                    else -> withdraw(money)
                }
            }
        }
    }

    private fun getCashRule() {
        GoRequest.get(this, Constants.WITHDRAW_RULE_URL, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                val bean = try {
                    JSON.parseObject(json, CashRuleBean::class.java)
                } catch (e: Exception) {
                    CashRuleBean()
                }
                tvRule.text(bean.result?.cashRuleInfo)
            }

            // A failed rule request leaves the rule text as the layout set it.
            override fun onError(json: Array<String>, code: Int) {}
        })
    }

    private fun withdraw(money: Double) {
        showLoading()
        val params = mapOf<String, Any>("userBankId" to userBankId, "money" to money)
        GoRequest.postJson(this, Constants.WITHDRAW_URL, params, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                val bean = try {
                    JSON.parseObject(json, BaseDataBean::class.java)
                } catch (e: Exception) {
                    BaseDataBean()
                }
                if (bean.isSuccess) {
                    showShort("提现申请已提交")
                    // RESULT_OK is set only after the server accepts the request. A rejection
                    // keeps the form open and shows the server's message.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showShort(bean.error?.message ?: "提现失败")
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_BANK && resultCode == Activity.RESULT_OK && data != null) {
            userBankId = data.getIntExtra("userBankId", 0)
            val cardNumber = data.getStringExtra("cardNumber") ?: ""
            // Shows the bank name and the last four characters of the card number, so
            // "6222001234567890" gives 尾号7890; shorter numbers are shown whole.
            tvBankName.text("${data.getStringExtra("bankName") ?: ""}(尾号${cardNumber.takeLast(4)})")
            ivBankLogo.load(data.getStringExtra("bankLogo"))
        }
    }

    companion object {
        const val REQUEST_CODE_BANK = 1
    }
}
