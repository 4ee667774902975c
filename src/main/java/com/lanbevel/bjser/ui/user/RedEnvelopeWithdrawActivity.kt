package com.lanbevel.bjser.ui.user

/**
 * 红包提现: the cash-out screen for the unfrozen red-packet amount (`balanceAmount`), opened for
 * result by RedEnvelopeUnfreezeActivity, which reloads on RESULT_OK.
 */
class RedEnvelopeWithdrawActivity : WithdrawActivity() {
    override val cashType = 2
    override val titleText = "红包提现"
}
