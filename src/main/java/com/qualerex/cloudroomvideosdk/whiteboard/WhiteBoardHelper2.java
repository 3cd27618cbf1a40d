/*
 * Keeps the client-side state of a meeting whiteboard in one singleton and links it to the meeting
 * SDK in both directions. A callback registered in the constructor receives room events. The newer
 * shape events (add, append, init page data) update a list of per-page shape data indexed by page
 * number. The sub-board events update a map from SubPage to board info that holds per-page element
 * lists, and then ask the attached view to redraw. Local drawing goes the other way: addShape
 * starts a shape under a fresh id with a JSON attribute string, and appendShapeDat extends that
 * same shape, each point sent as a count-prefixed run of shorts.
 */
package com.qualerex.cloudroomvideosdk.whiteboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.qualerex.cloudroomvideosdk.CRMeetingCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.MAIN_PAGE;
import com.qualerex.cloudroomvideosdk.model.SubPage;
import com.qualerex.cloudroomvideosdk.model.SubPageInfo;
import com.qualerex.cloudroomvideosdk.model.WBDataInputStream;
import com.qualerex.cloudroomvideosdk.model.WBDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class WhiteBoardHelper2 {
    /**
     * Serves both as the log tag and as the lock object in getInstance.
     */
    private static final String TAG = "WhiteBoardHelper";
    /**
     * Base folder for downloaded page background images; notifyInitBoardPageDat builds one file
     * path per sub-board page under its "Tmp/" subfolder.
     */
    private static final String DEMO_FILE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhiteBoardDemo/";
    private static WhiteBoardHelper2 m_object = null;
    /**
     * Lazily builds the singleton under a lock on TAG. Building it has a side effect: the
     * constructor registers the meeting callback, so the first call here is what starts receiving
     * whiteboard events.
     */
    public static WhiteBoardHelper2 getInstance() {
        synchronized (TAG) {
            if (m_object == null) {
                m_object = new WhiteBoardHelper2();
            }
        }
        return m_object;
    }

    /**
     * A missing sub-board makes the lookup throw, and so does a page index outside mBoardDatas;
     * both are caught, and the method returns null, which every callback below treats as "ignore
     * the event".
     */
    public WhiteBoardData getWhiteBoardData(SubPage subPage, int pageNo) {
        WhiteBoardInfo whiteBoardInfo = null;
        WhiteBoardData data = null;
        try {
            whiteBoardInfo = mWhiteBoards.get(subPage);
            data = whiteBoardInfo.mBoardDatas.get(pageNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    public ShapeType_V2 getCurShapeType() {
        return mShapeType;
    }

    public void setCurShapeType(ShapeType_V2 type) {
        mShapeType = type;
    }


    /**
     * Gate for initWhiteBoard: a local board is only created when this is true; end() resets it to
     * false.
     */
    private boolean createMeet = false;

    public void setCreateMeet(boolean meet) {
        createMeet = meet;
    }

    /**
     * Shape pages indexed by page number; notifyWbInitPageDat replaces the contents, add/append
     * grow it, and this same list instance is handed to the view on every change.
     */
    private ArrayList<WBPageData_V2> mPageDataList = new ArrayList<>();
    private ShapeType_V2 mShapeType = ShapeType_V2.SHAPE_PEN;
    private WhiteBoardUIView2 mWhiteBoardUIView = null;
    /**
     * Insertion-ordered map of sub-boards; each value holds the board's SubPageInfo and its list
     * of per-page element data.
     */
    private LinkedHashMap<SubPage, WhiteBoardInfo> mWhiteBoards = new LinkedHashMap<>();
    /**
     * Pages waiting for a background image download, keyed by the image id (the page title); an
     * entry is removed once its progress reaches 100.
     */
    private HashMap<String, WhiteBoardData> mBoardBKImgs = new HashMap<>();
    private String wId = "";//唯一标识一次白板会议的id
    /**
     * Replaced by each addShape call, so appendShapeDat always extends the shape that was started
     * last.
     */
    private String sId = "";//唯一标识一次绘制元素的id

    public void setWhiteBoardUIView(WhiteBoardUIView2 whiteBoardUIView) {
        mWhiteBoardUIView = whiteBoardUIView;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * first calls getInstance; that thread must have a looper.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INIT_BOARD) {
                // Boards the room reported since entering (notifyInitBoards) are kept.
                initWhiteBoard();
            }
            super.handleMessage(msg);
        }
    };

    private static final int MSG_INIT_BOARD = 0;
    private CRMeetingCallback mMeetingCallback = new CRMeetingCallback() {

        @Override
        public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF crErrDef) {
            //进会成功才创建白板
            if (crErrDef != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR)
                return;
            // Each successful entry resets pen colour and width to blue and 2 before the board is
            // set up.
            elementColor = Color.BLUE;
            elementPixel = 2;
            Log.d("eeeeeeee", "enterMeetingRslt======helper");
            // initWhiteBoard runs 300 ms later on the handler's thread; if notifyInitBoards has
            // filled mWhiteBoards by then, no local board is created.
            mMainHandler.sendEmptyMessageDelayed(MSG_INIT_BOARD, 300);
        }

        //关闭白板回调
        @Override
        public void notifyCloseBoard(SubPage subPage, String wbId) {
            Log.d("eeeeeee", "notifyCloseBoard=======");
            // Unknown sub-boards are ignored; the view is only cleared when the board being closed
            // is the one it is showing.
            if (subPage == null) return;
            if (mWhiteBoards.containsKey(subPage)) {
                mWhiteBoards.remove(subPage);
                //判断当前是否是显示的子白板正在关闭
                SubPageInfo subPageInfo = mWhiteBoardUIView.getSubPageInfo();
                if (subPageInfo != null && subPageInfo.page.equals(subPage)) {
                    mWhiteBoardUIView.setSubPageInfo(null);//close subPage
                }
            }
        }

        @Override
        public void notifyWbCreate(WBDesc_V2 wbDesc_v2, String wbId) {
            Log.d("eeeeeeee", "notifyWbCreate=======");
        }

        @Override
        public void notifyWbAddShape(String wbId, int page, ShapeData shapeData, String option) {
            WBPageData_V2 wbPageData_v2;
            // An index already in the list reuses that page; any larger index appends exactly one
            // new page at the end. With 2 pages, page 1 reuses index 1, while page 5 appends a
            // page that lands at index 2.
            if (page <= mPageDataList.size() - 1) {
                wbPageData_v2 = mPageDataList.get(page);
            } else {
                wbPageData_v2 = new WBPageData_V2();
                mPageDataList.add(wbPageData_v2);
            }
            Log.d("eeeeeee", "notifyWbAddShape====page=" + page + "==" + wbPageData_v2 + "===data=" + shapeData.data.length);
            if (wbPageData_v2 != null) {
                if (wbPageData_v2.shapes == null) {
                    wbPageData_v2.shapes = new ArrayList<>();
                }
                Log.d("eeeeeee", "attr=" + shapeData.attr);
                // Decodes the count-prefixed point bytes into Points, which are attached to the
                // shape before it is stored on the page.
                ArrayList<Point> points = setData(shapeData.data);
                for (Point point : points) {
                    Log.d("eeeeeeee", "point==x=" + point.x + "==y=" + point.y);
                }
                shapeData.addDotData(points);
                wbPageData_v2.shapes.add(shapeData);

            }
            if (mWhiteBoardUIView != null) {
                mWhiteBoardUIView.notifyElement(mPageDataList);
            }
        }

        @Override
        public void notifyWbAppendShapeDat(String wbId, int page, String shapId, byte[] data, String option) {
            WBPageData_V2 wbPageData_v2;
            if (page <= mPageDataList.size() - 1) {
                wbPageData_v2 = mPageDataList.get(page);
            } else {
                wbPageData_v2 = new WBPageData_V2();
                mPageDataList.add(wbPageData_v2);
            }
            Log.d("eeeeeee", "notifyWbAppendShapeDat====" + page + "==" + wbPageData_v2 + "==data=" + data.length);
            // Points are only attached to shapes already stored on that page; every shape whose
            // sId matches gets them, and if none matches the data is dropped.
            if (wbPageData_v2 != null && wbPageData_v2.shapes != null) {
                for (ShapeData shapeData : wbPageData_v2.shapes) {
                    if (shapId.equals(shapeData.sId)) {
                        shapeData.addDotData(setData(data));
                    }
                }
            }
            if (mWhiteBoardUIView != null) {
                mWhiteBoardUIView.notifyElement(mPageDataList);
            }
        }

        @Override
        public void notifyWbInitPageDat(String wbId, List<WBPageData_V2> pageData) {
            Log.d("eeeeee", "notifyWbInitPageDat====size=" + pageData.size());
            // Clears first, so the page list holds exactly the snapshot from the room.
            mPageDataList.clear();
            // Sorts the caller's list in place by ascending pageId, so list position follows page
            // order; e.g. ids 2, 0, 1 become 0, 1, 2.
            Collections.sort(pageData, new Comparator<WBPageData_V2>() {
                @Override
                public int compare(WBPageData_V2 o1, WBPageData_V2 o2) {
                    return o1.pageId-o2.pageId;
                }
            });
            mPageDataList.addAll(pageData);
            if (mWhiteBoardUIView != null) {
                mWhiteBoardUIView.notifyElement(mPageDataList);
            }
        }

        //创建白板，每个子白板的默认属性
        @Override
        public void notifyCreateBoard(SubPageInfo options, String toId) {
            if (options == null) return;
            // A second create for the same SubPage replaces the entry and discards its stored
            // pages.
            mWhiteBoards.put(options.page, new WhiteBoardInfo(options));
        }

        //添加白板元素（每个子白板）
        @Override
        public void notifyAddBoardElement(SubPage subPage, int page, String resultData, String toId) {
            if (!mWhiteBoards.containsKey(subPage)) return;
            WhiteBoardData data;
            // Elements arrive as JSON; unparsable data or an unknown board ends the event with no
            // change.
            BaseElement newElement = ElementUtils.CoverJsonToElement(resultData);
            if (newElement == null) return;

            data = getWhiteBoardData(subPage, page);
            if (data == null) return;

            //重复的不需要加，需要替换，否则加画面再走这里会出现图形重叠在一起
            BaseElement oldElement = null;
            // Searches from the end so the most recently added element with that id is found. A
            // match is updated in place through fill, keeping its position in the drawing order;
            // otherwise the element is appended on top.
            for (int i = data.elements.size() - 1; i >= 0; i--) {
                if (data.elements.get(i).elementID.equals(newElement.elementID)) {
                    oldElement = data.elements.get(i);
                    break;
                }
            }
            if (oldElement != null) {
                oldElement.fill(newElement);
            } else {
                data.elements.add(newElement);
            }
            //判断当前是否是显示的子白板正在新增元素
            SubPageInfo subPageInfo = mWhiteBoardUIView.getSubPageInfo();
            if (subPageInfo != null && subPageInfo.page.equals(subPage)) {
                mWhiteBoardUIView.postInvalidate();
            }
        }

        //修改白板的某个元素
        @Override
        public void notifyModifyBoardElement(SubPage subPage, int page, String resultData, String toUserID) {
            if (!mWhiteBoards.containsKey(subPage)) return;
            BaseElement newElement = ElementUtils.CoverJsonToElement(resultData);
            if (newElement == null) return;

            WhiteBoardData data = getWhiteBoardData(subPage, page);
            if (data == null) return;
            // index ends on the position of the match; if nothing matches, the loop runs through
            // and found stays false.
            int index = -1;
            boolean found = false;
            for (BaseElement element : data.elements) {
                index++;
                if (newElement.elementID.equals(element.elementID)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                // Remove-then-insert at the same index keeps the drawing order: with [a, b, c] and
                // a new b, the old b is removed at 1 and the new one inserted at 1.
                data.elements.remove(index);
                data.elements.add(index, newElement);
            } else {
                //未找到时追加到末尾
                data.elements.add(newElement);
            }
            Log.d(TAG, "notifyModifyBoardElement:" + resultData);
            //判断当前是否是显示的子白板正在修改元素
            SubPageInfo subPageInfo = mWhiteBoardUIView.getSubPageInfo();
            if (subPageInfo != null && subPageInfo.page.equals(subPage)) {
                mWhiteBoardUIView.postInvalidate();
            }
        }

        //删除白板元素
        @Override
        public void notifyDelBoardElement(SubPage subPage, int page, ArrayList<String> ids, String toUserID) {
            if (!mWhiteBoards.containsKey(subPage)) return;
            WhiteBoardData data;

            data = getWhiteBoardData(subPage, page);
            if (data == null) return;
            String id;
            // Consumes the caller's id list from the front until it is empty; for each id only the
            // first matching element is removed, and unknown ids are skipped.
            while (ids.size() > 0) {
                id = ids.get(0);
                BaseElement temp = null;
                for (BaseElement element : data.elements) {
                    if (element.elementID.equals(id)) {
                        temp = element;
                        break;
                    }
                }
                if (temp != null) {
                    data.elements.remove(temp);
                }
                ids.remove(0);
            }
            //判断当前是否是显示的子白板正在删除元素
            SubPageInfo subPageInfo = mWhiteBoardUIView.getSubPageInfo();
            if (subPageInfo != null && subPageInfo.page.equals(subPage)) {
                mWhiteBoardUIView.postInvalidate();
            }
        }

        //白板页初始化
        @Override
        public void notifyInitBoardPageDat(SubPage subPage, int page, String title, String pageData, String toUserID) {
            if (!mWhiteBoards.containsKey(subPage)) return;
            ArrayList<BaseElement> elements = ElementUtils.CoverJsonToElementList(pageData);
            if (elements == null) return;

            // One temp file per sub-board page, e.g. the sub-board's string form followed by "_3"
            // for page 3.
            String mTmpDownLoadFile = DEMO_FILE_DIR + "Tmp/" + subPage.toString() + "_" + page;
            WhiteBoardData data = new WhiteBoardData();
            data.elements.addAll(elements);
            data.bkImgID = title;
            data.localPath = mTmpDownLoadFile;
            // Inserted at index page, shifting later pages; List.add requires page to be no larger
            // than the current page count, or it throws.
            mWhiteBoards.get(subPage).mBoardDatas.add(page, data);
            File file = new File(mTmpDownLoadFile);
            // An image file already on disk marks the page as fully downloaded; otherwise a
            // non-empty title is registered so download progress can update it.
            if (file.exists()) {
                data.percent = 100;
            } else if (!TextUtils.isEmpty(title)) {
                mBoardBKImgs.put(title, data);
            }
            //判断当前是否是初始化显示的子白板
            SubPageInfo subPageInfo = mWhiteBoardUIView.getSubPageInfo();
            if (subPageInfo != null && subPageInfo.page.equals(subPage)) {
                // The view reloads only when the initialised page is the current page of the
                // sub-board it is showing.
                if (page == subPageInfo.curPage) {
                    mWhiteBoardUIView.updateWhiteBoardData();
                }
            }
        }

        //所有子白板初始化信息，房间内创建过所有白板信息会通知(初始化时调用)
        @Override
        public void notifyInitBoards(ArrayList<SubPageInfo> subPageInfos) {
            Log.d("eeeeeee", "notifyInitBoards=======");
            // Replaces all known sub-boards with the room's list, dropping any stored page data.
            mWhiteBoards.clear();
            for (SubPageInfo subPageInfo : subPageInfos) {
                mWhiteBoards.put(subPageInfo.page, new WhiteBoardInfo(subPageInfo));
            }
        }

        //网盘下载进度，用于白板图片背景下载
        @Override
        public void notifyNetDiskTransforProgress(String diskPath, int percent, boolean isUpLoad) {
            // diskPath is matched against the titles registered in notifyInitBoardPageDat.
            if (mBoardBKImgs.containsKey(diskPath)) {
                mBoardBKImgs.get(diskPath).percent = percent;
                // At 100 or more the view refreshes its background only if its current page uses
                // this image; the entry is removed either way, so later progress for the same path
                // is ignored.
                if (percent >= 100) {
                    WhiteBoardData data = mWhiteBoardUIView.getWhiteBoardData();
                    if (data != null && diskPath.equals(data.bkImgID)) {
                        mWhiteBoardUIView.updateBackPercent();
                    }
                    mBoardBKImgs.remove(diskPath);
                }
            }
        }

        //切换白板页面
        @Override
        public void notifySwitchToPage(MAIN_PAGE type, SubPage subPage) {
            if (subPage == null) return;
            SubPageInfo subPageInfo = mWhiteBoardUIView.getSubPageInfo();
            // Switching to the board already shown, or to an unknown board, changes nothing.
            if (subPageInfo != null && subPageInfo.page.equals(subPage)) return;
            if (mWhiteBoards.containsKey(subPage)) {
                subPageInfo = mWhiteBoards.get(subPage).mSubPageInfo;
                mWhiteBoardUIView.setSubPageInfo(subPageInfo);
            }
        }

        //子白板当前页面编号,用于分页信息提示位置
        @Override
        public void notifyBoardCurPageNo(SubPage subPage, int pageCount, int page, int totalPage, String toUserID) {
            // A sub-board not in mWhiteBoards (closed, or not created yet) is ignored.
            if (subPage == null || !mWhiteBoards.containsKey(subPage)) return;
            SubPageInfo subPageInfo = mWhiteBoards.get(subPage).mSubPageInfo;
            if (subPageInfo == null) return;
            // The second argument is stored as curPage, and the third and fourth as the two
            // pagination positions, before the view is updated with the same SubPageInfo object.
            subPageInfo.curPage = pageCount;
            subPageInfo.pagePos1 = page;
            subPageInfo.pagePos2 = totalPage;
            mWhiteBoardUIView.setSubPageInfo(subPageInfo);
        }


    };

    private WhiteBoardHelper2() {
        // Registration happens once per instance; end() unregisters it, so a later getInstance
        // registers a new instance.
        QualerexVideoMeeting.getInstance().registerCallback(mMeetingCallback);
    }

    private void initWhiteBoard() {
        // Drops any still-pending init message so that repeated meeting entries do not run this
        // twice.
        mMainHandler.removeMessages(MSG_INIT_BOARD);
        //在此创建的为本地白板，传给服务器使用，通知别人
        Log.d("eeeeeee", "initWhiteBoard======" + mWhiteBoards.size());
        // A local board is only created when the room reported none and setCreateMeet(true) was
        // called.
        if (mWhiteBoards.size() <= 0 && createMeet) {
            SubPageInfo subPageInfo = new SubPageInfo();
            subPageInfo.width = 1280;
            subPageInfo.height = 720;
            subPageInfo.pageCount = 1;
            subPageInfo.title = "Android Board";
            // A fresh board id that later addShape and appendShapeDat calls use.
            wId = UUID.randomUUID().toString();
            // Asks the room to create a 1280x720 board with one page and no extra options, then
            // mirrors it locally.
            QualerexVideoMeeting.getInstance().createBoard2(wId, "Android Board", 1280, 720, 1, new HashMap<>());
            WhiteBoardInfo whiteBoardInfo = new WhiteBoardInfo(subPageInfo);
            WhiteBoardData boardData = new WhiteBoardData();
            // The local board starts with a single empty page at index 0.
            whiteBoardInfo.mBoardDatas.add(boardData);
            mWhiteBoards.put(subPageInfo.page, whiteBoardInfo);
        }
    }

    public void addShape(int pageNo, int x, int y) {
        // Starts a shape at one point with all line endpoints set to 0.
        addShape(pageNo, x, y, 0, 0, 0, 0);
    }

    public void addShape(int pageNo, int x, int y, int startX, int startY, int endX, int endY) {
        Log.d("eeeee", "addShape======x=" + x + "==y=" + y + "==startx=" + startX + "==startY=" + startY + "==endX=" + endX + "==endY=" + endY);
        // Each call starts a new shape id, which following appendShapeDat calls reuse.
        sId = UUID.randomUUID().toString();
        // Hand-built JSON. Pen shapes carry only penColor, lines add penStyle 2 and their
        // endpoints, and rect, ellipse and arrow add styles 3, 4 and 5. A blue line from (10,20)
        // to (30,40) gives
        // {"penColor":-16776961,"penStyle":2,"lineStartPosX":10,"lineStartPosY":20,"lineEndPosX":30,"lineEndPosY":40}.
        StringBuilder attr = new StringBuilder("{");
        // The pen colour set by setElementColor, 0xFF0000FF (blue) by default, is written as a
        // signed int, e.g. -16776961.
        attr.append("\"penColor\":").append(elementColor);
        if (mShapeType == ShapeType_V2.SHAPE_LINE) {
            attr.append(",\"penStyle\":").append(2).append(",\"lineStartPosX\":")
                    .append(startX).append(",\"lineStartPosY\":")
                    .append(startY).append(",\"lineEndPosX\":")
                    .append(endX).append(",\"lineEndPosY\":").append(endY);
        }

        if (mShapeType == ShapeType_V2.SHAPE_RECT) {
            attr.append(",\"penStyle\":").append(3);
        }
        if (mShapeType == ShapeType_V2.SHAPE_ELLIPSE) {
            attr.append(",\"penStyle\":").append(4);
        }
        if (mShapeType == ShapeType_V2.SHAPE_ARROW) {
            attr.append(",\"penStyle\":").append(5);
        }

        attr.append("}");

        Log.d("eeeeeee", "attr===" + attr.toString());
        // The first point travels as the shape's data in getData's one-point encoding.
        QualerexVideoMeeting.getInstance().addShape(wId, sId, pageNo, mShapeType, getData(new Point(x, y)), attr.toString());
    }

    public void appendShapeDat(int pageNo, int x, int y) {
        Log.d("eeeee", "appendShapeDat=====x=" + x + "==y=" + y);
        // Extends the shape started by the last addShape, under the same board and shape ids.
        QualerexVideoMeeting.getInstance().appendShapeDat(wId, pageNo, sId, getData(new Point(x, y)));
    }


    private int elementColor = Color.BLUE;
    private int elementPixel = 2;

    public int getElementColor() {
        return elementColor;
    }

    public void setElementColor(int color) {
        elementColor = color;
    }

    public int getElementPixel() {
        return elementPixel;
    }

    public void setElementPixel(int pixel) {
        elementPixel = pixel;
    }

    /**
     * Clears only the shape page list and redraws the view; the sub-board map is left as is.
     */
    public void emptyElement() {
        mPageDataList.clear();
        if (mWhiteBoardUIView != null) {
            mWhiteBoardUIView.notifyElement(mPageDataList);
        }
    }

    /**
     * Converts sp to pixels, rounding half up: 15 sp at scaledDensity 1.5 gives 22.5 + 0.5 = 23.0,
     * so 23 px.
     */
    public int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Reads a short count, then that many x/y short pairs. The cast requires the stream to be a
     * WBDataInputStream; a failed cast or a short read is caught and returns the points read so
     * far. A count of zero or below yields an empty list.
     */
    protected ArrayList<Point> parseData(DataInputStream dis) {
        ArrayList<Point> points = new ArrayList<>();
        try {
            WBDataInputStream translateStream = (WBDataInputStream) dis;
            short dotNum = dis.readShort();
            for (int index = 0; index < dotNum; index++) {
                short x = translateStream.readShort();
                short y = translateStream.readShort();
                points.add(new Point(x, y));
                if (points.size() >= dotNum) break;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return points;
    }

    /**
     * Encodes one point as the count 1 followed by x and y as shorts; coordinates outside the
     * short range wrap, e.g. 70000 becomes 4464. Returns null if writing fails.
     */
    protected byte[] getData(Point point) {
        byte[] result = null;
        ByteArrayOutputStream byteOutputStream = null;
        WBDataOutputStream dos = null;
        try {
            byteOutputStream = new ByteArrayOutputStream();
            dos = new WBDataOutputStream(byteOutputStream);
            short dotNum = 1;
            dos.writeShort(dotNum);
            dos.writeShort((short) point.x);
            dos.writeShort((short) point.y);
            // The bytes are taken before the stream is closed in the finally block.
            result = byteOutputStream.toByteArray();
        } catch (Exception exp) {
            exp.printStackTrace();
            result = null;
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Wraps the bytes in a WBDataInputStream for parseData. Null data makes the stream constructor
     * throw; this is caught and the empty list is returned.
     */
    protected ArrayList<Point> setData(byte[] data) {
        ArrayList<Point> result = new ArrayList<Point>();
        WBDataInputStream dis = null;
        ByteArrayInputStream dataStream = null;
        try {
            dataStream = new ByteArrayInputStream(data);
            dis = new WBDataInputStream(dataStream);
            result = parseData(dis);

        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Detaches from the meeting and drops the singleton, so the next getInstance builds a fresh
     * helper. The ids, the create gate and the shape pages are also reset on this instance.
     */
    public void end() {
        QualerexVideoMeeting.getInstance().unregisterCallback(mMeetingCallback);
        m_object = null;
        wId = "";//唯一标识一次白板会议的id
        sId = "";//唯一标识一次绘制元素的id
        createMeet = false;
        mPageDataList.clear();
    }

}
