/*
 * Builds layouts for the SDK's video mixer: each function turns an ordered list of member ids into
 * a list of MixerCotent items, each placed by a Rect, and writes the output size into the MixerCfg
 * it is passed. Both layout functions first copy the meeting's current screen sharer into the
 * top-level `sharer`, so that value is refreshed on every call and then decides where the shared
 * screen appears. mixScreen tiles one to six members in a grid, while mixScreenLikeTencentMeeting
 * uses one large area and one small area, with name captions resolved through `_allMember`.
 */
package com.telvoto.cloudinteract.activities.meeting.util

import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting
import com.qualerex.cloudroomvideosdk.model.MixerCfg
import com.qualerex.cloudroomvideosdk.model.MixerCotent
import com.qualerex.cloudroomvideosdk.model.Size
import com.telvoto.baselibrary.utils.LogUtil
import com.telvoto.cloudinteract.activities.meeting.bean.MemberInfoExtends

/**
 * Read only by findNameById, so it must be assigned before mixScreenLikeTencentMeeting builds a
 * caption; reading it earlier throws UninitializedPropertyAccessException.
 */
lateinit var _allMember: List<MemberInfoExtends>
/**
 * Shared by both layout functions and overwritten at the start of each call; an empty value means
 * no one is sharing.
 */
var sharer: String = ""

/**
 * Handles list sizes 1 to 6 only; for 0 or more than 6 it returns an empty list and leaves
 * dstResolution unchanged. Items are added in the same order as memberIdList, so the list order
 * matches the id order.
 */
fun mixScreen(memberIdList: ArrayList<String>, mixerCfg: MixerCfg): ArrayList<MixerCotent> {
    if (QualerexVideoMeeting.getInstance().screenSharer.isNotEmpty()) {
        sharer = QualerexVideoMeeting.getInstance().screenSharer
        LogUtil.e("******", "有人分享了$sharer")
    } else {
        // Logs before clearing, so the message shows the previous sharer id.
        LogUtil.e("******", "有人取消分享了$sharer")
        sharer = ""
    }

    // Holds the last index whose id equals `sharer`; it stays -1 when the sharer is not in the
    // list, and -1 matches no `when` branch below, so every tile then stays a camera video.
    var sharerIndex: Int = -1
    memberIdList.forEachIndexed { index, s ->
        if (s == sharer) {
            sharerIndex = index
        }
    }
    val list: ArrayList<MixerCotent> = ArrayList()
    if (memberIdList.size == 1) {
        // A lone sharer is shown twice. At 1080x960, the camera takes the left half (0,0,540,960)
        // and the remote screen takes the right half (540,0,1080,960).
        val isSharer = memberIdList[0] == sharer
        mixerCfg.dstResolution = Size(1080, 960)
        if (isSharer) {
            val sharerRect = Rect(0, 0, mixerCfg.dstResolution.width / 2, mixerCfg.dstResolution.height)
            val rect1 = Rect(mixerCfg.dstResolution.width / 2, 0, mixerCfg.dstResolution.width, mixerCfg.dstResolution.height)
            val mixerCotent = MixerCotent.createVideoContent(memberIdList[0], -1, sharerRect)
            val shareContent = MixerCotent.createRemoteScreenContent(rect1)
            list.add(mixerCotent)
            list.add(shareContent)
        } else {
            // The width / 4 * 3 expression divides first, then multiplies. At 1080 this gives a
            // centered 540-wide column from 270 to 810.
            val rect = Rect(mixerCfg.dstResolution.width / 4, 0, mixerCfg.dstResolution.width / 4 * 3, mixerCfg.dstResolution.height)
            val mixerCotent = MixerCotent.createVideoContent(memberIdList[0], -1, rect)
            list.add(mixerCotent)
        }
    }
    if (memberIdList.size == 2) {
        mixerCfg.dstResolution = Size(1080, 960)
        val rect0 = Rect(0, 0, mixerCfg.dstResolution.width / 2, mixerCfg.dstResolution.height)
        val rect1 = Rect(mixerCfg.dstResolution.width / 2, 0, mixerCfg.dstResolution.width, mixerCfg.dstResolution.height)
        var mixerCotent0 = MixerCotent.createVideoContent(memberIdList[0], -1, rect0)
        var mixerCotent1 = MixerCotent.createVideoContent(memberIdList[1], -1, rect1)

        // The sharer's tile keeps its rect but shows remote screen content instead of their
        // camera, so the sharer's camera does not appear in this layout.
        when (sharerIndex) {
            0 -> {
                mixerCotent0 = MixerCotent.createRemoteScreenContent(rect0)
            }
            1 -> {
                mixerCotent1 = MixerCotent.createRemoteScreenContent(rect1)
            }
        }
        list.add(mixerCotent0)
        list.add(mixerCotent1)
    }
    if (memberIdList.size == 3) {
        // Portrait canvas: two 540x960 tiles on top, and the third tile centered below from x 270
        // to 810 and y 960 to 1920.
        mixerCfg.dstResolution = Size(1080, 1920)
        val rect0 = Rect(0, 0, mixerCfg.dstResolution.width / 2, mixerCfg.dstResolution.height / 2)
        var mixerCotent0 = MixerCotent.createVideoContent(memberIdList[0], -1, rect0)

        val rect1 = Rect(mixerCfg.dstResolution.width / 2, 0, mixerCfg.dstResolution.width, mixerCfg.dstResolution.height / 2)
        var mixerCotent1 = MixerCotent.createVideoContent(memberIdList[1], -1, rect1)

        val rect2 = Rect(mixerCfg.dstResolution.width / 4, mixerCfg.dstResolution.height / 2, mixerCfg.dstResolution.width / 4 * 3, mixerCfg.dstResolution.height)
        var mixerCotent2 = MixerCotent.createVideoContent(memberIdList[2], -1, rect2)

        when (sharerIndex) {
            0 -> {
                mixerCotent0 = MixerCotent.createRemoteScreenContent(rect0)
            }
            1 -> {
                mixerCotent1 = MixerCotent.createRemoteScreenContent(rect1)
            }
            2 -> {
                mixerCotent2 = MixerCotent.createRemoteScreenContent(rect2)
            }
        }
        list.add(mixerCotent0)
        list.add(mixerCotent1)
        list.add(mixerCotent2)

    }
    if (memberIdList.size == 4) {
        // A 2x2 grid of 432x500 cells; the same 864x1000 canvas is reused for five and six
        // members.
        mixerCfg.dstResolution = Size(864, 1000)

        val rect0 = Rect(0, 0, mixerCfg.dstResolution.width / 2, mixerCfg.dstResolution.height / 2)
        var mixerCotent0 = MixerCotent.createVideoContent(memberIdList[0], -1, rect0)

        val rect1 = Rect(mixerCfg.dstResolution.width / 2, 0, mixerCfg.dstResolution.width, mixerCfg.dstResolution.height / 2)
        var mixerCotent1 = MixerCotent.createVideoContent(memberIdList[1], -1, rect1)

        val rect2 = Rect(0, mixerCfg.dstResolution.height / 2, mixerCfg.dstResolution.width / 2, mixerCfg.dstResolution.height)
        var mixerCotent2 = MixerCotent.createVideoContent(memberIdList[2], -1, rect2)

        val rect3 = Rect(mixerCfg.dstResolution.width / 2, mixerCfg.dstResolution.height / 2, mixerCfg.dstResolution.width, mixerCfg.dstResolution.height)
        var mixerCotent3 = MixerCotent.createVideoContent(memberIdList[3], -1, rect3)

        when (sharerIndex) {
            0 -> {
                mixerCotent0 = MixerCotent.createRemoteScreenContent(rect0)
            }
            1 -> {
                mixerCotent1 = MixerCotent.createRemoteScreenContent(rect1)
            }
            2 -> {
                mixerCotent2 = MixerCotent.createRemoteScreenContent(rect2)
            }
            3 -> {
                mixerCotent3 = MixerCotent.createRemoteScreenContent(rect3)
            }
        }

        list.add(mixerCotent0)
        list.add(mixerCotent1)
        list.add(mixerCotent2)
        list.add(mixerCotent3)
    }
    if (memberIdList.size == 5) {
        mixerCfg.dstResolution = Size(864, 1000)

        // Five members: the top row is split into thirds at 288 and 576. The two bottom tiles are
        // centered, spanning 144 to 432 and 432 to 720, so a 144-wide gap is left on each side.
        val rect0 = Rect(0, 0, mixerCfg.dstResolution.width / 3, mixerCfg.dstResolution.height / 2)
        var mixerCotent0 = MixerCotent.createVideoContent(memberIdList[0], -1, rect0)

        val rect1 = Rect(mixerCfg.dstResolution.width / 3, 0, mixerCfg.dstResolution.width / 3 * 2, mixerCfg.dstResolution.height / 2)
        var mixerCotent1 = MixerCotent.createVideoContent(memberIdList[1], -1, rect1)

        val rect2 = Rect(mixerCfg.dstResolution.width / 3 * 2, 0, mixerCfg.dstResolution.width, mixerCfg.dstResolution.height / 2)
        var mixerCotent2 = MixerCotent.createVideoContent(memberIdList[2], -1, rect2)

        val rect3 = Rect(mixerCfg.dstResolution.width / 6, mixerCfg.dstResolution.height / 2, mixerCfg.dstResolution.width / 2, mixerCfg.dstResolution.height)
        var mixerCotent3 = MixerCotent.createVideoContent(memberIdList[3], -1, rect3)

        val rect4 = Rect(mixerCfg.dstResolution.width / 2, mixerCfg.dstResolution.height / 2, mixerCfg.dstResolution.width / 6 * 5, mixerCfg.dstResolution.height)
        var mixerCotent4 = MixerCotent.createVideoContent(memberIdList[4], -1, rect4)

        when (sharerIndex) {
            0 -> {
                mixerCotent0 = MixerCotent.createRemoteScreenContent(rect0)
            }
            1 -> {
                mixerCotent1 = MixerCotent.createRemoteScreenContent(rect1)
            }
            2 -> {
                mixerCotent2 = MixerCotent.createRemoteScreenContent(rect2)
            }
            3 -> {
                mixerCotent3 = MixerCotent.createRemoteScreenContent(rect3)
            }
            4 -> {
                mixerCotent4 = MixerCotent.createRemoteScreenContent(rect4)
            }
        }

        list.add(mixerCotent0)
        list.add(mixerCotent1)
        list.add(mixerCotent2)
        list.add(mixerCotent3)
        list.add(mixerCotent4)
    }
    if (memberIdList.size == 6) {
        mixerCfg.dstResolution = Size(864, 1000)

        val rect0 = Rect(0, 0, mixerCfg.dstResolution.width / 3, mixerCfg.dstResolution.height / 2)
        var mixerCotent0 = MixerCotent.createVideoContent(memberIdList[0], -1, rect0)

        val rect1 = Rect(mixerCfg.dstResolution.width / 3, 0, mixerCfg.dstResolution.width / 3 * 2, mixerCfg.dstResolution.height / 2)
        var mixerCotent1 = MixerCotent.createVideoContent(memberIdList[1], -1, rect1)

        val rect2 = Rect(mixerCfg.dstResolution.width / 3 * 2, 0, mixerCfg.dstResolution.width, mixerCfg.dstResolution.height / 2)
        var mixerCotent2 = MixerCotent.createVideoContent(memberIdList[2], -1, rect2)

        // Six members: a full 3x2 grid of 288x500 cells, with indices 0 to 2 on top and 3 to 5
        // below.
        val rect3 = Rect(0, mixerCfg.dstResolution.height / 2, mixerCfg.dstResolution.width / 3, mixerCfg.dstResolution.height)
        var mixerCotent3 = MixerCotent.createVideoContent(memberIdList[3], -1, rect3)

        val rect4 = Rect(mixerCfg.dstResolution.width / 3, mixerCfg.dstResolution.height / 2, mixerCfg.dstResolution.width / 3 * 2, mixerCfg.dstResolution.height)
        var mixerCotent4 = MixerCotent.createVideoContent(memberIdList[4], -1, rect4)

        val rect5 = Rect(mixerCfg.dstResolution.width / 3 * 2, mixerCfg.dstResolution.height / 2, mixerCfg.dstResolution.width, mixerCfg.dstResolution.height)
        var mixerCotent5 = MixerCotent.createVideoContent(memberIdList[5], -1, rect5)

        when (sharerIndex) {
            0 -> {
                mixerCotent0 = MixerCotent.createRemoteScreenContent(rect0)
            }
            1 -> {
                mixerCotent1 = MixerCotent.createRemoteScreenContent(rect1)
            }
            2 -> {
                mixerCotent2 = MixerCotent.createRemoteScreenContent(rect2)
            }
            3 -> {
                mixerCotent3 = MixerCotent.createRemoteScreenContent(rect3)
            }
            4 -> {
                mixerCotent4 = MixerCotent.createRemoteScreenContent(rect4)
            }
            5 -> {
                mixerCotent5 = MixerCotent.createRemoteScreenContent(rect5)
            }
        }

        list.add(mixerCotent0)
        list.add(mixerCotent1)
        list.add(mixerCotent2)
        list.add(mixerCotent3)
        list.add(mixerCotent4)
        list.add(mixerCotent5)
    }
    return list
}

/**
 * 腾讯会议风格混屏
 */
fun mixScreenLikeTencentMeeting(memberIdList: ArrayList<String>, mixerCfg: MixerCfg): ArrayList<MixerCotent> {
    // Same sharer refresh as in mixScreen. Unlike mixScreen, this path also builds captions, so it
    // depends on `_allMember` being set.
    if (QualerexVideoMeeting.getInstance().screenSharer.isNotEmpty()) {
        sharer = QualerexVideoMeeting.getInstance().screenSharer
        LogUtil.e("******", "有人分享了$sharer")
    } else {
        LogUtil.e("******", "有人取消分享了$sharer")
        sharer = ""
    }

    // 腾讯会议风格混屏输出分辨率
    mixerCfg.dstResolution = Size(810, 960)
    // At 810x960, rect is the left two-thirds (0,0,540,960) and rect1 is the top half of the right
    // third (540,0,810,480). The bottom-right quarter is never filled.
    val list: ArrayList<MixerCotent> = ArrayList()

    // 屏幕布局区
    val rect = Rect(0, 0, mixerCfg.dstResolution.width / 3 * 2, mixerCfg.dstResolution.height)
    // 视频布局区
    val rect1 = Rect(mixerCfg.dstResolution.width / 3 * 2, 0, mixerCfg.dstResolution.width, mixerCfg.dstResolution.height / 2)

    // 只有一个人参与进来了。
    if (memberIdList.size < 2) {
        // This branch also takes an empty list, and memberIdList[0] then throws
        // IndexOutOfBoundsException. With a share active, the screen goes in the large area and
        // the only member's camera goes in the small area.
        if (sharer.isNotEmpty()) {
            val remoteScreenContent = MixerCotent.createRemoteScreenContent(rect)
            val pushVideo = MixerCotent.createVideoContent(memberIdList[0], -1, rect1)
            // Captions are anchored inside their area: 60 px in from the screen area's left edge,
            // or 10 px in from the video area's left edge, and 50 px above the bottom. They are
            // white text on translucent black.
            val text1 = MixerCotent.createTextContent(findNameById(sharer) + "的共享屏幕", Point(rect.left + 60, rect.bottom - 50), Color.parseColor("#ffffff"), Color.parseColor("#66000000"), 15, 15)
            val text2 = MixerCotent.createTextContent(findNameById(memberIdList[0]), Point(rect1.left + 10, rect1.bottom - 50), Color.parseColor("#ffffff"), Color.parseColor("#B9000000"), 15, 15)
            list.add(remoteScreenContent)
            list.add(pushVideo)
            list.add(text1)
            list.add(text2)
        } else {
            // This local rect1 hides the outer one. It is a centered full-height column from 810/6
            // = 135 to 135 * 5 = 675.
            val rect1 = Rect(mixerCfg.dstResolution.width / 6, 0, mixerCfg.dstResolution.width / 6 * 5, mixerCfg.dstResolution.height)
            list.add(MixerCotent.createVideoContent(memberIdList[0], -1, rect1))
            list.add(MixerCotent.createTextContent(findNameById(memberIdList[0]), Point(rect1.left + 10, rect1.bottom - 50), Color.parseColor("#ffffff"), Color.parseColor("#65000000"), 15, 15))
        }
    } else {
        // Only the first two ids are used; any member from index 2 on is not placed. While
        // sharing, memberIdList[1] fills the small area and memberIdList[0] is not shown at all.
        if (sharer.isNotEmpty()) {
            val remoteScreenContent = MixerCotent.createRemoteScreenContent(rect)
            val pushVideo = MixerCotent.createVideoContent(memberIdList[1], -1, rect1)
            list.add(remoteScreenContent)
            list.add(pushVideo)
            val text1 = MixerCotent.createTextContent(findNameById(sharer) + "的共享屏幕", Point(rect.left + 60, rect.bottom - 50), Color.parseColor("#ffffff"), Color.parseColor("#66000000"), 15, 15)
            val text2 = MixerCotent.createTextContent(findNameById(memberIdList[1]), Point(rect1.left + 10, rect1.bottom - 50), Color.parseColor("#ffffff"), Color.parseColor("#B9000000"), 15, 15)
            list.add(text1)
            list.add(text2)
        } else {
            // Without a share, the ids are placed in reverse: index 1 gets the large area and
            // index 0 the small one.
            val content0 = MixerCotent.createVideoContent(memberIdList[1], -1, rect)
            val content1 = MixerCotent.createVideoContent(memberIdList[0], -1, rect1)
            list.add(content0)
            list.add(content1)
            val text0 = MixerCotent.createTextContent(findNameById(memberIdList[1]), Point(rect.left + 10, rect.bottom - 50), Color.parseColor("#ffffff"), Color.parseColor("#66000000"), 15, 15)
            val text1 = MixerCotent.createTextContent(findNameById(memberIdList[0]), Point(rect1.left + 10, rect1.bottom - 50), Color.parseColor("#ffffff"), Color.parseColor("#B9000000"), 15, 15)
            list.add(text0)
            list.add(text1)
        }
    }
    return list
}

/**
 * Scans `_allMember` linearly and returns the nickName of the first entry whose userId equals id.
 * If no entry matches, it returns the id itself, so a caption always has text.
 */
private fun findNameById(id: String): String {
    var result = id
    for (member in _allMember) {
        if (id == member.userId) {
            result = member.nickName
            break
        }
    }
    return result
}
