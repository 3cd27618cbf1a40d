// Stand-in for the video-meeting SDK's meeting interface: one local room in this process. Every
// result and notification goes to each registered CRMeetingCallback, posted on the main thread.
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;
import android.os.Looper;

import com.qualerex.cloudroomvideosdk.model.MemberInfo;
import com.qualerex.cloudroomvideosdk.model.SubPage;
import com.qualerex.cloudroomvideosdk.model.VideoCfg;
import com.qualerex.cloudroomvideosdk.whiteboard.ShapeDataMaker;
import com.qualerex.cloudroomvideosdk.whiteboard.ShapeType_V2;
import com.qualerex.cloudroomvideosdk.whiteboard.WBDesc_V2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

public class QualerexVideoMeeting {

    /** What registerCallback takes; CRMeetingCallback is the one kind this room reports to. */
    public interface QualerexVideoCallback {
    }

    private static final QualerexVideoMeeting INSTANCE = new QualerexVideoMeeting();

    private final ArrayList<QualerexVideoCallback> mCallbacks = new ArrayList<>();
    private final ArrayList<MemberInfo> mMembers = new ArrayList<>(); // self first
    private String mMyUserID = "";
    private String mScreenSharer = "";
    private VideoCfg mVideoCfg = new VideoCfg();

    public static QualerexVideoMeeting getInstance() {
        return INSTANCE;
    }

    public void registerCallback(QualerexVideoCallback callback) {
        if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    public void unregisterCallback(QualerexVideoCallback callback) {
        mCallbacks.remove(callback);
    }

    public String getMyUserID() {
        return mMyUserID;
    }

    /** A copy: callers may hand it to an adapter as its data. */
    public ArrayList<MemberInfo> getAllMembers() {
        return new ArrayList<>(mMembers);
    }

    /** The sharing member's user id, "" while nobody shares. */
    public String getScreenSharer() {
        return mScreenSharer;
    }

    public VideoCfg getVideoCfg() {
        return mVideoCfg;
    }

    public void setVideoCfg(VideoCfg cfg) {
        mVideoCfg = cfg;
    }

    public void exitMeeting() {
        mMembers.clear();
        mScreenSharer = "";
    }

    /** No local mixer exists in this room yet, so there is nothing to stop. */
    public void destroyLocMixer(String mixerID) {
    }

    // Whiteboard: each call comes back through its notify callback, as another member sees it.

    public void createBoard2(String wbId, String title, int width, int height, int pageCount, HashMap<String, String> ext) {
        post(cb -> cb.notifyWbCreate(new WBDesc_V2(title, width, height, pageCount), wbId));
    }

    public void addShape(String wbId, String shapeId, int page, ShapeType_V2 type, byte[] data, String attrJson) {
        String owner = mMyUserID;
        // Each callback gets its own ShapeData, since receivers keep and extend it.
        post(cb -> cb.notifyWbAddShape(wbId, page, ShapeDataMaker.make(shapeId, owner, type, attrJson, data), ""));
    }

    public void appendShapeDat(String wbId, int page, String shapeId, byte[] data) {
        post(cb -> cb.notifyWbAppendShapeDat(wbId, page, shapeId, data, ""));
    }

    public void addBoardElement(SubPage subPage, int pageNo, String elementJson) {
        post(cb -> cb.notifyAddBoardElement(subPage, pageNo, elementJson, ""));
    }

    public void delBoardElement(SubPage subPage, int pageNo, ArrayList<String> elementIds) {
        ArrayList<String> ids = new ArrayList<>(elementIds);
        // Each callback gets its own list, since receivers consume it.
        post(cb -> cb.notifyDelBoardElement(subPage, pageNo, new ArrayList<>(ids), ""));
    }

    /** Nickname of a member in the room, "" when the id is not a member. */
    String nickNameOf(String userId) {
        for (MemberInfo m : mMembers) {
            if (m.userId.equals(userId)) return m.nickName;
        }
        return "";
    }

    private void post(Consumer<CRMeetingCallback> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (QualerexVideoCallback cb : new ArrayList<>(mCallbacks)) {
                if (cb instanceof CRMeetingCallback) call.accept((CRMeetingCallback) cb);
            }
        });
    }
}
