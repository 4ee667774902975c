/*
 * Shows questionnaire questions as ViewPager pages, each with the question, two answer choices and
 * a position counter. instantiateItem inflates a page, fills it from the list, adds it to the
 * container and returns the view as the page key, which destroyItem later removes. Answer taps are
 * reported through the OnPagerAdapterClickListener given to setOnItemClick.
 */
package com.lanbevel.bjser.adapter.publish_order

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.taskcenter.QuestionnaireBean
import com.lanbevel.bjser.ext.inflate

/**
 * @Doc：调查问卷adapter
 */
class QuestionnaireAdapter(private val context: Context, private val list: List<QuestionnaireBean.ResultBean>?)
    : PagerAdapter() {

    internal var onItemClick: OnPagerAdapterClickListener? = null

    fun setOnItemClick(listener: OnPagerAdapterClickListener?) { onItemClick = listener }

    /**
     * The key returned by instantiateItem is the page view itself, so comparing the view with the
     * key is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int = list?.size ?: 0

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = context.inflate(R.layout.item_questionnaire_list)
        view.tag = position
        val question = view.findViewById<TextView>(R.id.tvTitle)
        val one = view.findViewById<TextView>(R.id.tvOne)
        val two = view.findViewById<TextView>(R.id.tvTwo)
        val index = view.findViewById<TextView>(R.id.tvIndex)
        val data = list?.get(position)

        val questionStr = data?.question
        val answers = data?.answers
        // Reads the first two answers by index, so each question needs at least two answers or get
        // throws.
        val answerOne = answers?.get(0)?.answer
        val answerTwo = answers?.get(1)?.answer

        question.text = questionStr
        one.text = answerOne
        two.text = answerTwo

        // For example, position 2 in a five-item list shows "3/5".
        index.text = "${position + 1}/${list?.size}"

        // Answer listeners are attached only on the page at position 0.
        if (position == 0) {
            one.setOnClickListener {
                onItemClick?.onOneClick(position)
            }
            two.setOnClickListener {
                onItemClick?.onTwoClick(position)
            }
        }

        container.addView(view)
        return view
    }

    interface OnPagerAdapterClickListener {
        fun onOneClick(position: Int)
        fun onTwoClick(position: Int)
    }
}
