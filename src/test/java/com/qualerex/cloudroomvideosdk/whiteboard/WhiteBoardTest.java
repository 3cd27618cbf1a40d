/*
 * Robolectric tests for the whiteboard helper and its view. Each test attaches a new
 * WhiteBoardUIView2 to the helper from getInstance. It then drives the helper through touches on
 * the view or through the room callback the helper keeps in mMeetingCallback. Finally it reads
 * private state such as mPageDataList and mWhiteBoards by reflection. tearDown calls end on the
 * helper after every test, since each test gets it from getInstance.
 */
package com.qualerex.cloudroomvideosdk.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;

import com.qualerex.cloudroomvideosdk.CRMeetingCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.google.gson.Gson;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.MixerCotent;
import com.qualerex.cloudroomvideosdk.model.SubPage;
import com.qualerex.cloudroomvideosdk.model.SubPageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WhiteBoardTest {
    private WhiteBoardHelper2 helper;
    private WhiteBoardUIView2 view;

    @Before
    public void setUp() {
        helper = WhiteBoardHelper2.getInstance();
        view = new WhiteBoardUIView2(RuntimeEnvironment.getApplication());
        helper.setWhiteBoardUIView(view);
    }

    @After
    public void tearDown() {
        helper.end();
    }

    @Test
    public void pointEncodingRoundTrips() {
        // getData encodes one point and setData decodes it into a list; the negative y checks that
        // the sign survives.
        assertEquals(Arrays.asList(new Point(300, -7)), helper.setData(helper.getData(new Point(300, -7))));
    }

    @Test
    public void initPageDataIsOrderedByPageId() {
        ArrayList<WBPageData_V2> pages = new ArrayList<>();
        // Pages arrive as 2, 0, 1, so the assertion can tell sorted order from arrival order.
        for (int id : new int[]{2, 0, 1}) {
            WBPageData_V2 page = new WBPageData_V2();
            page.pageId = id;
            pages.add(page);
        }
        callback().notifyWbInitPageDat("wb", pages);
        ArrayList<WBPageData_V2> known = field(helper, "mPageDataList");
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(known.get(0).pageId, known.get(1).pageId, known.get(2).pageId));
    }

    @Test
    public void deleteRemovesOnlyTheListedElements() {
        SubPage board = createBoard("b1");
        QualerexVideoMeeting room = QualerexVideoMeeting.getInstance();
        for (String id : new String[]{"e1", "e2", "e3"}) {
            HandPenElement e = new HandPenElement(1, 2);
            e.elementID = id;
            room.addBoardElement(board, 0, ElementUtils.CoverElementToJson(e));
        }
        // "nope" names no element; only e2 may go, and e1 and e3 must stay in their order.
        room.delBoardElement(board, 0, new ArrayList<>(Arrays.asList("e2", "nope")));
        // Runs the queued main-thread work so that the adds and the delete are reflected when the
        // board is read back.
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<String> ids = new ArrayList<>();
        for (BaseElement e : helper.getWhiteBoardData(board, 0).elements) ids.add(e.elementID);
        assertEquals(Arrays.asList("e1", "e3"), ids);
    }

    @Test
    public void initBoardsReplacesTheKnownBoards() {
        // Board "old" exists before the init notice, and the expected keys leave it out, so init
        // replaces the known boards rather than merging.
        createBoard("old");
        callback().notifyInitBoards(new ArrayList<>(Arrays.asList(info("b1"), info("b2"))));
        Map<SubPage, ?> boards = field(helper, "mWhiteBoards");
        assertEquals(new HashSet<>(Arrays.asList(new SubPage("b1"), new SubPage("b2"))), boards.keySet());
    }

    @Test
    public void boardsReportedRightAfterEnteringStayAndPageNumbersOfUnknownBoardsAreIgnored() {
        // The 400 ms idle lets delayed work after entering the room run, and the board announced
        // right after entry must remain.
        callback().enterMeetingRslt(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR);
        callback().notifyInitBoards(new ArrayList<>(Collections.singletonList(info("b1"))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Map<SubPage, ?> boards = field(helper, "mWhiteBoards");
        assertEquals(Collections.singleton(new SubPage("b1")), boards.keySet());
        // A page-number notice for a board never announced; the test only requires that this call
        // does not throw.
        callback().notifyBoardCurPageNo(new SubPage("closed"), 1, 1, 1, "");
    }

    @Test
    public void strokesAreDrawnInTheChosenPenColour() {
        helper.setElementColor(Color.RED);
        touch(MotionEvent.ACTION_DOWN, 10, 20);
        touch(MotionEvent.ACTION_MOVE, 40, 20);
        touch(MotionEvent.ACTION_UP, 40, 20);
        List<Integer> colours = new ArrayList<>();
        // This canvas records each path's paint colour and draws nothing, so exactly one red entry
        // means one stroke in the pen colour.
        view.draw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        assertEquals(Collections.singletonList(Color.RED), colours);
    }

    @Test
    public void aLineReleasedWithoutMovingEndsWhereItStarted() {
        helper.setCurShapeType(ShapeType_V2.SHAPE_LINE);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        // The second line is pressed and released at (70,70) with no move, so its stored start and
        // end must both be (70,70).
        touch(MotionEvent.ACTION_DOWN, 70, 70);
        touch(MotionEvent.ACTION_UP, 70, 70);
        ArrayList<WBPageData_V2> pages = field(helper, "mPageDataList");
        // The second shape on page 0 stores its attributes as JSON, which Gson maps onto
        // ShapeAttr.
        ShapeAttr second = new Gson().fromJson(pages.get(0).shapes.get(1).attr, ShapeAttr.class);
        assertEquals(Arrays.asList(70, 70, 70, 70), Arrays.asList(second.lineStartPosX, second.lineStartPosY, second.lineEndPosX, second.lineEndPosY));
    }

    @Test
    public void elementsRoundTripThroughJson() {
        HandPenElement pen = new HandPenElement(3, 4);
        pen.onTouchMove(7, 8);
        pen.elementID = "p";
        pen.color = 0xff00ff00L;
        LinePenElement line = new LinePenElement(1, 1);
        line.onTouchMove(9, 9);
        line.elementID = "l";
        // Each element is serialized, parsed back and serialized again; the same class and
        // identical JSON show that no field is lost.
        for (BaseElement e : new BaseElement[]{pen, line}) {
            String json = ElementUtils.CoverElementToJson(e);
            BaseElement back = ElementUtils.CoverJsonToElement(json);
            assertEquals(e.getClass(), back.getClass());
            assertEquals(json, ElementUtils.CoverElementToJson(back));
        }
        // The parsed pen's private dot list keeps the start point and the one move point, in
        // order.
        assertEquals(Arrays.asList(new Point(3, 4), new Point(7, 8)), field(ElementUtils.CoverJsonToElement(ElementUtils.CoverElementToJson(pen)), "dot"));
        // Empty JSON and text that is not JSON both give null rather than an exception.
        assertNull(ElementUtils.CoverJsonToElement("{}"));
        assertNull(ElementUtils.CoverJsonToElementList("not json"));
    }

    @Test
    public void mixerContentsCarryTheValuesTheMixerReads() {
        // The text content keeps its values as strings in the private data map, so size 24 is
        // stored as "24".
        Map<String, String> text = field(MixerCotent.createTextContent("hi", new Rect(0, 0, 9, 9), Color.RED, 0x80000000, 24, 4), "data");
        assertEquals("hi", text.get("text"));
        assertEquals("24", text.get("font-size"));
        assertEquals("4", text.get("text-margin"));
        Map<String, String> video = field(MixerCotent.createVideoContent("u1", (short) 2, new Rect()), "data");
        // The camera id joins the user id and the camera number with a dot: u1 and 2 give "u1.2".
        assertEquals("u1.2", video.get("camid"));
    }

    /** One touch on the board; what it sends comes back from the room. */
    private void touch(int action, float x, float y) {
        // Both times and the meta state are 0; idling afterwards runs whatever the touch queued on
        // the main thread.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A board known to the helper with one empty page, as the room announces it. */
    private SubPage createBoard(String id) {
        SubPageInfo info = info(id);
        callback().notifyCreateBoard(info, "");
        // Page 0 gets the empty JSON array as its element list.
        callback().notifyInitBoardPageDat(info.page, 0, "", "[]", "");
        return info.page;
    }

    private static SubPageInfo info(String id) {
        SubPageInfo info = new SubPageInfo();
        info.page = new SubPage(id);
        return info;
    }

    private CRMeetingCallback callback() {
        // The helper's own room callback, taken by reflection so that tests can deliver the room's
        // notices straight to it.
        return field(helper, "mMeetingCallback");
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the owner's exact class, so a field declared in a
            // superclass is not found; a missing field fails the test with an AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
