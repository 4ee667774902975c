/*
 * Runs a satisfaction survey for one task order: it fetches a random question list, shows one
 * question per ViewPager page and records each chosen answer as a questionId/answerId map. Every
 * answer increments currentPage and appends to answersList. When currentPage equals the question
 * count, submitAnswer posts the answers, opens QuestionnaireOkActivity and finishes; otherwise the
 * pager moves to the next page. Answers come through two paths that share this state: the callback
 * registered on QuestionnaireAdapter, and the click listeners that updateData attaches once a page
 * settles. setViews must create answersList before getList's success callback builds the adapter.
 */
package com.lanbevel.bjser.ui.publish_order

import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.publish_order.QuestionnaireAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.taskcenter.QuestionnaireBean
import com.lanbevel.bjser.ext.getViewHeight
import com.lanbevel.bjser.ext.setTopMargin
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest

import kotlinx.android.synthetic.main.activity_questionnaire.*
import org.jetbrains.anko.startActivity

class QuestionnaireActivity : BaseActivity() {
    /**
     * Set only in getList's success callback; the page and answer logic index into it.
     */
    private var list: List<QuestionnaireBean.ResultBean>? = null
    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "满意度调查"
        // Defaults to 0 when the extra is missing, and is sent unchanged as taskOrderId on submit.
        taskOrderId = intent.getIntExtra("taskOrderId", 0)
        // The margins are fractions of the top image's height: for 1000 px, llTop gets 200 px and
        // llContent gets 500 px, truncated by toInt.
        val screenHeight = ivTop.getViewHeight()
        llTop.setTopMargin((screenHeight.times(0.2)).toInt())
        llContent.setTopMargin((screenHeight.times(0.5)).toInt())
        // This must exist before any answer is recorded, because the null-safe add calls would
        // otherwise drop answers silently.
        answersList = ArrayList<Map<String, Int?>>()
        getList()
        viewPager.setScroll(false)
    }

    private var answersList: MutableList<Map<String, Int?>>? = null
    private var taskOrderId = 0


    private fun getList() {
        showLoading()
        GoRequest.get(this, "https://api.app.example/api/services/app/Survey/GetRandomQuestions", null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // If parsing fails, an empty QuestionnaireBean takes its place, so setAdapter
                // still runs with whatever result that bean holds.
                val bean = try {
                    JSON.parseObject(json, QuestionnaireBean::class.java)!!
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.getApp().applicationContext, "数据解析异常")
                    e.printStackTrace()
                    val beanX = QuestionnaireBean()
                    beanX
                }

                list = bean.result
                setAdapter()
            }

            // On failure only the loading view is hidden; no adapter is set, so no question is
            // shown.
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    private fun setAdapter() {
        val adapter = QuestionnaireAdapter(ctx, list)
        viewPager.adapter = adapter
        adapter.setOnItemClick(object : QuestionnaireAdapter.OnPagerAdapterClickListener {
            // Records the first answer of list[0] and advances. With 3 questions, the third answer
            // makes currentPage 3 and calls submitAnswer instead of changing pages.
            override fun onOneClick(position: Int) {
                val questionBean = list?.get(0)
                val answersBean = questionBean?.answers?.get(0)
                currentPage++
                val map = LinkedHashMap<String, Int?>()
                map["questionId"] = questionBean?.id
                map["answerId"] = answersBean?.id
                answersList?.add(map)
                if (currentPage == (list?.size ?: 0)) {
                    submitAnswer()
                } else {
                    viewPager.currentItem = currentPage
                }
            }

            // Same steps as onOneClick, but takes the second answer, at index 1.
            override fun onTwoClick(position: Int) {
                val questionBean = list?.get(0)
                val answersBean = questionBean?.answers?.get(1)
                currentPage++
                val map = LinkedHashMap<String, Int?>()
                map["questionId"] = questionBean?.id
                map["answerId"] = answersBean?.id
                answersList?.add(map)
                if (currentPage == (list?.size ?: 0)) {
                    submitAnswer()
                } else {
                    viewPager.currentItem = currentPage
                }
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Acts on a newly selected page only once its scroll has settled
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (positionOffset == 0.0f && newPageSelected) {
                    newPageSelected = false
                    onViewPagerSelected(position)
                }
            }

            override fun onPageSelected(position: Int) {
                // Together with the offset check above, this flag makes onViewPagerSelected run
                // once per selection rather than on every scroll frame.
                newPageSelected = true
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

    }

    // 当前滑动的位置
    private var currentPage = 0
    /**
     * Set by onPageSelected and cleared when the selected page's scroll settles at offset 0.
     */
    private var newPageSelected = false
    private fun onViewPagerSelected(position: Int) {
        updateData(position)
    }

    /**
     * Finds the page view whose tag equals position. If that view is not attached yet, the method
     * retries on the next animation frame until it is found, then replaces the tvOne and tvTwo
     * click listeners so that they answer list[position].
     */
    private fun updateData(position: Int) {
        val questionBean = list?.get(position)
        val child = viewPager.findViewWithTag<View>(position)
        if (child == null) {
            ViewCompat.postOnAnimation(viewPager, Runnable { updateData(position) })
            return
        }

        val tvOne = child.findViewById<TextView>(R.id.tvOne)
        val tvTwo = child.findViewById<TextView>(R.id.tvTwo)

        // Same record-and-advance steps as the adapter callback, using this page's question and
        // its first answer.
        tvOne.setOnClickListener {
            val answersBean = questionBean?.answers?.get(0)
            currentPage++
            val map = LinkedHashMap<String, Int?>()
            map["questionId"] = questionBean?.id
            map["answerId"] = answersBean?.id
            answersList?.add(map)
            if (currentPage == (list?.size ?: 0)) {
                submitAnswer()
            } else {
                viewPager.currentItem = currentPage
            }
        }

        // Same as tvOne, but with the answer at index 1.
        tvTwo.setOnClickListener {
            val answersBean = questionBean?.answers?.get(1)
            currentPage++
            val map = LinkedHashMap<String, Int?>()
            map["questionId"] = questionBean?.id
            map["answerId"] = answersBean?.id
            answersList?.add(map)
            if (currentPage == (list?.size ?: 0)) {
                submitAnswer()
            } else {
                viewPager.currentItem = currentPage
            }
        }

    }


    override fun setListeners() {
        // The back button leaves through onClick without submitting, so the answers collected so
        // far are discarded.
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }

        }
    }

    /**
     * Posts JSON holding taskOrderId and answers; answers is the ordered list of
     * questionId/answerId maps, one per answered page.
     */
    private fun submitAnswer() {
        showLoading()
        val map = LinkedHashMap<String, Any?>()
        map["taskOrderId"] = taskOrderId
        map["answers"] = answersList
        GoRequest.postJson(this, "https://api.app.example/api/services/app/Survey/SubmitSurvey", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // The result screen is started before finish, so the survey screen does not stay
                // on the back stack.
                startActivity<QuestionnaireOkActivity>()
                finish()
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                // Undo the last answer so the final question can be answered and submitted again.
                currentPage--
                answersList?.let { if (it.isNotEmpty()) it.removeAt(it.size - 1) }
            }
        })
    }

    override// 初始化布局
    fun getLayoutId() = R.layout.activity_questionnaire

}
