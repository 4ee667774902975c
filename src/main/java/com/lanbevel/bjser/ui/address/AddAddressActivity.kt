/*
 * Form screen for adding a new address or editing a saved one. In edit mode, setViews reads the
 * launching intent and fills the fields and the tag radio group from the passed
 * AddressBean.ResultBean. Tapping the address starts MapActivity for a result, and
 * onActivityResult replaces the coordinates, address, name and city code that the save path reads.
 * On save, onClick checks both text fields, then sends the shared fields as a JSON POST for a new
 * address or a PUT with addressId for an edit. On success the screen returns RESULT_OK and
 * finishes, so the calling list can reload.
 */
package com.lanbevel.bjser.ui.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.activity.MapActivity
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.address.AddressBean
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.okgo.GoRequest

import kotlinx.android.synthetic.main.activity_add_address.*

import org.jetbrains.anko.startActivityForResult

class AddAddressActivity : BaseActivity(),RadioGroup.OnCheckedChangeListener {
    override fun setViews(savedInstanceState: Bundle?) {
        // Edit mode is decided once, from the intent; without the extra the screen starts empty in
        // add mode, with the area code taken from the application's current city code.
        isEditAddress = intent.getBooleanExtra("isEditAddress",false)
        tvTitle.text = if(isEditAddress) "编辑地址" else "添加地址"
        cityCode = MyApplication.app.cityCode
        if(isEditAddress){
            // In edit mode the "bean" extra must be present and must be an AddressBean.ResultBean,
            // or this cast throws.
            addressBean = intent.getSerializableExtra("bean") as AddressBean.ResultBean
            // addressId falls back to 0 when the bean has no id; only editAddress sends it.
            addressId = addressBean?.id ?: 0
            lat = addressBean?.latitude.toString()
            lng = addressBean?.longitude.toString()
            // On save, "position" is sent as address + name: the saved position stays as it is
            // until the map gives a new place.
            name = ""
            cityCode = addressBean?.areaCode.toString()
            address = addressBean?.position
            tvAddress.text(addressBean?.position)
            // Clearing the compound drawables drops the icon once the address view shows a real
            // position; onActivityResult does the same after a map pick.
            tvAddress.setCompoundDrawables(null,null,null,null)
            etDetailedAddress.setText(addressBean?.detailAddress ?: null)
            tag = addressBean?.tag ?: 1
            // Tag 1 checks the family button and 2 the company button; any other value is shown as
            // the third button.
            when(tag){
                1 -> rgTag.check(rbFamily.id)
                2 -> rgTag.check(rbCompany.id)
                else -> rgTag.check(rbOther.id)
            }
        }

    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvAddress.setOnClickListener(this)
        tvSaveAddress.setOnClickListener(this)
        rgTag.setOnCheckedChangeListener(this)
    }

    /**
     * Tag sent with the address: onCheckedChanged sets 1, 2 or 3 from the checked button id, and
     * it starts at 1.
     */
    private var tag = 1
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when(checkedId){
            R.id.rbFamily -> tag = 1
            R.id.rbCompany -> tag = 2
            R.id.rbOther -> tag = 3
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvAddress -> startActivityForResult<MapActivity>(REQUEST_CODE_MAP)
            R.id.tvSaveAddress -> {
                //保存地址
                val detailedAddress = etDetailedAddress.text()
                // The position check reads the displayed text, so an edited address passes it as
                // long as its saved position is shown.
                val taskPosition = tvAddress.text()
                if(detailedAddress.isEmpty()){
                    showShort("请输入详细地址")
                    return
                }
                if(taskPosition.isEmpty()){
                    showShort("请选择地址")
                    return
                }
                // A request goes out only after both fields are non-empty; add and edit send the
                // same fields, except that edit also sends addressId.
                if(!isEditAddress) saveAddress(detailedAddress) else editAddress(detailedAddress)
            }
        }
    }

    private var isEditAddress = false
    private var addressId = 0
    private var addressBean:AddressBean.ResultBean? = null
    private fun editAddress(detailedAddress: String) {
        // position is address + name: a map pick with address "A" and name "B" sends "AB". In edit
        // mode before any map pick, name is empty, so the saved position is sent unchanged.
        val map = mapOf(
                "latitude" to lat,
                "longitude" to lng,
                "position" to address + name,
                "areaCode" to cityCode,
                "detailAddress" to detailedAddress,
                "tag" to tag,
                "addressId" to addressId)

        // On success, RESULT_OK makes the list screen reload; on error the form stays open with
        // its input.
        GoRequest.put(this, "https://api.service.example/api/services/app/Address/UpdateAsync", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onError(json: Array<String>, code: Int) {
            }
        })
    }

    private fun saveAddress(detailedAddress: String) {
        val map = mapOf(
                "latitude" to lat,
                "longitude" to lng,
                "position" to address + name,
                "areaCode" to cityCode,
                "detailAddress" to detailedAddress,
                "tag" to tag)

        // On success the loading indicator is dismissed before RESULT_OK is set and the screen
        // closes.
        GoRequest.postJson(this,"https://api.service.example/api/services/app/Address/AddAddressAsync",map,object : AsyncCallback{
            override fun onSuccess(json: String) {
                dismissLoading()
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

        })
    }

    companion object {
        /**
         * Matches the MapActivity result in onActivityResult.
         */
        private const val REQUEST_CODE_MAP = 0x01
    }


    /**
     * Location state shared by the edit prefill in setViews, the map pick in onActivityResult and
     * both save requests.
     */
    private var lat :String? = null
    private var lng :String? = null
    private var address :String? = null
    private var name :String? = null
    private var city :String? = null
    private var cityCode :String? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the map request replaces these values, so a cancelled pick keeps
        // the previous location; any missing extra becomes null.
        if(requestCode == REQUEST_CODE_MAP && resultCode == Activity.RESULT_OK){
            lat = data?.getStringExtra("lat")
            lng = data?.getStringExtra("lng")
            name = data?.getStringExtra("name")
            address = data?.getStringExtra("address")
            tvAddress.setCompoundDrawables(null,null,null,null)
            tvAddress.text = address
            city = data?.getStringExtra("city")
            cityCode = data?.getStringExtra("adcode")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_add_address
}
