package com.lanbevel.bjser.ui

import android.os.Bundle
import android.view.View

import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity

import kotlinx.android.synthetic.main.activity_integrity_rule.*

/**
 * 诚信金规则: one of four rule texts, picked by the Int extra "type" (0 to 3) that the credit
 * guarantee screen sends. Any other value shows the first.
 */
class IntegrityRuleActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_integrity_rule
    }

    override fun setViews(savedInstanceState: Bundle?) {
        val rule = RULES.getOrElse(intent.getIntExtra("type", 0)) { RULES[0] }
        tvTitle.text = rule.first
        tvContent.text = rule.second
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }

    companion object {
        private val RULES = listOf(
            "什么是诚信金" to "诚信金是接单方自愿预存的服务保证金，用于向客户表明服务诚意。预存后个人主页显示诚信金标识。",
            "诚信金的作用" to "预存诚信金越多，保障力度越高，越容易获得客户信任和派单。服务出现纠纷且核实为接单方责任时，可从诚信金中先行赔付。",
            "如何预存诚信金" to "在信用保障页面选择预存金额（300元至5000元），阅读并同意《诚信金服务协议》后，使用支付宝或微信完成支付。",
            "如何退还诚信金" to "在信用保障页面申请退出诚信金，审核通过后，扣除赔付部分的诚信金将原路退还。退出后诚信金标识随之取消。"
        )
    }
}
