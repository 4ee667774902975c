/*
 * Lets the user change the city for one skill: the current area name comes in with the intent, the
 * switch button opens the city list for a result, and the picked area code is posted to the server
 * together with the skill id. The label shows the new city only after the server replies with
 * success.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.lanbevel.bjser.R
import com.lanbevel.bjser.activity.CityListActivity
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.okgo.GoRequest
import kotlinx.android.synthetic.main.activity_receiving_order_city.*

import org.jetbrains.anko.startActivityForResult

class ReceivingOrderCityActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_receiving_order_city

    /**
     * Read from the userSkillId extra, 0 when absent, and sent as userAbilityId.
     */
    private var skillId = 0
    /**
     * Set from the city picker's adcode extra just before the request that reads it; empty when
     * that extra is missing.
     */
    private var adcode = ""

    override fun setViews(savedInstanceState: Bundle?) {
        skillId = intent.getIntExtra("userSkillId",0)
        tvCity.text(intent.getStringExtra("areaName") ?: "未设置接单城市")
        tvTitle.text = "接单城市"
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvCity.setOnClickListener(this)
        tvSwitch.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvSwitch -> startActivityForResult<CityListActivity>(REQUEST_CODE_CITY)
        }
    }

    private fun setReceivingOrderCity(city: String?) {
        showLoading()
        // Both values travel in the query string, and the request body is null.
        val url = "https://api.service.example/api/services/app/User/SetOrderCity" + "?areaCode=$adcode&userAbilityId=$skillId"
        GoRequest.post(this, url, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                tvCity.text = city
            }

            override fun onError(json: Array<String>, code: Int) {
                // On failure the label keeps its previous city.
                dismissLoading()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CITY && resultCode == RESULT_OK) {
            adcode = data?.getStringExtra("adcode") ?: ""
            setReceivingOrderCity(data?.getStringExtra("city"))
        }

    }

    companion object {
        const val REQUEST_CODE_CITY = 1
    }

}
