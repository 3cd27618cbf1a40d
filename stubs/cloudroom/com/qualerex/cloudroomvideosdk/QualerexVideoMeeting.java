// Stand-in for the video-meeting SDK's meeting interface: one local room in this process. Every
// result and notification goes to each registered CRMeetingCallback, posted on the main thread.
// The room's remote side (other members, their shares and speech, a dropped connection) is played by the simulate* methods.
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;
import android.os.Looper;

import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.MIXER_STATE;
import com.qualerex.cloudroomvideosdk.model.MemberInfo;
import com.qualerex.cloudroomvideosdk.model.MixerCfg;
import com.qualerex.cloudroomvideosdk.model.MixerCotent;
import com.qualerex.cloudroomvideosdk.model.SubPage;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;
import com.qualerex.cloudroomvideosdk.model.VideoCfg;
import com.qualerex.cloudroomvideosdk.whiteboard.ShapeDataMaker;
import com.qualerex.cloudroomvideosdk.whiteboard.ShapeType_V2;
import com.qualerex.cloudroomvideosdk.whiteboard.WBDesc_V2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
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
    private int mMeetID;
    private final HashMap<String, Integer> mMicEnergy = new HashMap<>();
    private final HashMap<String, LocMixer> mLocMixers = new HashMap<>();
    private final HashSet<String> mCloudMixers = new HashSet<>();

    /** A recording in progress: its output file, still open, and when it started. */
    private static class LocMixer {
        final String file;
        final Writer out;
        final long start = System.currentTimeMillis();

        LocMixer(String file, Writer out) {
            this.file = file;
            this.out = out;
        }
    }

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

    /** Any non-empty account and key sign in; this client keeps one user id for the process's life. */
    public void login(String account, String pswd) {
        if (account == null || account.isEmpty() || pswd == null || pswd.isEmpty()) {
            post(cb -> cb.loginFail(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_AUTHERROR));
            return;
        }
        if (mMyUserID.isEmpty()) mMyUserID = "usr" + android.os.Process.myPid();
        String id = mMyUserID;
        post(cb -> cb.loginSuccess(id));
    }

    /** Enters room meetID (any number above 0) as nickName, first in the member list. */
    public void enterMeeting(int meetID, String nickName) {
        CRVIDEOSDK_ERR_DEF err = mMyUserID.isEmpty() ? CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOTLOGIN
                : meetID <= 0 ? CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_MEETNOTEXIST : CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
        if (err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
            if (meetID != mMeetID) exitMeeting();
            mMeetID = meetID;
            removeMember(mMyUserID);
            mMembers.add(0, new MemberInfo(mMyUserID, nickName));
        }
        post(cb -> cb.enterMeetingRslt(err));
    }

    public void exitMeeting() {
        mMembers.clear();
        mMicEnergy.clear();
        mScreenSharer = "";
        mMeetID = 0;
    }

    public void openVideo(String userID) {
        setVideo(userID, VSTATUS.VOPEN);
    }

    public void closeVideo(String userID) {
        setVideo(userID, VSTATUS.VCLOSE);
    }

    public void openMic(String userID) {
        setMic(userID, ASTATUS.AOPEN);
    }

    public void closeMic(String userID) {
        setMic(userID, ASTATUS.ACLOSE);
    }

    /** A chat message to the room; every member gets it, this client too. */
    public void sendMeetingCustomMsg(String text) {
        String from = mMyUserID;
        if (member(from) != null) post(cb -> cb.notifyMeetingCustomMsg(from, text));
    }

    /**
     * Records the contents, laid out on cfg.dstResolution, into outputFile. There are no pictures here, so the file
     * is a text container: a header line, one line per content (kind and rectangle), and on destroy the duration.
     */
    public CRVIDEOSDK_ERR_DEF createLocMixer(String mixerID, MixerCfg cfg, ArrayList<MixerCotent> contents, String outputFile) {
        if (mLocMixers.containsKey(mixerID) || contents.isEmpty()) return CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_MIXER_ERR;
        try {
            Writer out = new FileWriter(outputFile);
            out.write("CRMIX " + mixerID + " " + cfg.dstResolution + "\n");
            for (MixerCotent c : contents) out.write(c.type + " " + c.rect.flattenToString() + "\n");
            mLocMixers.put(mixerID, new LocMixer(outputFile, out));
        } catch (IOException e) {
            return CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_MIXER_ERR;
        }
        post(cb -> cb.locMixerStateChanged(mixerID, MIXER_STATE.MIXER_RUNNING));
        return CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
    }

    /** Completes the mixer's file, then reports the stop and the output. */
    public void destroyLocMixer(String mixerID) {
        LocMixer mixer = mLocMixers.remove(mixerID);
        if (mixer == null) return;
        long duration = System.currentTimeMillis() - mixer.start;
        try {
            mixer.out.write("duration " + duration + "\n");
            mixer.out.close();
        } catch (IOException ignored) {
        }
        long size = new File(mixer.file).length();
        post(cb -> {
            cb.locMixerStateChanged(mixerID, MIXER_STATE.MIXER_STOPPED);
            cb.locMixerOutputInfo(mixerID, mixer.file, duration, size);
        });
    }

    /** Live push of the contents to an rtmp pushUrl. No media server is here, so only the mixer's state is real. */
    public CRVIDEOSDK_ERR_DEF createCloudMixer(String mixerID, MixerCfg cfg, ArrayList<MixerCotent> contents, String pushUrl) {
        if (mCloudMixers.contains(mixerID) || contents.isEmpty() || pushUrl == null || !pushUrl.startsWith("rtmp")) {
            return CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_MIXER_ERR;
        }
        mCloudMixers.add(mixerID);
        post(cb -> cb.cloudMixerStateChanged(mixerID, MIXER_STATE.MIXER_RUNNING));
        return CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
    }

    public void destroyCloudMixer(String mixerID) {
        if (mCloudMixers.remove(mixerID)) post(cb -> cb.cloudMixerStateChanged(mixerID, MIXER_STATE.MIXER_STOPPED));
    }

    // The room's remote side, which this one process cannot have: a test plays it with these.

    /** Another member enters the room. */
    public void simulateMemberEnter(String userID, String nickName) {
        mMembers.add(new MemberInfo(userID, nickName));
        post(cb -> cb.userEnterMeeting(userID));
    }

    /** userID starts sharing the screen; "" ends the share. */
    public void simulateScreenShare(String userID) {
        String old = mScreenSharer;
        mScreenSharer = userID;
        if (!old.isEmpty()) post(cb -> cb.notifyScreenShareStopped(old));
        if (!userID.isEmpty()) post(cb -> cb.notifyScreenShareStarted(userID));
    }

    /** A member's microphone hears speech at level 0..10. */
    public void simulateMicEnergy(String userID, int level) {
        Integer old = mMicEnergy.put(userID, level);
        post(cb -> cb.notifyMicEnergy(userID, old == null ? 0 : old, level));
    }

    /** This client's connection drops: it is out of the room until it enters again. */
    public void simulateDrop() {
        removeMember(mMyUserID);
        post(CRMeetingCallback::meetingDropped);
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
        MemberInfo m = member(userId);
        return m == null ? "" : m.nickName;
    }

    private MemberInfo member(String userId) {
        for (MemberInfo m : mMembers) {
            if (m.userId.equals(userId)) return m;
        }
        return null;
    }

    private void removeMember(String userId) {
        mMembers.removeIf(m -> m.userId.equals(userId));
    }

    private void setVideo(String userID, VSTATUS status) {
        MemberInfo m = member(userID);
        if (m == null || m.videoStatus == status) return;
        VSTATUS old = m.videoStatus;
        m.videoStatus = status;
        post(cb -> cb.videoStatusChanged(userID, old, status));
    }

    private void setMic(String userID, ASTATUS status) {
        MemberInfo m = member(userID);
        if (m == null || m.audioStatus == status) return;
        ASTATUS old = m.audioStatus;
        m.audioStatus = status;
        post(cb -> cb.audioStatusChanged(userID, old, status));
    }

    private void post(Consumer<CRMeetingCallback> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (QualerexVideoCallback cb : new ArrayList<>(mCallbacks)) {
                if (cb instanceof CRMeetingCallback) call.accept((CRMeetingCallback) cb);
            }
        });
    }
}
