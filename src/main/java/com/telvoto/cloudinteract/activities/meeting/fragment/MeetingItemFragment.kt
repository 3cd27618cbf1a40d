/*
 * Shows up to nine meeting members as a grid of video tiles and highlights who is speaking. Each
 * tile is one index into eight parallel view lists filled by initVideoView, so index i in every
 * list refers to the same tile. setData binds members to tiles in order and resets the rest, and
 * setNull resets all of them. setMemberIsTalking reads back the user ids those calls stored on the
 * video views, so it can light a tile only after setData has bound it. setMineIsTalking drives
 * only tile 0, through a delayed hide on the shared handler.
 */
package com.telvoto.cloudinteract.activities.meeting.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting
import com.qualerex.cloudroomvideosdk.VideoUIView
import com.qualerex.cloudroomvideosdk.model.UsrVideoId
import com.qualerex.cloudroomvideosdk.model.VSTATUS
import com.telvoto.baselibrary.base.BaseFragment
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.meeting.MeetingViewPagerActivity
import com.telvoto.cloudinteract.activities.meeting.bean.MemberInfoExtends

class MeetingItemFragment:BaseFragment() {
    /**
     * Together with talkingBg below, these lists are indexed in parallel; entry k of each list
     * belongs to tile k+1 of the layout.
     */
    private val videoViewList = ArrayList<VideoUIView>()
    private val nameViewList = ArrayList<TextView>()
    private val waitViewList = ArrayList<ImageView>()
    private val llNameViewList = ArrayList<LinearLayout>()
    private val tvIsMeViewList = ArrayList<TextView>()
    private val bgViewList = ArrayList<ImageView>()
    private val flList = ArrayList<FrameLayout>()

    private val talkingBg = ArrayList<View>()


    companion object {
        fun newInstance(id: String): MeetingItemFragment{
            val bundle = Bundle()
            bundle.putString("id",id)
            val fragment = MeetingItemFragment()
            fragment.arguments = bundle

            return fragment
        }
        // Builds a fresh id-to-member map on every call, so each lookup walks all of members; with
        // duplicate user ids the last one in the list wins.
        fun findMemberByUserId(userId:String,members:ArrayList<MemberInfoExtends>):MemberInfoExtends{
            val map = HashMap<String,MemberInfoExtends>()
            for (mie in members) {
                 map[mie.userId] = mie
            }
            return map[userId]!!
        }
    }
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_meeting_item
    }
    override fun initWidget(root: View) {
        super.initWidget(root)
        // A tap anywhere on the grid calls topBottomView on the host, so this fragment must be
        // attached to MeetingViewPagerActivity or the cast fails.
        view!!.findViewById<LinearLayout>(R.id.ll_all).setOnClickListener {
            (requireActivity() as MeetingViewPagerActivity).topBottomView()
        }
        initVideoView()
    }
    private fun initVideoView(){
        // The order of the ids is what keeps the lists parallel, and every list must end with nine
        // entries because setData and setNull index up to 8.
        videoViewList.add(view!!.findViewById(R.id.camera_view_1))
        videoViewList.add(view!!.findViewById(R.id.camera_view_2))
        videoViewList.add(view!!.findViewById(R.id.camera_view_3))
        videoViewList.add(view!!.findViewById(R.id.camera_view_4))
        videoViewList.add(view!!.findViewById(R.id.camera_view_5))
        videoViewList.add(view!!.findViewById(R.id.camera_view_6))
        videoViewList.add(view!!.findViewById(R.id.camera_view_7))
        videoViewList.add(view!!.findViewById(R.id.camera_view_8))
        videoViewList.add(view!!.findViewById(R.id.camera_view_9))
        nameViewList.add(view!!.findViewById(R.id.user_name_1))
        nameViewList.add(view!!.findViewById(R.id.user_name_2))
        nameViewList.add(view!!.findViewById(R.id.user_name_3))
        nameViewList.add(view!!.findViewById(R.id.user_name_4))
        nameViewList.add(view!!.findViewById(R.id.user_name_5))
        nameViewList.add(view!!.findViewById(R.id.user_name_6))
        nameViewList.add(view!!.findViewById(R.id.user_name_7))
        nameViewList.add(view!!.findViewById(R.id.user_name_8))
        nameViewList.add(view!!.findViewById(R.id.user_name_9))
        waitViewList.add(view!!.findViewById(R.id.camera_view_none_1))
        waitViewList.add(view!!.findViewById(R.id.camera_view_none_2))
        waitViewList.add(view!!.findViewById(R.id.camera_view_none_3))
        waitViewList.add(view!!.findViewById(R.id.camera_view_none_4))
        waitViewList.add(view!!.findViewById(R.id.camera_view_none_5))
        waitViewList.add(view!!.findViewById(R.id.camera_view_none_6))
        waitViewList.add(view!!.findViewById(R.id.camera_view_none_7))
        waitViewList.add(view!!.findViewById(R.id.camera_view_none_8))
        waitViewList.add(view!!.findViewById(R.id.camera_view_none_9))
        llNameViewList.add(view!!.findViewById(R.id.ll_name_1))
        llNameViewList.add(view!!.findViewById(R.id.ll_name_2))
        llNameViewList.add(view!!.findViewById(R.id.ll_name_3))
        llNameViewList.add(view!!.findViewById(R.id.ll_name_4))
        llNameViewList.add(view!!.findViewById(R.id.ll_name_5))
        llNameViewList.add(view!!.findViewById(R.id.ll_name_6))
        llNameViewList.add(view!!.findViewById(R.id.ll_name_7))
        llNameViewList.add(view!!.findViewById(R.id.ll_name_8))
        llNameViewList.add(view!!.findViewById(R.id.ll_name_9))

        tvIsMeViewList.add(view!!.findViewById(R.id.user_name_is_me_1))
        tvIsMeViewList.add(view!!.findViewById(R.id.user_name_is_me_2))
        tvIsMeViewList.add(view!!.findViewById(R.id.user_name_is_me_3))
        tvIsMeViewList.add(view!!.findViewById(R.id.user_name_is_me_4))
        tvIsMeViewList.add(view!!.findViewById(R.id.user_name_is_me_5))
        tvIsMeViewList.add(view!!.findViewById(R.id.user_name_is_me_6))
        tvIsMeViewList.add(view!!.findViewById(R.id.user_name_is_me_7))
        tvIsMeViewList.add(view!!.findViewById(R.id.user_name_is_me_8))
        tvIsMeViewList.add(view!!.findViewById(R.id.user_name_is_me_9))
        bgViewList.add(view!!.findViewById(R.id.img_bg_1))
        bgViewList.add(view!!.findViewById(R.id.img_bg_2))
        bgViewList.add(view!!.findViewById(R.id.img_bg_3))
        bgViewList.add(view!!.findViewById(R.id.img_bg_4))
        bgViewList.add(view!!.findViewById(R.id.img_bg_5))
        bgViewList.add(view!!.findViewById(R.id.img_bg_6))
        bgViewList.add(view!!.findViewById(R.id.img_bg_7))
        bgViewList.add(view!!.findViewById(R.id.img_bg_8))
        bgViewList.add(view!!.findViewById(R.id.img_bg_9))
        flList.add(view!!.findViewById(R.id.fl_1))
        flList.add(view!!.findViewById(R.id.fl_2))
        flList.add(view!!.findViewById(R.id.fl_3))
        flList.add(view!!.findViewById(R.id.fl_4))
        flList.add(view!!.findViewById(R.id.fl_5))
        flList.add(view!!.findViewById(R.id.fl_6))
        flList.add(view!!.findViewById(R.id.fl_7))
        flList.add(view!!.findViewById(R.id.fl_8))
        flList.add(view!!.findViewById(R.id.fl_9))
        talkingBg.add(view!!.findViewById<View>(R.id.bg_talking_1))
        talkingBg.add(view!!.findViewById<View>(R.id.bg_talking_2))
        talkingBg.add(view!!.findViewById<View>(R.id.bg_talking_3))
        talkingBg.add(view!!.findViewById<View>(R.id.bg_talking_4))
        talkingBg.add(view!!.findViewById<View>(R.id.bg_talking_5))
        talkingBg.add(view!!.findViewById<View>(R.id.bg_talking_6))
        talkingBg.add(view!!.findViewById<View>(R.id.bg_talking_7))
        talkingBg.add(view!!.findViewById<View>(R.id.bg_talking_8))
        talkingBg.add(view!!.findViewById<View>(R.id.bg_talking_9))


        // Tablets size tiles from the screen height so three rows fit, with width = height / 1.78;
        // phones size from the width so three columns fit, and keep the layout's width.
        if (Utils.isPad(mContext)){
            // Example: a 1600 px screen at density 2 is 800 dp; 800 / 3 = 266.7, minus 10 gives
            // 256.7 dp, about 513 px high and 513 / 1.78 = 288 px wide.
            val flHeightDp = Utils.px2dp(mContext,(Utils.getScreenHeight(requireActivity())/3.toDouble()).toFloat())-10
            val flheight = Utils.dp2px(mContext, flHeightDp.toFloat())
            val flWidth = (flheight / 1.78).toInt()
            for (fl in flList) {
                fl.layoutParams.height = flheight
                fl.layoutParams.width = flWidth
            }
        }else{
            // Example: 1080 px wide at density 3, so 30 dp = 90 px; (1080 - 90) / 3 = 330 px wide
            // and 330 * 1.78 = 587 px high.
            val flWidth = (Utils.getScreenWidth(requireActivity()) - Utils.dp2px(mContext,30f)) / 3
            val fLHeight = (flWidth * 1.78).toInt()
            for (fl in flList) {
                fl.layoutParams.height = fLHeight
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only tablets are resized on rotation; phone tiles keep the height from initVideoView.
        // screenHeightDp is already in dp, so 900 dp gives 300 - 10 = 290 dp high, and that height
        // in px / 1.78 wide.
        if (Utils.isPad(mContext)){
            val flHeight = Utils.dp2px(mContext, ((newConfig.screenHeightDp / 3.toDouble())-10).toFloat())
            val flWidth = (flHeight / 1.78).toInt()
            for (fl in flList) {
                fl.layoutParams.height = flHeight
                fl.layoutParams.width = flWidth
            }
        }
    }

    /**
     * Members fill tiles 0 onward in list order; more than nine members would index past the
     * nine-entry lists.
     */
    fun setData(members: ArrayList<MemberInfoExtends>){

        var myid = QualerexVideoMeeting.getInstance().myUserID
        for ( i in members.indices){
            videoViewList[i].visibility = View.VISIBLE
            // The user id bound here is what setMemberIsTalking later reads back to find this
            // tile's member.
            videoViewList[i].setUsrVideoId(UsrVideoId(members[i].userId, -1))
            llNameViewList[i].visibility = View.VISIBLE
            nameViewList[i].text = members[i].nickName
            if (members[i].userId.equals(myid)){
                tvIsMeViewList[i].visibility = View.VISIBLE
            }else{
                tvIsMeViewList[i].visibility = View.GONE
            }
            waitViewList[i].visibility = View.GONE
            val status = members[i].videoStatus
            // Open or opening video shows the live view on a black frame; any other status hides
            // the video and shows the placeholder background instead.
            if (status==VSTATUS.VOPENING||status==VSTATUS.VOPEN){
                bgViewList[i].visibility = View.GONE
                videoViewList[i].visibility = View.VISIBLE
                flList[i].setBackgroundResource(R.drawable.member_black)
            }else{
                bgViewList[i].visibility = View.VISIBLE
                videoViewList[i].visibility = View.GONE
                flList[i].setBackgroundResource(R.drawable.member_no_talking)
            }

        }
        // Resets the unused tiles from members.size through 8; their empty user id makes
        // setMemberIsTalking skip them. With nine members the range 9..8 is empty and nothing is
        // reset.
        for (i in members.size..8){
            videoViewList[i].visibility = View.GONE
            videoViewList[i].setUsrVideoId(UsrVideoId("", -1))
            llNameViewList[i].visibility = View.GONE
            waitViewList[i].visibility = View.VISIBLE
            bgViewList[i].visibility = View.GONE
            flList[i].setBackgroundResource(R.drawable.member_no_talking)
        }
    }
    /**
     * Puts all nine tiles into the same waiting state that setData gives its unused tiles,
     * including the empty user id.
     */
    fun setNull(){
        for (i in 0..8){
            videoViewList[i].visibility = View.GONE
            videoViewList[i].setUsrVideoId(UsrVideoId("", -1))
            llNameViewList[i].visibility = View.GONE
            waitViewList[i].visibility = View.VISIBLE
            bgViewList[i].visibility = View.GONE
            flList[i].setBackgroundResource(R.drawable.member_no_talking)
        }
    }
    /**
     * Every userId bound to a tile must appear in members, or findMemberByUserId throws; unused
     * tiles hold an empty one and are skipped. Only a level above 1 counts as talking.
     */
    fun setMemberIsTalking(members: ArrayList<MemberInfoExtends>){
        for ( i in videoViewList.indices){
            // Relies on the empty id written by setData or setNull to tell bound tiles from free
            // ones.
            if (!videoViewList[i].getUsrVideoId().userId.isNullOrEmpty()){
                val userId = videoViewList[i].usrVideoId.userId
                val member = findMemberByUserId(userId!!, members)
                if (member.talkingLevel>1){
                    talkingBg[i].visibility= View.VISIBLE
                }else{
                    talkingBg[i].visibility =View.GONE
                }
            }
        }
    }
    /**
     * Created with no looper, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    val handler = Handler()
    private val talkingRun = Runnable { talkingBg[0].visibility =View.GONE }
    /**
     * Treats tile 0 as the local user's tile. A level above 1 shows the highlight at once and
     * cancels any pending hide; a quieter call schedules the hide 1000 ms later, restarting that
     * delay each time. Example: level 3 at 0 ms shows it, level 0 at 200 ms schedules a hide at
     * 1200 ms, and level 2 at 700 ms cancels it, so the highlight stays on.
     */
    fun setMineIsTalking(talkingLevel:Int){
         if (talkingLevel>1){
             //持续说话
             handler.removeCallbacks(talkingRun)
             talkingBg[0].visibility = View.VISIBLE
         }else{
             handler.removeCallbacks(talkingRun)
             handler.postDelayed(talkingRun,1000)
         }

    }
}
