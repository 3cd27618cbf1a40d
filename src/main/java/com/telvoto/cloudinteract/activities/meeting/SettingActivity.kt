/*
 * Lets the user view and change the meeting's video resolution and frame rate. On setup, the
 * activity shows the current values from the QualerexVideoMeeting config and makes two rows open
 * popup pickers. Each picker lists the entries of a string array resource in a RecyclerView.
 * Tapping an entry reads the config, changes one field, sets maxbps to -1, writes the config back
 * to the singleton, refreshes the matching label and closes the popup. Each label is refilled from
 * the singleton after the write, not from the tapped text.
 */
package com.telvoto.cloudinteract.activities.meeting

import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting
import com.qualerex.cloudroomvideosdk.model.Size
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.dialog.BaseCenterPop
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import com.lxj.xpopup.XPopup

class SettingActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initWidget() {
        super.initWidget()

        setTitleText("设置")

        // The status bar gets dark text when Utils.getDarkModeStatus returns false. The navigation
        // bar is white with dark icons.
        ImmersionBar.with(this)
            .statusBarDarkFont(!Utils.getDarkModeStatus(mContext))
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()


        findViewById<FrameLayout>(R.id.btn_resolution).setOnClickListener {
            showVideoResolutionDialog()
        }

        findViewById<FrameLayout>(R.id.btn_fps).setOnClickListener {
            showVideoFpsDialog()
        }

        // Both labels are filled once here. Afterwards, only the two pickers' click handlers
        // update them.
        findViewById<TextView>(R.id.tv_video_size).text = QualerexVideoMeeting.getInstance().videoCfg.size.toString()
        findViewById<TextView>(R.id.tv_fps).text = QualerexVideoMeeting.getInstance().videoCfg.fps.toString() + "fps"
    }

    private fun showVideoResolutionDialog(){
        // The resolution list is read once, before the popup is built, and the adapter below
        // captures it as its data.
        val videoSizes = getStringArray(R.array.videosizes)

        XPopup.Builder(mContext)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .hasShadowBg(true)
            .asCustom(object : BaseCenterPop(mContext, R.layout.dialog_select_type) {
                override fun initPopupContent() {
                    super.initPopupContent()
                    val rv_type_selected = findViewById<RecyclerView>(R.id.rv_type_selected)

                    rv_type_selected.layoutManager = LinearLayoutManager(this@SettingActivity.mContext)

                    // Each row shows the raw array entry, so the click handler parses the same
                    // text the user sees.
                    var sizeAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_type, videoSizes) {
                        override fun convert(helper: BaseViewHolder, item: String) {
                            helper.setText(R.id.tv, item)
                        }
                    }

                    sizeAdapter.setOnItemClickListener { adapter, view, position ->
                        // entries are "<width>x<height>"
                        val size = (adapter.data[position] as String).split("x")
                        val videoCfg = QualerexVideoMeeting.getInstance().videoCfg
                        // An entry such as "1280x720" splits into "1280" and "720", giving
                        // Size(1280, 720). An entry without an "x" makes size[1] throw, and a
                        // non-numeric part throws NumberFormatException.
                        videoCfg.size = Size(size[0].toInt(), size[1].toInt())
                        videoCfg.maxbps = -1
                        // Assigning the changed object back to videoCfg hands the change to the
                        // singleton. The label below then reads from the singleton again.
                        QualerexVideoMeeting.getInstance().videoCfg = videoCfg;
                        this@SettingActivity.findViewById<TextView>(R.id.tv_video_size).text = QualerexVideoMeeting.getInstance().videoCfg.size.toString()

                        dismiss()
                    }

                    rv_type_selected.setAdapter(sizeAdapter)

                }


            })
            .show();
    }

    private fun showVideoFpsDialog(){
        var selectedFps = QualerexVideoMeeting.getInstance().videoCfg.fps;

        XPopup.Builder(mContext)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .hasShadowBg(true)
            .asCustom(object : BaseCenterPop(mContext, R.layout.dialog_select_type) {
                override fun initPopupContent() {
                    super.initPopupContent()
                    val rv_type_selected = findViewById<RecyclerView>(R.id.rv_type_selected)

                    rv_type_selected.layoutManager = LinearLayoutManager(this@SettingActivity.mContext)

                    // Unlike the resolution picker, this picker loads its array when the popup
                    // content is set up.
                    var fpsAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_type, this@SettingActivity.getStringArray(R.array.fps)) {
                        override fun convert(helper: BaseViewHolder, item: String) {
                            // Entries are bare numbers and the suffix is added only for display.
                            // adapter.data therefore keeps text like "30", which the click handler
                            // passes to toInt.
                            helper.setText(R.id.tv, "${item}fps")
                        }
                    }

                    fpsAdapter.setOnItemClickListener { adapter, view, position ->
                        val fps = (adapter.data[position] as String).toInt()
                        val videoCfg = QualerexVideoMeeting.getInstance().videoCfg
                        videoCfg.fps = fps
                        // This sets maxbps to -1 exactly as a resolution change does.
                        videoCfg.maxbps = -1
                        QualerexVideoMeeting.getInstance().videoCfg = videoCfg;
                        this@SettingActivity.findViewById<TextView>(R.id.tv_fps).text = QualerexVideoMeeting.getInstance().videoCfg.fps.toString() + "fps"

                        dismiss()
                    }

                    rv_type_selected.setAdapter(fpsAdapter)

                }


            })
            .show();
    }

    /**
     * Copies each resource entry, in order, into a new ArrayList, which both adapters receive as
     * their data. An empty array yields an empty list and an empty picker.
     */
    fun getStringArray(arrayID: Int): ArrayList<String> {
        val sa = resources.getStringArray(arrayID)
        val result = ArrayList<String>()
        for (s in sa) {
            result.add(s)
        }
        return result
    }
}
