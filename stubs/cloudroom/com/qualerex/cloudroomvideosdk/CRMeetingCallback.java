// Stand-in for the video-meeting SDK's meeting callback: every callback does nothing until overridden.
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.MAIN_PAGE;
import com.qualerex.cloudroomvideosdk.model.MIXER_STATE;
import com.qualerex.cloudroomvideosdk.model.SubPage;
import com.qualerex.cloudroomvideosdk.model.SubPageInfo;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;
import com.qualerex.cloudroomvideosdk.whiteboard.ShapeData;
import com.qualerex.cloudroomvideosdk.whiteboard.WBDesc_V2;
import com.qualerex.cloudroomvideosdk.whiteboard.WBPageData_V2;

import java.util.ArrayList;
import java.util.List;

public class CRMeetingCallback implements QualerexVideoMeeting.QualerexVideoCallback {

    public void loginSuccess(String usrID) {
    }

    public void loginFail(CRVIDEOSDK_ERR_DEF err) {
    }

    public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF err) {
    }

    /** This client is out of the room (connection lost); enterMeeting again to come back. */
    public void meetingDropped() {
    }

    public void userEnterMeeting(String userID) {
    }

    public void videoStatusChanged(String userID, VSTATUS oldStatus, VSTATUS newStatus) {
    }

    public void audioStatusChanged(String userID, ASTATUS oldStatus, ASTATUS newStatus) {
    }

    /** Speech level 0..10 of a member's microphone. */
    public void notifyMicEnergy(String userID, int oldLevel, int newLevel) {
    }

    public void notifyMeetingCustomMsg(String fromUserID, String text) {
    }

    public void notifyScreenShareStarted(String userID) {
    }

    public void notifyScreenShareStopped(String userID) {
    }

    public void locMixerStateChanged(String mixerID, MIXER_STATE state) {
    }

    /** The local mixer's output file is complete. */
    public void locMixerOutputInfo(String mixerID, String fileName, long duration, long fileSize) {
    }

    public void cloudMixerStateChanged(String mixerID, MIXER_STATE state) {
    }

    public void notifyCloseBoard(SubPage subPage, String wbId) {
    }

    public void notifyWbCreate(WBDesc_V2 desc, String wbId) {
    }

    public void notifyWbAddShape(String wbId, int page, ShapeData shape, String option) {
    }

    public void notifyWbAppendShapeDat(String wbId, int page, String shapeId, byte[] data, String option) {
    }

    public void notifyWbInitPageDat(String wbId, List<WBPageData_V2> pages) {
    }

    public void notifyCreateBoard(SubPageInfo info, String toUserID) {
    }

    public void notifyAddBoardElement(SubPage subPage, int page, String elementJson, String toUserID) {
    }

    public void notifyModifyBoardElement(SubPage subPage, int page, String elementJson, String toUserID) {
    }

    public void notifyDelBoardElement(SubPage subPage, int page, ArrayList<String> elementIds, String toUserID) {
    }

    public void notifyInitBoardPageDat(SubPage subPage, int page, String title, String pageDataJson, String toUserID) {
    }

    public void notifyInitBoards(ArrayList<SubPageInfo> infos) {
    }

    public void notifyNetDiskTransforProgress(String diskPath, int percent, boolean isUpload) {
    }

    public void notifySwitchToPage(MAIN_PAGE type, SubPage subPage) {
    }

    public void notifyBoardCurPageNo(SubPage subPage, int pageCount, int page, int totalPage, String toUserID) {
    }
}
