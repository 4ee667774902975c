/*
 * Shows the credibility deposit screen: the user's name and avatar, a star rating with a grade
 * label, and a three-column grid of five deposit tiers. Picking a tier stores its price in
 * prestore and updates the stars and the label. The go button passes prestore to
 * IntegrityPayActivity, and this screen finishes once that activity returns RESULT_OK. The
 * starting state, with the 3000 tier checked, four stars and 很高, matches the default value of
 * prestore.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.hedgehog.ratingbar.RatingBar
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.user.PrestoreListAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.PrestoreBean
import com.lanbevel.bjser.ext.getViewHeight
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.setTopMargin
import com.lanbevel.bjser.interfaces.OnRecyclerViewItemClickListener
import com.lanbevel.bjser.ui.pay.IntegrityPayActivity
import com.lanbevel.bjser.widget.CustomImageView
import com.lanbevel.bjser.widget.CustomRecycle
import de.hdodenhof.circleimageview.CircleImageView

class AssuranceActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_assurance
    /**
     * Amount sent to the payment screen; it starts at the price of the tier preselected in
     * setAdapter.
     */
    private var prestore = 3000.0

    override fun setViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "信誉保障"
        //头部图片处理
        findViewById<ImageView>(R.id.ivTop)
                .getViewHeight()
                .let { h ->
                    findViewById<FrameLayout>(R.id.flTop)
                            .setTopMargin((h * 0.5).toInt())
                }

        findViewById<TextView>(R.id.tvUserName).text = MyApplication.app.userName
        findViewById<CircleImageView>(R.id.cvAvatarUrl).load(MyApplication.app.avatarUrl, R.mipmap.ic_task_default_avatr)
        setAdapter()
    }

    private fun setAdapter() {

        findViewById<RatingBar>(R.id.ratingBar).setStar(4f)

        findViewById<TextView>(R.id.tvGrade).text = "很高"

        val list = mutableListOf<PrestoreBean>()
        list.add(PrestoreBean(300.0, "偏低"))
        list.add(PrestoreBean(600.0, "一般"))
        list.add(PrestoreBean(1000.0, "中等"))
        list.add(PrestoreBean(3000.0, "很高"))
        list.add(PrestoreBean(5000.0, "极强"))

        // Index 3 is the 3000 tier, matching prestore, the four stars and the grade set above.
        list[3].isChecked = true

        val adapter = PrestoreListAdapter(ctx, list)
        findViewById<CustomRecycle>(R.id.rcvPrestore).layoutManager = GridLayoutManager(ctx, 3)
        findViewById<CustomRecycle>(R.id.rcvPrestore).adapter = adapter
        // Nested scrolling is off so the grid moves with its scrolling parent instead of on its
        // own.
        findViewById<CustomRecycle>(R.id.rcvPrestore).isNestedScrollingEnabled = false


        adapter.setOnItemClick(object : OnRecyclerViewItemClickListener {
            override fun onItemClick(v: View, data: Any?, position: Int) {
                val d = data as PrestoreBean
                prestore = d.price

                // Stars come from an exact match on the price; 600.0 gives 2, and any price
                // outside the five tiers falls back to 1.
                val star: Float = when (d.price) {
                    300.0 -> 1f
                    600.0 -> 2f
                    1000.0 -> 3f
                    3000.0 -> 4f
                    5000.0 -> 5f
                    else -> 1f
                }

                findViewById<RatingBar>(R.id.ratingBar).setStar(if (star > 5) 5f else star)
                findViewById<TextView>(R.id.tvGrade).text = d.info
            }
        })


    }

    override fun setListeners() {
        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGO).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvGO -> {
                val bundle = Bundle()
                bundle.putDouble("prestore", prestore)
                // The request code lets onActivityResult recognise the answer from this payment
                // screen.
                openActivityForResult(IntegrityPayActivity::class.java, bundle, REQUEST_CODE_INTEGRITY)

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful payment closes this screen; any other result leaves the chosen tier in
        // place.
        if (requestCode == REQUEST_CODE_INTEGRITY && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    companion object {
        private const val REQUEST_CODE_INTEGRITY: Int = 0
    }
}
