/*
 * Lists the user's cards and opens a card's detail screen when a row is tapped. Each onResume
 * fetches up to 300 cards as one page, so the list reloads whenever the screen returns to view,
 * for example after coming back from the detail or apply screens. Each successful response creates
 * a new adapter and layout manager that replace the old ones, and the tap listener is tied to that
 * response's list.
 */
package com.lanbevel.bjser.ui.card_packet

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.user.MyCardPacketAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.MyCardPacketBean
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import kotlinx.android.synthetic.main.activity_my_card_packet.*

import org.jetbrains.anko.startActivity

/**
 * 类描述：
 * 我的卡包
 */
class MyCardPackageActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_my_card_packet

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "卡包"
    }

    override fun onResume() {
        super.onResume()
        getMyCardPacketList()
    }

    /**
     * Because onResume calls this, the loading dialog appears on every return to the screen.
     */
    private fun getMyCardPacketList() {
        showLoading()
        val map = mutableMapOf<String, String>()

        map["pageIndex"] = "1"
        map["pageSize"] = "300"

        GoRequest.get(this, "https://api.cardapp.example/api/services/app/CardBag/GetUserCards", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // On a parse failure an empty bean is used instead
                val bean: MyCardPacketBean = try {
                    JSON.parseObject(json, MyCardPacketBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    MyCardPacketBean::class.java.newInstance()
                }

                val result = bean.result
                val adapter = MyCardPacketAdapter(ctx, result)

                rcvCardPacketList.layoutManager = linearManager(this@MyCardPackageActivity)
                rcvCardPacketList.adapter = adapter
                adapter.setOnItemClickListener { view, position ->
                    val item = result[position]
                    startActivity<CardPacketDetailActivity>("id" to item?.id ,"name" to item?.kindName)
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                // A failed request only closes the dialog, so any list from an earlier load stays
                // on screen.
                dismissLoading()
            }
        })
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvApply.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvApply -> {
                // Returns without opening the card list screen when isOftenClick() reports true.
                if (isOftenClick()) return
                startActivity<CardPacketListActivity>()
            }


        }
    }


}
