/*
 * Shows one meeting's details for joining it: its id, name, start and end date and time, a
 * nickname field, and camera and mic switches. The meeting details come from the launch bundle, or
 * from initMeetInfo when the bundle has none. Tapping the join button checks the input and calls
 * verifyMeeting. Its server reply leads to one of three paths: a password popup, a form popup
 * whose confirm runs commitForm, or joinInMeeting, which opens MeetingViewPagerActivity. The reply
 * also stores liveStreamVal, proid and formPopTitle on the activity, where later steps read them.
 * The share menu and saveScreenShot read meetingInfo and assert it is non-null, and the
 * PlatformActionListener callbacks report share results as toasts.
 */
package com.telvoto.cloudinteract.activities.meeting

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.data.Urls
import com.telvoto.baselibrary.dialog.BaseBottomPopup
import com.telvoto.baselibrary.dialog.BaseCenterPop
import com.telvoto.baselibrary.dialog.ShareHelper
import com.telvoto.baselibrary.dialog.ShareItem
import com.telvoto.baselibrary.dialog.ShareUI
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringLoadingCallback
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.QRCodeUtil
import com.telvoto.baselibrary.utils.ScreenShot
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.main.data.MeetingInfoChild
import com.telvoto.cloudinteract.activities.main.data.MeetingInfoResponse
import com.telvoto.cloudinteract.activities.main.fragment.HomeFragment
import com.telvoto.cloudinteract.activities.meeting.bean.FormInfo
import com.lxj.xpopup.XPopup
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import org.json.JSONObject

//会议信息
class MeetingInfoActivity : BaseActivity(), PlatformActionListener {

    @JvmField
    var meetingId = 0 //会议ID
    /**
     * When initMeetInfo loads this, the start and end time fields hold only the "HH:mm" part, and
     * the date parts are moved into the separate date fields.
     */
    var meetingInfo: MeetingInfoChild? = null //会议信息

    /**
     * Both popups are kept in fields so that later server callbacks can dismiss them once a step
     * succeeds.
     */
    var inputPwdPop: BaseCenterPop? = null //输入密码弹层
    var bottomFormPop: BaseBottomPopup? = null //编辑表单弹层

    /**
     * Filled from "form_title" in the verify reply; while it is empty, the form popup keeps the
     * title its layout provides.
     */
    var formPopTitle = "" //显示标题

    /**
     * Comes from the verify reply's "proid" and is sent back unchanged by commitForm.
     */
    var proid = ""
    /**
     * Taken from any verify reply that has the key, even one that fails, and passed to the meeting
     * screen by joinInMeeting.
     */
    var liveStreamVal = ""

    val gson = Gson()//数据解析工具

    /**
     * Does nothing with a null bundle. Otherwise it reads the id first, and only then decides
     * whether a network load is needed.
     */
    override fun initArgs(bundle: Bundle?): Boolean {

        if (bundle != null) {
            if (bundle.containsKey("meetingId")) {
                meetingId = bundle.getInt("meetingId")
            }

            // meetingId must already be set here, because initMeetInfo puts it in the request as
            // "roomid".
            if (bundle.containsKey("meetingInfo")) {
                // The cast allows null, so a key present with a null value leaves meetingInfo null
                // and the labels show empty.
                meetingInfo = bundle.getSerializable("meetingInfo") as MeetingInfoChild?
            } else {
                // 通过http获取会议信息
                initMeetInfo()
            }
        }
        return super.initArgs(bundle)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_meeting_info
    }

    override fun initWidget() {
        super.initWidget()
        setTitleText("加入会议")
        if (meetingId != 0) {
            findViewById<TextView>(R.id.meeting_id).text = meetingId.toString()
            // A logged-in user gets their account name as the default nickname; otherwise the
            // field starts empty.
            findViewById<EditText>(R.id.meeting_nickname).setText(if (Utils.getIsLogin()) Utils.getAccount() else "")
        }
        ImmersionBar.with(this).statusBarDarkFont(!Utils.getDarkModeStatus(mContext))
            .navigationBarColor(R.color.base_bg_color)
            .navigationBarDarkIcon(true)
            .init()

        // The nickname text is left-aligned while the user is typing and centred once the field
        // loses focus.
        findViewById<EditText>(R.id.meeting_nickname).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                findViewById<EditText>(R.id.meeting_nickname).gravity = Gravity.START
            } else {
                findViewById<EditText>(R.id.meeting_nickname).gravity = Gravity.CENTER
            }
        }
        // llRight is the title bar's right-hand area; it opens the more-actions popup.
        llRight.visibility = View.VISIBLE
        llRight.setOnClickListener {
            showMore()
        }
        // Fills the labels from whatever meetingInfo holds now. If it is still loading,
        // initMeetInfo's callback fills them again when the reply arrives.
        findViewById<TextView>(R.id.meeting_title).text = meetingInfo?.meeting_name
        findViewById<TextView>(R.id.tv_from_time).text = meetingInfo?.meeting_start_time
        findViewById<TextView>(R.id.tv_from_date).text = meetingInfo?.meeting_start_date
        findViewById<TextView>(R.id.tv_end_time).text = meetingInfo?.meeting_end_time
        findViewById<TextView>(R.id.tv_end_date).text = meetingInfo?.meeting_end_date

        findViewById<ImageView>(R.id.btn_copy).setOnClickListener {
            //获取剪贴板管理器：
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the id text exactly as shown, not the meetingId field.
            clipboard.text = findViewById<TextView>(R.id.meeting_id).text
            UIToast.showMessage("会议号已复制到剪贴板")
        }
        findViewById<ImageView>(R.id.btn_code_image).setOnClickListener {
            //分享二维码
            showShareQRPop()
        }

        findViewById<TextView>(R.id.btn_enter).setOnClickListener {
            val meeting_id = findViewById<TextView>(R.id.meeting_id).text.toString()
            // Empty text is checked before the number test. An id passes only with exactly 8
            // characters and a value of at least zero: "12345678" is accepted, "1234567" is
            // rejected.
            if (meeting_id.isEmpty()) {
                UIToast.showMessage("请输入正确的房间号")
            } else if (!(meeting_id.toInt() >= 0 && meeting_id.length == 8)) {
                UIToast.showMessage("请输入正确的房间号")
            } else if (findViewById<EditText>(R.id.meeting_nickname).text.toString().isEmpty()) {
                UIToast.showMessage("请输入昵称")
            } else {
                // The first attempt goes without a password; the password popup calls
                // verifyMeeting again if the server asks for one.
                verifyMeeting(meeting_id)
            }
        }

        // Adds the floating share button on top of the layout.
        initShare()

        val fraud_prevention_text = Utils.getfraud_prevention_text()
        // Non-empty warning text shows the banner with that text; an empty string hides it
        // entirely.
        if(fraud_prevention_text!!.isNotEmpty()){
            findViewById<TextView>(R.id.tv_metwarring).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_metwarring).text = Utils.getfraud_prevention_text()
        }else{
            findViewById<TextView>(R.id.tv_metwarring).visibility = View.GONE
        }
    }

    private fun initMeetInfo() {
        // Sends the same "verifyMeeting" act as verifyMeeting, with an empty password. Only the
        // nested data.data object is kept, so password and form flags in the reply are ignored
        // here.
        val params = JSONObject()
        params.put("act","verifyMeeting")
        params.put("ccmtvuid", Utils.getUid())
        params.put("roomid", meetingId)
        params.put("meeting_password","")
        OkGoUtils.post(Urls.Medical_Living_Interface, params.toString(), object: CommonStringLoadingCallback() {
            override fun onSuccess(result: String) {
                meetingInfo = Gson().fromJson(result, MeetingInfoResponse::class.java).data?.data

                // Parsing and formatting with the same pattern rewrites each time in one shape:
                // "9:05" becomes "09:05", and any text after the minutes, such as seconds, is
                // dropped by parse.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

                if (meetingInfo != null) {
                    meetingInfo!!.meeting_start_time = simpleDateFormat.format(
                        simpleDateFormat.parse(meetingInfo!!.meeting_start_time!!)!!
                    )
                }
                if (meetingInfo != null) {
                    meetingInfo!!.meeting_end_time = simpleDateFormat.format(
                        simpleDateFormat.parse(meetingInfo!!.meeting_end_time!!)!!
                    )
                }

                // After that formatting, each value holds one space between date and time. Part 0
                // goes to the date field and part 1 overwrites the time field, so the time field
                // keeps only "HH:mm".
                if (meetingInfo != null) {
                    if (meetingInfo!!.meeting_start_time != null && meetingInfo!!.meeting_start_time!!.contains(" ")) {
                        val strings = meetingInfo!!.meeting_start_time!!.split(" ")
                        meetingInfo!!.meeting_start_time = strings[1]
                        meetingInfo!!.meeting_start_date = strings[0]
                    }
                    if (meetingInfo!!.meeting_end_time != null && meetingInfo!!.meeting_end_time!!.contains(" ")) {
                        val strings = meetingInfo!!.meeting_end_time!!.split(" ")
                        meetingInfo!!.meeting_end_time = strings[1]
                        meetingInfo!!.meeting_end_date = strings[0]
                    }
                }
                // Refills the labels that initWidget may already have set from a meetingInfo that
                // was still null.
                findViewById<TextView>(R.id.meeting_title).text = meetingInfo?.meeting_name
                findViewById<TextView>(R.id.tv_from_time).text = meetingInfo?.meeting_start_time
                findViewById<TextView>(R.id.tv_from_date).text = meetingInfo?.meeting_start_date
                findViewById<TextView>(R.id.tv_end_time).text = meetingInfo?.meeting_end_time
                findViewById<TextView>(R.id.tv_end_date).text = meetingInfo?.meeting_end_date
            }
        })
    }

    /**
     * 校验会议信息
     *
     * @param meetingId
     */
    private fun verifyMeeting(meetingId: String, meetingPwd: String = "") {
        // The server reply's "data" object drives every branch below; code 1 means the check
        // passed, and any other code shows the server's "msg".
        val params = JSONObject()
        params.put("act", "verifyMeeting")
        params.put("ccmtvuid", Utils.getUid())
        params.put("roomid", meetingId)
        params.put("meeting_password", meetingPwd)
        OkGoUtils.post(Urls.Medical_Living_Interface,
            params.toString(),
            object : CommonStringLoadingCallback() {
                override fun onSuccess(result: String) {
                    val data = JSONObject(result).getJSONObject("data")
                    val code = data.getInt("code")

                    // Stored before the branches, so even a reply that fails or asks for a
                    // password updates the value that joinInMeeting forwards.
                    if (data.has("liveStreamVal")) {
                        liveStreamVal = data.getString("liveStreamVal")
                    }

                    //查看是否需要打开加密弹窗
                    if (data.has("is_password")) {
                        // The popup opens only when the room needs a password and none was sent.
                        // When a password was sent, the code decides: a wrong one shows the
                        // message and leaves the popup open, because only code 1 dismisses it.
                        if (data.getInt("is_password") == 1 && meetingPwd == "") {
                            showInputPwdPop()
                        } else {
                            if (code == 1) {
                                inputPwdPop?.dismiss()
                                //是否需要填写表单
                                if (data.has("is_form") && data.getString("is_form") == "1") {
                                    if (data.has("form_title")) {
                                        formPopTitle = data.getString("form_title")
                                    }
                                    if (data.has("proid")) {
                                        proid = data.getString("proid")
                                    }
                                    val jsonArray = data.getJSONArray("form_info")
                                    val formInfoList = ArrayList<FormInfo>()
                                    for (index in 0 until jsonArray.length()) {
                                        val formInfo = gson.fromJson(
                                            jsonArray[index].toString(),
                                            FormInfo::class.java
                                        )
                                        // Each field starts with empty local text, so the
                                        // required-field check on confirm treats it as unfilled
                                        // until the user types something.
                                        formInfo.local_et_content = ""
                                        formInfoList.add(formInfo)
                                    }
                                    showFormPop(formInfoList)
                                } else {
                                    //进入会议
                                    joinInMeeting()
                                }
                            } else {
                                UIToast.showMessage(data.getString("msg"))
                            }
                        }
                    } else {
                        // With no "is_password" key at all, the same code handling runs without
                        // any password step.
                        if (code == 1) {
                            inputPwdPop?.dismiss()
                            //是否需要填写表单
                            if (data.has("is_form") && data.getString("is_form") == "1") {
                                if (data.has("form_title")) {
                                    formPopTitle = data.getString("form_title")
                                }
                                if (data.has("proid")) {
                                    proid = data.getString("proid")
                                }
                                val jsonArray = data.getJSONArray("form_info")
                                val formInfoList = ArrayList<FormInfo>()
                                for (index in 0 until jsonArray.length()) {
                                    val formInfo = gson.fromJson(
                                        jsonArray[index].toString(),
                                        FormInfo::class.java
                                    )
                                    formInfo.local_et_content = ""
                                    formInfoList.add(formInfo)
                                }
                                showFormPop(formInfoList)
                            } else {
                                //进入会议
                                joinInMeeting()
                            }
                        } else {
                            UIToast.showMessage(data.getString("msg"))
                        }
                    }
                }
            })
    }

    /**
     * 弹出输入会议密码弹层
     */
    private fun showInputPwdPop() {
        // The popup is stored in inputPwdPop so that a successful verify can dismiss it.
        inputPwdPop = object : BaseCenterPop(mContext, R.layout.dialog_input_pwd) {
            override fun initPopupContent() {
                super.initPopupContent()
                val etPwd = findViewById<EditText>(R.id.et_pwd)
                val btnEnter = findViewById<TextView>(R.id.btn_enter_meeting)
                btnEnter.setOnClickListener {
                    // Input shorter than 4 characters, empty included, stops here. Otherwise the
                    // room id is read again from the activity's own id field, not from the popup,
                    // and sent together with the typed password.
                    if (etPwd.text.toString().length < 4) {
                        UIToast.showMessage("请输入4-6位数字密码")
                    } else if (etPwd.text.isNullOrEmpty()) {
                        UIToast.showMessage("请输入会议密码")
                    } else {
                        verifyMeeting(
                            this@MeetingInfoActivity.findViewById<TextView>(R.id.meeting_id).text.toString(),
                            etPwd.text.toString()
                        )
                    }
                }
            }
        }.also {
            // View mode with auto focus opens the soft keyboard straight onto the password field.
            XPopup.Builder(mContext)
                .isViewMode(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .hasShadowBg(true)
                .isLightStatusBar(true)
                .navigationBarColor(R.color.transparent)
                .autoFocusEditText(true)
                .autoOpenSoftInput(true)
                .asCustom(it)
                .show()
        }
    }

    /**
     * 弹出更多操作弹层
     */
    private fun showMore() {
        // MorePopView receives the activity itself as well as the context.
        MorePopView(this, mContext).let {
            XPopup.Builder(mContext)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .navigationBarColor(R.color.white)
                .asCustom(it)
                .show()
        }
    }

    /**
     * 弹出表单编辑弹窗
     * @param formInfoList 表单数据
     */
    private fun showFormPop(formInfoList: ArrayList<FormInfo>) {
        bottomFormPop = object : BaseBottomPopup(mContext, R.layout.pop_form_info) {
            override fun initPopupContent() {
                super.initPopupContent()
                // A blank title keeps the layout's default text.
                if (formPopTitle.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_form_title).text = formPopTitle
                }
                val recyclerView = findViewById<RecyclerView>(R.id.rv_forms)
                recyclerView.layoutManager = LinearLayoutManager(mContext)
                val adapter = FormInfoAdapter(formInfoList)
                adapter.setNewInstance(formInfoList)
                recyclerView.adapter = adapter
                val btnConfirm = findViewById<TextView>(R.id.btn_sure)
                // The check reads local_et_content from the same formInfoList items that
                // commitForm later sends.
                btnConfirm.setOnClickListener {
                    var clickAble = true
                    // The loop stops at the first empty required field, so with two of them empty
                    // only the first one's name is shown.
                    forLoop@ for (formInfo in formInfoList) {
                        if (formInfo.is_required == "1") {
                            if (formInfo.local_et_content.isEmpty()) {
                                clickAble = false
                                UIToast.showMessage(
                                    "请填写${formInfo.form_name}，${formInfo.form_name}为必填项"
                                )
                                break@forLoop
                            }
                        }
                    }
                    if (clickAble) {
                        commitForm(formInfoList)
                    }
                }
            }
        }.also {
            // Integer division runs first: on a 1920 px screen, 1920 / 9 = 213, then × 4 = 852 px
            // of maximum height.
            val height = Utils.getScreenHeight(mContext as Activity) / 9 * 4
            XPopup.Builder(mContext)
                .maxHeight(height)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .navigationBarColor(Color.parseColor("#ffffff"))
                .asCustom(it)
                .show()
        }
    }

    /**
     * 删除会议
     */
    internal fun deleteMeeting() {
        // Sends meetingId, not the displayed id text. The success path shows the server's "msg"
        // and closes the screen without checking any result code in the reply.
        val params = JSONObject()
        params.put("act", "deleteMeeting")
        params.put("ccmtvuid", Utils.getUid())
        params.put("meeting_id", meetingId)
        OkGoUtils.post(Urls.Medical_Living_Interface,
            params.toString(),
            object : CommonStringLoadingCallback() {
                override fun onSuccess(result: String) {
                    UIToast.showMessage(
                        JSONObject(result).getJSONObject("data").getString("msg")
                    )
                    //告诉主页需要刷新
                    HomeFragment.needRefresh = true
                    finish()
                }
            })
    }

    /**
     * 提交表单
     * @param formInfoList 表单数据
     */
    private fun commitForm(formInfoList: ArrayList<FormInfo>) {
        // Builds one object keyed by meeting_form_id with the text the user entered. A duplicate
        // id keeps only the last value, since put replaces the earlier entry.
        val content = JSONObject()
        for (info in formInfoList) {
            content.put(info.meeting_form_id, info.local_et_content)
        }
        //组装请求参数
        val params = JSONObject()
        params.put("act", "saveMeetingForm")
        params.put("proid", proid)
        // The answers go as a JSON string nested inside the outer JSON request, not as a nested
        // object.
        params.put("content", content.toString())
        params.put("meeting_id", meetingId)
        OkGoUtils.post(Urls.Medical_Living_Interface, params.toString(), object :
            CommonStringLoadingCallback() {
            // The reply's code is not checked: any successful response closes the form and enters
            // the meeting.
            override fun onSuccess(result: String) {
                val obj = JSONObject(result)
                val data = obj.getJSONObject("data")
                UIToast.showMessage(data.getString("msg"))
                bottomFormPop?.dismiss()

                //进入会议
                joinInMeeting()
            }
        })
    }

    /**
     * 进入会议室
     */
    private fun joinInMeeting() {
        // Closes the loading popup before leaving, since the launch happens straight from a
        // network callback.
        hideLoadPop()
        val bundle = Bundle()
        // The id comes from the displayed text, which passed the 8-character check before
        // verifyMeeting was first called.
        bundle.putInt("meetId", findViewById<TextView>(R.id.meeting_id).text.toString().toInt())
        bundle.putString("meetName", findViewById<TextView>(R.id.meeting_title).text.toString())
        bundle.putBoolean("openVideo", findViewById<SwitchCompat>(R.id.switch_camera).isChecked)
        bundle.putBoolean("openMic", findViewById<SwitchCompat>(R.id.switch_mic).isChecked)
        // Spaces are removed from the nickname, so "Li Ming" arrives as "LiMing".
        bundle.putString("liveStreamVal", liveStreamVal)
        bundle.putString(
            "nickName",
            findViewById<EditText>(R.id.meeting_nickname).text.toString().replace(" ", "")
        )
        runActivity(mContext, MeetingViewPagerActivity::class.java, bundle)
    }

    /**
     * 分享二维码
     */
    private fun showShareQRPop() {
        // The QR popup is as wide as the screen minus 30 dp, leaving 15 dp on each side.
        ShareQRPop(this, mContext).let {
            XPopup.Builder(mContext)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .hasShadowBg(true)
                .isLightStatusBar(true)
                .navigationBarColor(R.color.transparent)
                .borderRadius(100F)
                .maxWidth(Utils.getScreenWidth(mContext as Activity) - Utils.dp2px(mContext, 30F))
                .asCustom(it)
                .show()
        }
    }

    /**
     * Builds the invitation image off-screen from a separate layout and saves it through
     * ScreenShot.shoot. meetingInfo must be non-null, because its meeting_url is asserted for the
     * QR code.
     */
    internal fun saveScreenShot() {
        val layoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val inflate = layoutInflater.inflate(R.layout.screen_shot_share_meeting_qr_code, null)
        val tvMeetingName = inflate.findViewById<TextView>(R.id.tv_meeting_name)
        val tvStartTime = inflate.findViewById<TextView>(R.id.tv_from_time)
        val tvStartDate = inflate.findViewById<TextView>(R.id.tv_from_date)
        val tvEndTime = inflate.findViewById<TextView>(R.id.tv_end_time)
        val tvEndDate = inflate.findViewById<TextView>(R.id.tv_end_date)
        val tvRoomId = inflate.findViewById<TextView>(R.id.tv_room_id)

        tvMeetingName.text = meetingInfo?.meeting_name
        tvStartTime.text = meetingInfo?.meeting_start_time
        tvStartDate.text = meetingInfo?.meeting_start_date
        tvEndTime.text = meetingInfo?.meeting_end_time
        tvEndDate.text = meetingInfo?.meeting_end_date
        // The room number shown on the image is meetingInfo.roomid, not the meetingId field.
        tvRoomId.text = meetingInfo?.roomid

        val ivQrCode = inflate.findViewById<ImageView>(R.id.qr_code)
        val size = Utils.dp2px(mContext, 120F)
        // The QR code encodes meeting_url at 120 dp square, and the app logo is then drawn over
        // it.
        val qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(meetingInfo!!.meeting_url, size, size)
        val drawable = ContextCompat.getDrawable(mContext, R.mipmap.img_app_logo)
        ivQrCode.setImageBitmap(QRCodeUtil.addLogo(qrCodeBitmap, drawable!!.toBitmap()))

        val llShareInfo = inflate.findViewById<LinearLayout>(R.id.ll_share_info)
        val llTime = inflate.findViewById<LinearLayout>(R.id.ll_time)
        val layoutParams = llTime.layoutParams
        // Sets the time row's width to the screen width minus 50 dp before the capture, since the
        // view is never laid out on screen.
        layoutParams.width = Utils.getScreenWidth(mContext as Activity) - Utils.dp2px(mContext, 50F)

        // The capture uses the full screen width and a height that getLongHeight measures from the
        // share-info block.
        ScreenShot.shoot(
            inflate,
            Utils.getScreenWidth(mContext as Activity),
            Utils.getLongHeight(llShareInfo),
            mContext,
            "已成功保存会议邀请码图片到相册"
        )
    }

    /**
     * 添加分享点击事件
     */
    private fun initShare() {
        // Adds a floating share button over the activity's content, at the top right. It sits the
        // status bar height plus 15 dp from the top and 55 dp from the right edge.
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.dialog_share_file, null)
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.RIGHT or Gravity.TOP
        lp.topMargin = ImmersionBar.getStatusBarHeight(this) + Utils.dp2px(mContext, 15F)
        lp.rightMargin = Utils.dp2px(this, 55f)
        this.addContentView(layout, lp)
        layout.setOnClickListener {
            // Taps that come too close together are ignored, so repeated taps do not stack several
            // share sheets.
            if (isFastClick()) {
                return@setOnClickListener
            }
            //进行分享
            ShareUI(mContext).let { shareUi ->
                shareUi.show()

                // The numbers are the item types that the switch below acts on: 1 is QQ, 3 is
                // WeChat and 6 is copy.
                val qqShare = ShareItem(R.mipmap.ic_share_qq, "QQ", 1)
                val wxFriendShare = ShareItem(R.mipmap.ic_share_wechat_friend, "微信", 3)
                val copyShare = ShareItem(R.mipmap.ic_share_link, "复制邀请", 6)

                val shareList = ArrayList<ShareItem>()
                // Items are added in the order WeChat, QQ, copy, whatever order they were created
                // in.
                shareList.add(wxFriendShare)
                shareList.add(qqShare)
                shareList.add(copyShare)
                shareUi.setShareData(shareList)

                shareUi.setOnItemClickListener {
                    ShareHelper().let { shareHelper ->
                        shareHelper.initConfig(this, mContext)
                        when (it.type) {
                            6 -> { //复制链接
                                // Every branch asserts meetingInfo, so it must be loaded before
                                // any share item is chosen.
                                shareHelper.copy2Clipboard(mContext, meetingInfo!!.meeting_invite)
                                UIToast.showMessage("邀请信息已复制到剪贴板")
                            }
                            3 -> { //微信好友
                                shareHelper.share2WxFriend(
                                    meetingInfo!!.meeting_name,
                                    meetingInfo!!.meeting_invite,
                                    "",
                                    meetingInfo!!.meeting_url
                                )
                            }
                            1 -> { //QQ
                                shareHelper.shareQQ(
                                    meetingInfo!!.meeting_name,
                                    meetingInfo!!.meeting_invite,
                                    "",
                                    meetingInfo!!.meeting_url
                                )
                            }
                        }
                        // Runs for any item type, including types that have no branch above.
                        shareUi.dismiss()
                    }
                }
            }
        }
    }

    override fun onComplete(platform: Platform?, action: Int, result: HashMap<String, Any>?) {
        // Called when a share finishes; shows the same message whatever the platform or action.
        UIToast.showMessage("分享成功")
    }

    override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
        // Chooses the message by comparing the error's message text with exception names, so any
        // other message falls back to a general share-error toast.
        when (throwable!!.message) {
            "WechatClientNotExistException" -> UIToast.showMessage("请先安装微信")
            "QQClientNotExistException" -> UIToast.showMessage("请先安装QQ")
            else -> UIToast.showMessage("分享错误")
        }
    }

    override fun onCancel(platform: Platform?, action: Int) {
        // Shown whenever the user cancels a share on any platform.
        UIToast.showMessage("取消分享")
    }

}
