/*
 * Shows a two-step settlement progress view, colouring the in-progress and completed indicators
 * according to the taskState of the TaskDeatilBean.ResultBean passed as the "result" extra.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean
import com.lanbevel.bjser.ext.setBgColor
import com.lanbevel.bjser.ext.setColor
import com.lanbevel.bjser.widget.CustomImageView

/**
 * @desc ：结算进度
 */
class TaskClearingActivity : BaseActivity() {


    override fun getLayoutId() = R.layout.activity_task_clearing

    override fun setViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).setText("结算进度")
        // A missing extra yields a null result, which maps to state 0; that state, and any state
        // other than 7, 8 or 9, leaves the layout's own colours untouched.
        val result = intent.getSerializableExtra("result") as TaskDeatilBean.ResultBean?

        when (result?.taskState ?: 0) {
            // State 7 colours both steps' text and lines with bg_tab and uses the normal circle
            // for each.
            7 -> {
                findViewById<TextView>(R.id.tvIng).setColor(R.color.bg_tab)
                findViewById<View>(R.id.viewIng).setBgColor(R.color.bg_tab)
                findViewById<ImageView>(R.id.ivIng).setBackgroundResource(R.drawable.layer_circle_normal)

                findViewById<TextView>(R.id.tvOk).setColor(R.color.bg_tab)
                findViewById<View>(R.id.viewOk).setBgColor(R.color.bg_tab)
                findViewById<ImageView>(R.id.ivOk).setBackgroundResource(R.drawable.layer_circle_normal)
            }
            // State 8 turns the in-progress step green; the completed step keeps its layout text
            // and line colours and gets the normal circle.
            8 -> {
                findViewById<TextView>(R.id.tvIng).setColor(R.color.tag_green)
                findViewById<View>(R.id.viewIng).setBgColor(R.color.tag_green)
                findViewById<ImageView>(R.id.ivIng).setBackgroundResource(R.drawable.layer_circle_green)

                findViewById<ImageView>(R.id.ivOk).setBackgroundResource(R.drawable.layer_circle_normal)
            }
            // State 9 turns the text, line and circle of both steps green.
            9 -> {
                findViewById<TextView>(R.id.tvIng).setColor(R.color.tag_green)
                findViewById<View>(R.id.viewIng).setBgColor(R.color.tag_green)
                findViewById<ImageView>(R.id.ivIng).setBackgroundResource(R.drawable.layer_circle_green)

                findViewById<TextView>(R.id.tvOk).setColor(R.color.tag_green)
                findViewById<View>(R.id.viewOk).setBgColor(R.color.tag_green)
                findViewById<ImageView>(R.id.ivOk).setBackgroundResource(R.drawable.layer_circle_green)
            }
        }
    }

    override fun setListeners() {
        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }
}
