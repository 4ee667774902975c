/*
 * Lists the user's saved addresses and lets them be picked, set as default, deleted, edited or
 * added. setViews reads whether the screen was opened for selection and loads the list with a GET.
 * setAdapter then builds an AddressListAdapter, and that adapter's item callbacks start the other
 * requests. Adding and editing both open AddAddressActivity for a result under the same request
 * code, and a RESULT_OK from it reloads the whole list. In selection mode, a tapped item goes back
 * to the caller as latitude, longitude, a combined address string and an area code.
 */
package com.lanbevel.bjser.ui.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.address.AddressListAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.address.AddressBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.isEquals
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest

import kotlinx.android.synthetic.main.activity_address.*

import org.jetbrains.anko.startActivityForResult

class AddressActivity : BaseActivity() {
    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "常用地址"
        // When isSelectAddress is false, tapping an item does nothing; only the menu and the
        // per-item actions respond.
        isSelectAddress = intent.getBooleanExtra("isSelectAddress",false)
        getAddressList()
    }

    private fun getAddressList() {
        showLoading()
        GoRequest.get(this, "https://api.service.example/api/services/app/Address/GetUserAddress",null,object : AsyncCallback{
            override fun onSuccess(json: String) {
                dismissLoading()
                //解析失败时提示并返回空对象
                val bean = try {
                    JSON.parseObject(json,AddressBean::class.java)
                } catch (e : Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    AddressBean::class.java.newInstance()
                }

                // A response with isSuccess false shows the server's error message and leaves the
                // current list as it is.
                if(bean.isSuccess){
                    setAdapter(bean.result)
                }else{
                    showShort(bean.error.message)
                }
            }

            override fun onError(json: Array<String>, code: Int) {
               dismissLoading()
            }

        })
    }

    /**
     * 列表
     */
    private fun setAdapter(result: List<AddressBean.ResultBean>) {
        // The menu is hidden for an empty list; otherwise it is shown and its label is reset to
        // "编辑" on every load.
        if(result.isEmpty()) tvMenu.gone() else {
            tvMenu.visible()
            tvMenu.text = "编辑"
        }
        // Each load creates a new adapter that replaces the previous one; the delete and menu
        // handlers read it back from rcvAddress.adapter.
        val adapter = AddressListAdapter(ctx,result)
        rcvAddress.layoutManager = linearManager()
        rcvAddress.itemAnimator = null
        rcvAddress.adapter = adapter
        adapter.setOnItemClick(object : AddressListAdapter.OnItemClickListener{
            override fun onItemClick(bean: AddressBean.ResultBean?) {
                if(isSelectAddress) {
                    val intent = Intent()
                    intent.putExtra("latitude", bean?.latitude)
                    intent.putExtra("longitude", bean?.longitude)
                    // position and detailAddress are joined with no separator: "X" and "Y" give
                    // "XY".
                    intent.putExtra("address", bean?.position + bean?.detailAddress)
                    intent.putExtra("cityCode", bean?.areaCode.toString())
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }  //选择地址
            }

            override fun onDefault(bean: AddressBean.ResultBean?,position: Int) {
                // The row is marked as default in the adapter at once, before the server answers
                // the PUT.
                adapter.isDefault(position)
                setDefaultAddress(bean)
            }

            override fun onDelete(bean: AddressBean.ResultBean?,position: Int) {
                deleteAddress(bean,position)
            }

            override fun onEditAddress(bean: AddressBean.ResultBean?) {
                // When isOftenClick returns true, the editor is not opened.
                if(isOftenClick()) return
                // The bean is sent as the "bean" extra, which AddAddressActivity casts back in
                // edit mode.
                startActivityForResult<AddAddressActivity>(REQUEST_CODE_EDIT_ADDRESS,"isEditAddress" to true,"bean" to bean)
            }

        })
    }

    /**
     * 设置为默认地址
     */
    private fun setDefaultAddress(bean: AddressBean.ResultBean?) {
        // The address id is sent as the addressId query parameter.
        val url = "https://api.service.example/api/services/app/Address/PutDefault?addressId=" + bean?.id
        GoRequest.put(this, url,null, object : AsyncCallback {
            override fun onSuccess(json: String) {
            }

            override fun onError(json: Array<String>, code: Int) {
            }
        })
    }

    private var isSelectAddress = false
    private var taskOrderId = 0
    /**
     * 修改服务的地址
     */
    private fun modifyServiceAddress(userAddressId: Int?) {
        showLoading()
        val map = mapOf("taskOrderId" to taskOrderId,
                "userAddressId" to userAddressId)

        GoRequest.postJson(this,"https://api.service.example/api/services/app/TaskOrder/SetTaskPosition",map,object : AsyncCallback{
            override fun onSuccess(json: String) {
                dismissLoading()
                finish()
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

        })
    }

    /**
     * The row is removed from the adapter only after the server confirms the delete; on error the
     * list is left unchanged.
     */
    private fun deleteAddress(bean: AddressBean.ResultBean?,position: Int) {
        val url = "https://api.service.example/api/services/app/Address/DeleteAsync?addressId=" + bean?.id
        GoRequest.delete(this, url,null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                val adapter = rcvAddress.adapter as AddressListAdapter
                adapter.delete(bean,position)
            }

            override fun onError(json: Array<String>, code: Int) {
            }

        })
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvAddAddress.setOnClickListener(this)
        tvMenu.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()  //关闭页面
            R.id.tvAddAddress -> startActivityForResult<AddAddressActivity>(REQUEST_CODE_EDIT_ADDRESS)     //添加地址
            R.id.tvMenu -> {
                //编辑
                if(tvMenu.text().isEquals("编辑")) tvMenu.text = "完成" else tvMenu.text = "编辑"
                val adapter = rcvAddress.adapter as AddressListAdapter
                adapter.isEdit()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The add and edit flows share REQUEST_CODE_EDIT_ADDRESS, so a successful save from either
        // one triggers a full reload.
        if(requestCode == REQUEST_CODE_EDIT_ADDRESS && resultCode == Activity.RESULT_OK){
            getAddressList()
        }
    }

    companion object{
        private const val REQUEST_CODE_EDIT_ADDRESS = 0x01
    }

    override fun getLayoutId(): Int = R.layout.activity_address
}
