/*
 * Collects a meeting topic, start time, duration and optional password, then posts them to the
 * server to create a meeting. Both pickers are popups built anew each time they are opened. Their
 * confirm buttons write formatted text into the form and store the raw picks in the activity's
 * fields, which createMeeting later reads along with the form text. The create button checks the
 * fields in a fixed order and stops at the first gap with a toast, before anything is sent. The
 * password row starts collapsed, and its height is animated open or shut whenever the switch
 * changes.
 */
package com.telvoto.cloudinteract.activities.meeting

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.github.gzuliyujiang.wheelpicker.widget.DatimeWheelLayout
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.data.Urls
import com.telvoto.baselibrary.dialog.BaseCenterPop
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringCallback
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.main.fragment.HomeFragment
import com.lxj.xpopup.XPopup
import com.lzy.okgo.model.Response

import org.json.JSONObject

class CreateMeetingActivity : BaseActivity() {
    /**
     * Each opening of a picker replaces the popup held here with a new one.
     */
    var timePop: BaseCenterPop? = null
    var durationPop: BaseCenterPop? = null
    /**
     * Last hour and minute turned to on the duration wheels. Both start at 0 and persist across
     * openings, so the wheels reopen on them.
     */
    var selectTimeHour: Int = 0
    var selectTimeMinute: Int = 0
    /**
     * Meeting length in minutes. It is set only when a duration is confirmed, and is sent as the
     * duration field.
     */
    var allTime: Int = 0
    /**
     * Date and time last confirmed in the start picker, used to preselect the wheel when the
     * picker is reopened.
     */
    var datimeEntity: DatimeEntity = DatimeEntity()

    override fun getContentLayoutId(): Int {
        return R.layout.activity_create_meeting
    }

    override fun initWidget() {
        super.initWidget()
        setTitleText("创建会议")

        ImmersionBar.with(this)
            .statusBarDarkFont(!Utils.getDarkModeStatus(mContext))
            .navigationBarColor(R.color.base_bg_color)
            .navigationBarDarkIcon(true)
            .init()

        addEdit(listOf(
            findViewById<EditText>(R.id.meeting_name)
        ))

        findViewById<TextView>(R.id.meeting_start).apply {
            setOnClickListener {
                showTimeSelector()
            }
        }

        findViewById<TextView>(R.id.meeting_duration).apply {
            setOnClickListener {
                showDurationSelector()
            }
        }

        findViewById<TextView>(R.id.btn_create).setOnClickListener {
            // Checks run in the order topic, start time, duration, password, and the first failure
            // shows its toast and sends nothing. Start and duration are TextViews filled only by
            // the pickers' confirm buttons, so empty text means nothing has been confirmed yet.
            if (findViewById<EditText>(R.id.meeting_name).text.isEmpty()) {
                UIToast.showMessage("请输入会议主题")
                return@setOnClickListener
            }
            if (findViewById<TextView>(R.id.meeting_start).text.isEmpty()) {
                UIToast.showMessage("请选择开始时间")
                return@setOnClickListener
            }
            if (findViewById<TextView>(R.id.meeting_duration).text.isEmpty()) {
                UIToast.showMessage("请选择会议时长")
                return@setOnClickListener
            }
            // Password rules apply only while the switch is on, and any entry shorter than four
            // characters is turned away.
            if (findViewById<SwitchCompat>(R.id.cb_need_pwd).isChecked) {
                if (findViewById<EditText>(R.id.meeting_pwd).text.toString().length < 4) {
                    UIToast.showMessage("请输入4-6位数字密码")
                    return@setOnClickListener
                }
                if (findViewById<EditText>(R.id.meeting_pwd).text.isEmpty()) {
                    UIToast.showMessage("请输入会议密码")
                    return@setOnClickListener
                }
            }

            createMeeting()
        }

        findViewById<LinearLayout>(R.id.ll_set_pwd).layoutParams.height = 0//初始默认隐藏
        // The row's natural height is measured afresh on each toggle, so the animation always runs
        // between zero and its full content height.
        findViewById<SwitchCompat>(R.id.cb_need_pwd).setOnCheckedChangeListener { _, checked ->
            //显示隐藏会议设置密码布局
            val height = getLongHeight(findViewById(R.id.ll_set_pwd))
            if (checked) {
                animatorDismiss(0, height, findViewById(R.id.ll_set_pwd))//开启则展开显示
            } else {
                animatorDismiss(height, 0, findViewById(R.id.ll_set_pwd))//关闭则隐藏
            }
        }
    }

    private fun showTimeSelector() {
        //日期时间选择
        timePop = @SuppressLint("ViewConstructor")
        object : BaseCenterPop(mContext, R.layout.pop_time_selector) {
            override fun initPopupContent() {
                super.initPopupContent()

                // result holds the text to show and dataTimeTemp the entity to keep; neither is
                // committed until the confirm button is pressed.
                var result = ""
                var dataTimeTemp = DatimeEntity()

                val dateTimeSelector = findViewById<DatimeWheelLayout>(R.id.date_time_selector)
                dateTimeSelector.setDateMode(0) //设置日期选择器的模式
                dateTimeSelector.setTimeMode(0) //设置时间选择器的模式
                dateTimeSelector.setDateLabel("年", "月", "日") //设置日期的单位
                dateTimeSelector.setTimeLabel("时", "分", "秒") //设置时间的单位

                // The range runs from the current moment to ten years ahead, so past times cannot
                // be picked.
                dateTimeSelector.setRange(DatimeEntity.now(), DatimeEntity.yearOnFuture(10)) //设置选择器支持的日期时间的范围
                var defaultVal = DatimeEntity.now()
                // A non-empty start field means a time was confirmed before, so the wheel reopens
                // at it; otherwise it starts at now.
                if (this@CreateMeetingActivity.findViewById<TextView>(R.id.meeting_start).text.toString().isNotEmpty()) {
                    dateTimeSelector.setDefaultValue(datimeEntity)  //设置当前选中的日期时间
                    defaultVal = datimeEntity
                }
                dataTimeTemp = defaultVal
                // Seeded from the default so that confirming without scrolling still writes a
                // time, with single digits padded, e.g. month 3 and minute 5 appear as 03 and 05.
                result = "${defaultVal.date.year}-${defaultVal.date.month.goTo2Code()}-${defaultVal.date.day.goTo2Code()} " + "${defaultVal.time.hour.goTo2Code()}:${defaultVal.time.minute.goTo2Code()}"
                // Seconds are ignored; only year through minute reach the text and the entity.
                dateTimeSelector.setOnDatimeSelectedListener { year, month, day, hour, minute, second ->
                    result = "${year}-${month.goTo2Code()}-${day.goTo2Code()} " + "${hour.goTo2Code()}:${minute.goTo2Code()}"
                    // A fresh entity, so a choice dismissed without confirming leaves datimeEntity as it was.
                    dataTimeTemp = DatimeEntity()
                    dataTimeTemp.date.year = year
                    dataTimeTemp.date.month = month
                    dataTimeTemp.date.day = day
                    dataTimeTemp.time.hour = hour
                    dataTimeTemp.time.minute = minute
                }
                findViewById<TextView>(R.id.btn_sure).setOnClickListener {
                    this@CreateMeetingActivity.findViewById<TextView>(R.id.meeting_start).text = result
                    datimeEntity = dataTimeTemp
                    dismiss()
                }
            }
        }

        XPopup.Builder(mContext)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .maxWidth(Utils.getScreenWidth(mContext as Activity))
            .hasShadowBg(true)
            .navigationBarColor(R.color.transparent)
            .asCustom(timePop)
            .show()
    }

    private fun showDurationSelector() {
        durationPop = @SuppressLint("ViewConstructor")
        object : BaseCenterPop(mContext, R.layout.pop_duration_selector) {
            override fun initPopupContent() {
                super.initPopupContent()

                val hourLayout = findViewById<OptionWheelLayout>(R.id.hour_selector)
                val minuteLayout = findViewById<OptionWheelLayout>(R.id.minute_selector)

                // Each wheel writes its pick straight into the activity's fields, so a pick is
                // kept even if the popup is dismissed without confirming.
                hourLayout.setOnOptionSelectedListener { _, item -> selectTimeHour = item as Int }
                minuteLayout.setOnOptionSelectedListener { _, item -> selectTimeMinute = item as Int }

                val hourList = mutableListOf<Int>()
                for (i in 0..23) {
                    hourList.add(i)
                }

                hourLayout.setData(hourList)
                // Minutes move in quarter-hour steps, while hours run from 0 to 23.
                minuteLayout.setData(listOf(0, 15, 30, 45))

                // The wheels reopen at the last chosen hour and minute, once they hold their data.
                hourLayout.setDefaultValue(selectTimeHour)
                minuteLayout.setDefaultValue(selectTimeMinute)

                findViewById<TextView>(R.id.btn_sure).setOnClickListener {
                    // A zero length is refused, and the popup stays open for another choice.
                    if (selectTimeHour == 0 && selectTimeMinute == 0) {
                        UIToast.showMessage("请选择会议时长")
                        return@setOnClickListener
                    }
                    // Converts the pick to minutes, e.g. 1 hour and 30 minutes gives 1 * 60 + 30 =
                    // 90.
                    allTime = selectTimeHour * 60 + selectTimeMinute
                    this@CreateMeetingActivity.findViewById<TextView>(R.id.meeting_duration).text = "${selectTimeHour}小时${selectTimeMinute}分钟"
                    dismiss()
                }
            }
        }

        XPopup.Builder(mContext)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .hasShadowBg(true)
            .navigationBarColor(R.color.transparent)
            .asCustom(durationPop)
            .show()
    }

    /**
     * 补齐为两位数字
     */
    fun Int.goTo2Code(): String {
        // Only a one-character result is padded, so 7 becomes "07" while 12 stays "12".
        var res = toString()
        if (res.length == 1) {
            res = "0$res"
        }
        return res
    }

    private fun createMeeting() {
        // The loading popup stays up until one of the two callbacks hides it.
        showLoadPop(false, R.color.white)

        val json = JSONObject()
        // The form goes out as one JSON string with act set to saveMeeting, and meeting_time is
        // the picker's formatted text rather than the stored entity.
        json.put("act", "saveMeeting")
        json.put("ccmtvuid", Utils.getUid())
        json.put("meeting_name", findViewById<EditText>(R.id.meeting_name).text.toString())
        json.put("meeting_time", findViewById<TextView>(R.id.meeting_start).text.toString())
        json.put("duration", allTime)
        // A password typed before the switch was turned off is not sent.
        json.put("meeting_password", if (findViewById<SwitchCompat>(R.id.cb_need_pwd).isChecked) findViewById<EditText>(R.id.meeting_pwd).text.toString() else "")
        OkGoUtils.post(Urls.Medical_Living_Interface, json.toString(), object : CommonStringCallback() {
            override fun onSuccess(result: String) {
                hideLoadPop()
                // On success, the server message in data.msg is shown, the home list is flagged
                // for refresh, and the activity closes.
                val data = JSONObject(result).getJSONObject("data")
                UIToast.showMessage(data.getString("msg"))
                HomeFragment.needRefresh = true
                finish()
            }

            // On error, only the loading popup is hidden, so the form stays filled in for another
            // try.
            override fun onError(response: Response<String>?) {
                super.onError(response)
                hideLoadPop()
            }
        })
    }

    private fun getLongHeight(view: View): Int {
        // Measured with no size constraint, so the result is the row's full natural height even
        // while its layout height is 0.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return view.measuredHeight
    }

    /**
     * 收缩/展开动画
     */
    private fun animatorDismiss(start: Int, end: Int, view: View) {
        // Each frame writes the animated value into the height and reassigns layoutParams so the
        // view lays itself out again. After 200 ms the row rests at end.
        val value = ValueAnimator.ofInt(start, end)
        val params = view.layoutParams
        value.addUpdateListener {
            params.height = value.animatedValue as Int
            view.layoutParams = params
        }
        value.duration = 200
        value.start()
    }
}
