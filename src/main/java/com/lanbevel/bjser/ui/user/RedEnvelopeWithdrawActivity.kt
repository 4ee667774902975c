package com.lanbevel.bjser.ui.user

/**
 * 红包提现: the cash-out screen for the unfrozen red-packet amount (`balanceAmount`), opened for
 * result by RedEnvelopeUnfreezeActivity, which reloads on RESULT_OK. No separate red-packet
 * cash-out endpoint is named anywhere, so it sends the plain withdraw request.
 */
class RedEnvelopeWithdrawActivity : WithdrawActivity() {
    override val titleText = "红包提现"
}
