/*
 * Shows a month calendar for one task order, marks the days that have tracking entries in the
 * passed-in task detail, and loads the tracking log for the chosen day from the server. setViews
 * reads the detail from the intent, sets the header to today, then builds the calendar adapter
 * with its marks before attaching it to the month pager, which fetches today's log. Picking a day,
 * tapping today, or coming back after adding a log all call getTaskSchedule. Its callback then
 * shows the logged remark and images, an empty state, or a submit button.
 */
package com.lanbevel.bjser.ui.taskcenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.UploadImageAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.taskcenter.CanendarMarkBean
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean
import com.lanbevel.bjser.entity.taskplaza.TaskScheduleBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.PhotoBrowseActivity
import com.lanbevel.bjser.ui.receiving_order.AddTaskLogActivity
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.CustomDayView
import com.ldf.calendar.component.CalendarAttr
import com.ldf.calendar.component.CalendarViewAdapter
import com.ldf.calendar.interf.OnSelectDateListener
import com.ldf.calendar.model.CalendarDate
import com.ldf.calendar.view.Calendar
import com.ldf.calendar.view.MonthPager

import kotlinx.android.synthetic.main.activity_task_trace.*
import org.jetbrains.anko.startActivityForResult

class TaskTraceActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private const val REQUEST_IMAGE = 1
        /**
         * onActivityResult checks this request code and reloads the current day once a log has
         * been added.
         */
        private const val REQUEST_ADD_TASK_LOG = 2
    }

    /**
     * The task detail from the intent. Besides the fields copied below, its taskState is read
     * again when deciding whether submitting is allowed.
     */
    var result: TaskDeatilBean.ResultBean? = null
    private var taskTrackingList: List<TaskDeatilBean.ResultBean.TaskTrackingListBean>? = null
    private var calendarAdapter: CalendarViewAdapter? = null
    private var currentCalendars: List<Calendar>? = null
    private var currentDate: CalendarDate? = null
    /**
     * Tracks the selected pager position. It is updated on every page selection.
     */
    private var mCurrentPage = MonthPager.CURRENT_DAY_INDEX
    /**
     * Sent as the query parameter and passed on to AddTaskLogActivity. If the detail is missing it
     * becomes null, and toString then sends the text "null".
     */
    private var taskOrderId: Int? = 0
    /**
     * Compared with the logged-in user's id. Only a match may submit a log.
     */
    var receiveUserId: Int? = 0
    override fun getLayoutId(): Int = R.layout.activity_task_trace

    override fun setViews(savedInstanceState: Bundle?) {
        val tvTitle: TextView = findViewById(R.id.tvTitle)
        tvTitle.text = "任务日志"
        // Cast to a nullable type, so a missing extra leaves result and every field derived from
        // it null instead of throwing.
        result = intent.getSerializableExtra("result") as TaskDeatilBean.ResultBean?
        receiveUserId = result?.receiveUserId
        taskTrackingList = result?.taskTrackingList
        taskOrderId = result?.id
        currentCalendars = ArrayList()
        // Must run before initCalendarView, because initMonthPager uses currentDate for the first
        // request.
        initCurrentDate()

        initCalendarView()

    }

    private fun initCurrentDate() {
        // A no-argument CalendarDate is used throughout this class as today's date.
        currentDate = CalendarDate()
        tvYear.text = currentDate?.year.toString()
        tvYear.append("年")
        tvMonth.text = currentDate?.month.toString()
        tvMonth.append("月")
    }

    private fun initCalendarView() {
        val calendarDayView = CustomDayView(ctx, R.layout.item_custom_calendar_day)
        calendarAdapter = CalendarViewAdapter(

                ctx,
                onSelectDateListener,
                CalendarAttr.CalendarType.MONTH,
                CalendarAttr.WeekArrayType.Monday, calendarDayView)
        // Marks are set before initMonthPager attaches the adapter, so the first page already
        // shows them.
        initMarkData()
        initMonthPager()
    }

    //标记有任务日志的日期
    private fun initMarkData() {

        var list: MutableList<String?>
        val map = HashMap<String, String>()
        taskTrackingList?.apply {
            list = ArrayList()
            forEach { item ->
                val bean = CanendarMarkBean()
                bean.remark = item.remark
                bean.color = item.color
                // Keyed by the entry's date string. The value is the JSON of its remark and color.
                // If two entries share a date, the later one replaces the earlier.
                val value = map.put(item.date, JSON.toJSONString(bean))
                list.add(value)
            }

        }
        // When taskTrackingList is null, an empty map is still passed, so no day is marked.
        calendarAdapter?.setMarkData(map)
    }

    /**
     * 初始化monthPager
     */
    private fun initMonthPager() {

        monthPager.adapter = calendarAdapter
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX)
        monthPager.setPageTransformer(false, object : ViewPager.PageTransformer {

            override fun transformPage(page: View, position: Float) {
                // The page in focus (0) stays opaque and fades as it slides away. For example,
                // position 0.75 gives sqrt(0.25) = 0.5.
                page.alpha = Math.sqrt((1 - Math.abs(position)).toDouble()).toFloat()
            }
        })
        monthPager.addOnPageChangeListener(object : MonthPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                mCurrentPage = position
                currentCalendars = calendarAdapter?.pagers
                // The adapter reuses a small set of pagers for many positions, so the position is
                // reduced by modulo. For example, position 500 with 3 pagers gives index 2. Paging
                // only updates the header and does not fetch a log.
                currentCalendars?.get(position % currentCalendars?.size!!)?.apply {
                    currentDate = seedDate
                    tvYear.text = currentDate?.year.toString()
                    tvYear.append("年")
                    tvMonth.text = currentDate?.month.toString()
                    tvMonth.append("月")
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Initial load for today, since currentDate still holds initCurrentDate's value.
        getTaskSchedule(currentDate.toString())
    }

    /**
     * 回到今天所在的月份
     */
    private fun refreshMonthPager() {
        val today = CalendarDate()
        calendarAdapter?.notifyDataChanged(today)
        tvYear.text = today.year.toString()
        tvYear.append("年")
        tvMonth.text = today.month.toString()
        tvMonth.append("月")

    }

    private fun refreshClickDate(date: CalendarDate) {
        currentDate = date
        tvYear.text = currentDate?.year.toString()
        tvYear.append("年")
        tvMonth.text = currentDate?.month.toString()
        tvMonth.append("月")
        // Both panels stay hidden until the response decides which one to show.
        llSubmit.visibility = View.GONE
        llRemark.visibility = View.GONE
        val date = date.toString()
        getTaskSchedule(date)
    }

    private fun getTaskSchedule(date: String) {
        // Paired with dismissLoading in both callbacks.
        showLoading()
        // LinkedHashMap keeps the parameters in insertion order.
        val map: MutableMap<String, String> = LinkedHashMap()
        map["taskOrderId"] = taskOrderId.toString()
        map["date"] = date
        GoRequest.get(this, "https://api.tasks.example/api/services/app/TaskOrder/GetTaskTrackingInfo", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                var info: TaskScheduleBean
                try {
                    info = JSON.parseObject(json, TaskScheduleBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    // On a parse failure, an empty instance is used so the branching below still
                    // runs.
                    info = TaskScheduleBean::class.java.newInstance()

                }

                // A non-null result means a log exists for the requested date, so its remark, time
                // and images are shown.
                if (info.result != null) {
                    llSubmit.gone()
                    llRemark.visible()
                    llData.visible()
                    rlNoData.gone()
                    val schedule = info.result.schedule
                    val imageList = info.result.imageList
                    tvRemark.text = schedule
                    tvAddTaskLogTime.text(info.result.date)
                    //图片展示
                    val imageAdapter = UploadImageAdapter(ctx, imageList)
                    rcvImage.adapter = imageAdapter
                    // Opens the photo browser with a copy of the image list and the tapped index.
                    rcvImage.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                        val bundle = Bundle()
                        val list = ArrayList<String?>()
                        list.addAll(imageList)
                        bundle.putStringArrayList("imageList", list)
                        bundle.putInt("position", position)
                        openActivity(PhotoBrowseActivity::class.java, bundle)
                    }
                } else {
                    //按日期判断是否可以提交任务日志
                    val today = CalendarDate().toString()
                    // Compares the date strings with today's string, so only today's page can
                    // offer submission.
                    if (TextUtils.equals(today, date)) {
                        //只有当天的任务日志才可能提交
                        val myUserId = MyApplication.app.myUserId
                        // A null receiveUserId never matches, so nobody can submit in that case.
                        if (receiveUserId == null || myUserId != receiveUserId) {
                            //当前登录人不是接单人
                            llSubmit.gone()
                            llRemark.visible()
                            llData.gone()
                            rlNoData.visible()
                        } else {
                            //接单人在任务状态不超过5时可以提交
                            if (result?.taskState ?: 0 <= 5) {
                                // llData and rlNoData are not changed here and keep their previous
                                // visibility.
                                llSubmit.visible()
                                llRemark.gone()
                            } else {
                                llSubmit.gone()
                                llRemark.visible()
                                llData.gone()
                                rlNoData.visible()
                            }
                        }

                    } else {
                        //不可以提交任务日志
                        llSubmit.gone()
                        llRemark.visible()
                        llData.gone()
                        rlNoData.visible()
                    }
                }

            }

            override fun onError(json: Array<String>, code: Int) {
                // Only the loader is dismissed. The panels keep whatever the last response or
                // refreshClickDate left.
                dismissLoading()
            }
        })
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        tvToday.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //返回
            R.id.ivBack -> finish()
            //提交任务日志
            R.id.tvSubmit -> startActivityForResult<AddTaskLogActivity>(REQUEST_ADD_TASK_LOG, Pair("taskOrderId", taskOrderId))
            //跳转至今天
            R.id.tvToday -> {
                // Ignores rapid repeat taps so the pager reset and request are not repeated.
                if (isOftenClick()) return
                val today = CalendarDate()
                currentDate = today
                tvYear.text = today.year.toString()
                tvYear.append("年")
                tvMonth.text = today.month.toString()
                tvMonth.append("月")
                // Moves the calendar back to today's month before loading today's log.
                calendarAdapter?.notifyDataChanged(today)
                val date = today.toString()
                getTaskSchedule(date)
            }

        }
    }

    /**
     * 回调参数
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ADD_TASK_LOG && resultCode == Activity.RESULT_OK) {
            // Reloads the day shown, so the newly added log replaces the submit button.
            getTaskSchedule(currentDate.toString())
        }
    }

    /**
     * Property initializers run when the activity is constructed, before setViews. So this
     * listener is already set when it is handed to the adapter.
     */
    private val onSelectDateListener = object : OnSelectDateListener {
        override fun onSelectOtherMonth(offset: Int) {
            // Tapping a day from a neighbouring month turns the pager by that month offset.
            monthPager.selectOtherMonth(offset)
        }

        override fun onSelectDate(date: CalendarDate) {
            refreshClickDate(date)
        }
    }
}
