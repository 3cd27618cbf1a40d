/*
 * A custom Android View that shows one whiteboard page and records touch drawing on it. Touches
 * are divided by mShowScale and sent to the WhiteBoardHelper2 singleton, while a local BaseElement
 * draws a live preview of the stroke. Page data arrives through notifyElement as WBPageData_V2
 * objects, and only the first page's shapes are drawn. A second model in mWhiteBoardData holds
 * elements and a background image, and supports undo and redo kept in step with
 * QualerexVideoMeeting. Every redraw goes through MSG_UPDATE_VIEW on mMainHandler, either sent at
 * once or delayed 50 ms, so bursts of updates share one invalidate.
 */
package com.qualerex.cloudroomvideosdk.whiteboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.model.SubPageInfo;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class WhiteBoardUIView2 extends View {
    private static final String TAG = "WhiteBoardUIView";
    /**
     * The only message code the handler acts on; updateWhiteBoardView posts it and onDraw removes
     * any pending copy, so at most one redraw waits in the queue.
     */
    private static final int MSG_UPDATE_VIEW = 0;
    private SubPageInfo mSubPageInfo = null;
    private WhiteBoardData mWhiteBoardData = null;
    private Bitmap mBackBitmap = null;
    /**
     * The element for the current gesture: made on ACTION_DOWN when null, cleared on ACTION_UP or
     * ACTION_CANCEL, and drawn last so it stays on top.
     */
    private BaseElement mDrawingElement = null;
    /**
     * Touch positions are divided by this and every element draws with it, so board coordinates
     * times the scale give view pixels; with 2.0 a touch at (100, 60) is stored as (50, 30).
     */
    private float mShowScale = 1.0f;
    private Paint mPaint = null;
    /**
     * Holds the first canvas passed to onDraw; later calls do not replace it.
     */
    private Canvas mCanvas = null;
    /**
     * Undo stack: revokeElement pushes the removed local element, and recoverElement takes the
     * last one back out and re-adds it.
     */
    private ArrayList<BaseElement> mRevokeElements = new ArrayList<BaseElement>();

    /**
     * Replaced as a whole by notifyElement; onDraw reads only index 0.
     */
    private ArrayList<WBPageData_V2> mPageDataList = new ArrayList<WBPageData_V2>();//新结构数据列表
    /**
     * Line gesture endpoints in board coordinates: the down position is the start, and the last
     * move position is the end sent on ACTION_UP.
     */
    private int actionDownX = 0;
    private int actionDownY = 0;
    private int actionMoveX = 0;
    private int actionMoveY = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so
     * invalidate runs on that thread.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_VIEW) {
                try {
                    invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    public WhiteBoardUIView2(Context context) {
        super(context);
        init();
    }

    public WhiteBoardUIView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WhiteBoardUIView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all three constructors; mPaint draws the background bitmap and the in-progress
     * element, and its 32 sp text size is turned into pixels by WhiteBoardHelper2.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(WhiteBoardHelper2.getInstance().sp2px(getContext(), 32));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Clears no flags and sets anti-alias and bitmap filtering for everything drawn through the
     * canvas, which smooths scaled strokes and the stretched background.
     */
    private PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);

    /**
     * Draw order is white fill, shapes of the first page, then the background bitmap and
     * mWhiteBoardData elements over them, then the live element.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mCanvas == null) {
            mCanvas = canvas;
        }
        // This pass already draws the latest state, so a queued redraw would only repeat it.
        mMainHandler.removeMessages(MSG_UPDATE_VIEW);
        canvas.drawColor(Color.WHITE);
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        Log.d("eeeeeee", "on draw =" + mPageDataList.size() + "=mShowScale" + mShowScale);
        if (mPageDataList.size() > 0) {
            // A fresh paint each pass, so shape colours set by the elements do not carry into
            // mPaint.
            Paint painter = new Paint();
            painter.setStyle(Paint.Style.STROKE);
            painter.setAntiAlias(true);
            WBPageData_V2 data = mPageDataList.get(0);
            if (data.shapes != null) {
                for (ShapeData dat : data.shapes) {
                    // Each shape is drawn in the pen colour of its JSON attr.
                    ShapeAttr attr = new Gson().fromJson(dat.attr, ShapeAttr.class);
                    // A pen shape takes its dots from the shape data; when attr is null it keeps
                    // the element's default colour.
                    if (dat.type == ShapeType_V2.SHAPE_PEN) {
                        HandPenElement element = new HandPenElement();
                        element.setDotData(dat.getDotData());
                        if (attr != null) element.color = attr.penColor;
                        element.drawElement(canvas, painter, mShowScale);
                    } else if (dat.type == ShapeType_V2.SHAPE_LINE) {
                        LinePenElement element = new LinePenElement();
                        if (attr != null) {
                            element.color = attr.penColor;
                            Log.d("eeeeeee", "LinePenElement=====" + attr.lineStartPosX + "==" + attr.lineStartPosY + "==" + attr.lineEndPosX + "==" + attr.lineEndPosY);
                            ArrayList<Point> linePoints = new ArrayList<>();
                            linePoints.add(new Point(attr.lineStartPosX, attr.lineStartPosY));
                            linePoints.add(new Point(attr.lineEndPosX, attr.lineEndPosY));
                            element.setDotData(linePoints);
                            element.drawElement(canvas, painter, mShowScale);
                        }
                    }
                }
            }
        }
        if (mWhiteBoardData != null) {
            // While a background image ID is set and its download is below 100 percent, neither
            // the bitmap nor the elements are drawn; only mPaint's colour and style change.
            if (!TextUtils.isEmpty(mWhiteBoardData.bkImgID) && mWhiteBoardData.percent < 100) {
                mPaint.setColor(Color.BLACK);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStyle(Paint.Style.STROKE);
            } else {
                if (mBackBitmap != null) {
                    // The whole bitmap is stretched to the full view, so each axis scales on its
                    // own; an 800x600 image in a 1080x1080 view is scaled by 1.35 across and 1.8
                    // down.
                    Rect src = new Rect(0, 0, mBackBitmap.getWidth(), mBackBitmap.getHeight());
                    Rect mDst = new Rect(0, 0, getWidth(), getHeight());
                    canvas.drawBitmap(mBackBitmap, src, mDst, mPaint);
                }

                Paint elementPaint = new Paint();
                elementPaint.setStyle(Paint.Style.STROKE);
                elementPaint.setAntiAlias(true);
                for (BaseElement element : mWhiteBoardData.elements) {
                    element.drawElement(canvas, elementPaint, mShowScale);
                }
            }
        }
        // Drawn last so the stroke being drawn stays above everything else.
        if (mDrawingElement != null) {
            mDrawingElement.drawElement(canvas, mPaint, mShowScale);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // View pixels become board coordinates, and the int cast truncates, so 101 / 2.0 gives 50.
        int x = (int) (event.getX() / mShowScale);
        int y = (int) (event.getY() / mShowScale);
        Log.d("eeeeeee", "onTouchEvent=mShowScale=" + mShowScale + "=x=" + event.getX() + "=y=" + event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A leftover element is reused with its colour; a new one takes the helper's current
            // shape type and colour.
            if (mDrawingElement == null) {
                mDrawingElement = getDrawElemet(x, y);
                mDrawingElement.color = WhiteBoardHelper2.getInstance().getElementColor();
            }
            mDrawingElement.setLocal(true);
            if (WhiteBoardHelper2.getInstance().getCurShapeType() == ShapeType_V2.SHAPE_PEN) {
                // Pen strokes go to the helper as they are drawn: this call starts the shape at
                // the down point and each move adds a point to it.
                WhiteBoardHelper2.getInstance().addShape(0, x, y);
            } else {
                // For a line, only the start point is kept here; the shape is sent on ACTION_UP.
                // The end point starts there too, for a release without a move.
                actionDownX = actionMoveX = x;
                actionDownY = actionMoveY = y;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The preview redraw is delayed, so many moves within 50 ms cause one invalidate; the
            // helper still gets every point.
            if (mDrawingElement != null) {
                mDrawingElement.onTouchMove(x, y);
                updateWhiteBoardView(false);
            }
            if (WhiteBoardHelper2.getInstance().getCurShapeType() == ShapeType_V2.SHAPE_PEN) {
                WhiteBoardHelper2.getInstance().appendShapeDat(0, x, y);
            } else {
                actionMoveX = x;
                actionMoveY = y;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clearing the element ends the preview, so the next ACTION_DOWN builds a new one.
            if (mDrawingElement != null) {
                mDrawingElement = null;
                updateWhiteBoardView(false);
            }
            // A line is sent whole, once, with its start, its last move point and the release
            // point; a release with no move sends a line whose start and end are the same point.
            if (WhiteBoardHelper2.getInstance().getCurShapeType() == ShapeType_V2.SHAPE_LINE) {
                WhiteBoardHelper2.getInstance().addShape(0, x, y, actionDownX, actionDownY, actionMoveX, actionMoveY);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture sends nothing more and leaves no element for the next touch.
            mDrawingElement = null;
            updateWhiteBoardView(false);
        }
        // Taking every event keeps this view receiving the rest of each gesture.
        return true;
    }

    /**
     * The line tool gets a LinePenElement; any other shape type falls back to a freehand pen.
     */
    private BaseElement getDrawElemet(int x, int y) {
        if (WhiteBoardHelper2.getInstance().getCurShapeType() == ShapeType_V2.SHAPE_LINE) {
            return new LinePenElement(x, y);
        }
        return new HandPenElement(x, y);
    }

    /**
     * Copies the list's entries into mPageDataList, so later adds or removes on the caller's list
     * are not seen; the redraw comes up to 50 ms later.
     */
    public void notifyElement(ArrayList<WBPageData_V2> list) {
        mPageDataList.clear();
        mPageDataList.addAll(list);
        updateWhiteBoardView(false);
    }

    /**
     * Does nothing until both page info and board data exist; otherwise the element is turned into
     * JSON, sent to the meeting for the current page and kept in the local list, with no redraw
     * here.
     */
    public void addElement(BaseElement element) {
        if (mSubPageInfo == null || mWhiteBoardData == null) {
            return;
        }
        String json = ElementUtils.CoverElementToJson(element);
        QualerexVideoMeeting.getInstance().addBoardElement(mSubPageInfo.page, mSubPageInfo.curPage, json);
        mWhiteBoardData.elements.add(element);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShowSize();
    }

    /**
     * When true, layout changes no longer call updateShowSize.
     */
    private boolean mUserLayout = false;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && !mUserLayout) {
            updateShowSize();
        }
    }

    public SubPageInfo getSubPageInfo() {
        return mSubPageInfo;
    }

    /**
     * An equal page only refreshes the data; a different page, or null, clears the undo stack and
     * background bitmap, then refreshes data, redraws at once and updates the show size.
     */
    public void setSubPageInfo(SubPageInfo subPageInfo) {
        if (mSubPageInfo != null && mSubPageInfo.equals(subPageInfo)) {
            updateWhiteBoardData();
            return;
        }
        mSubPageInfo = subPageInfo;
        mRevokeElements.clear();
        mBackBitmap = null;

        updateWhiteBoardData();
        updateWhiteBoardView(true);
        updateShowSize();
        if (mSubPageInfo != null) {
            Log.d(TAG, "setSubPageInfo subPage:" + mSubPageInfo.page.toString() + " title:" + mSubPageInfo.title);
        } else {
            Log.d(TAG, "setSubPageInfo null");
        }
    }

    /**
     * Searches from the newest element backwards for the last one drawn locally, so remote
     * elements are never undone; it goes onto the undo stack, leaves the local list and is deleted
     * by ID in the meeting. With no local element only a redraw happens.
     */
    public void revokeElement() {
        if (mWhiteBoardData == null) {
            return;
        }

        BaseElement elemLocal = null;
        for (int i = mWhiteBoardData.elements.size() - 1; i >= 0; --i) {
            BaseElement elem = mWhiteBoardData.elements.get(i);
            if (elem.isLocal()) {
                elemLocal = elem;
                break;
            }
        }

        if (elemLocal != null) {
            mRevokeElements.add(elemLocal);
            mWhiteBoardData.elements.remove(elemLocal);
            ArrayList<String> elemIDList = new ArrayList<String>();
            elemIDList.add(elemLocal.elementID);
            QualerexVideoMeeting.getInstance().delBoardElement(mSubPageInfo.page, mSubPageInfo.curPage, elemIDList);
        }

        updateWhiteBoardView(true);
    }

    /**
     * Redo takes the most recently revoked element and sends it again through addElement, then
     * redraws at once.
     */
    public void recoverElement() {
        int size = mRevokeElements.size();
        if (size <= 0) {
            return;
        }

        BaseElement elem = mRevokeElements.get(size - 1);
        addElement(elem);
        mRevokeElements.remove(elem);
        updateWhiteBoardView(true);
    }

    /**
     * Clears the helper's shapes and the in-progress element, but leaves mWhiteBoardData and
     * mPageDataList as they are and schedules no redraw.
     */
    public void emptyElement() {
        WhiteBoardHelper2.getInstance().emptyElement();
        if (mDrawingElement != null) {
            mDrawingElement.emptyElement();
        }
    }

    private void updateShowSize() {
    }

    public void updateWhiteBoardData() {
    }

    /**
     * An immediate request replaces any pending message with one sent now; any other queues a 50
     * ms delayed message only if none is pending, so a burst of requests gives one invalidate.
     */
    private void updateWhiteBoardView(boolean nowUpdate) {

        if (nowUpdate) {
            mMainHandler.removeMessages(MSG_UPDATE_VIEW);
            mMainHandler.sendEmptyMessage(MSG_UPDATE_VIEW);
        } else {
            if (!mMainHandler.hasMessages(MSG_UPDATE_VIEW)) {
                mMainHandler.sendEmptyMessageDelayed(MSG_UPDATE_VIEW, 50);
            }
        }
    }

    public WhiteBoardData getWhiteBoardData() {
        return mWhiteBoardData;
    }

    /**
     * At 100 percent or more the local background file is read and decoded into mBackBitmap and
     * the view redraws at once; below 100 only a delayed redraw is queued.
     */
    public void updateBackPercent() {
        if (mWhiteBoardData == null) {
            return;
        }

        boolean nowUpdate = false;
        if (mWhiteBoardData.percent >= 100) {
            nowUpdate = true;
        }

        if (nowUpdate && !TextUtils.isEmpty(mWhiteBoardData.localPath)) {
            File fileBkLocal = new File(mWhiteBoardData.localPath);
            if (fileBkLocal.isFile() && fileBkLocal.exists()) {
                FileInputStream fis = null;
                ByteArrayOutputStream baos = null;
                try {
                    fis = new FileInputStream(fileBkLocal);
                    baos = new ByteArrayOutputStream();
                    // Reads in 1 KB chunks until read returns -1 at the end of the file.
                    byte[] buff = new byte[1024];
                    int len = 0;
                    while ((len = fis.read(buff)) != -1) {
                        baos.write(buff, 0, len);
                    }
                    byte[] data = baos.toByteArray();
                    // the image data starts after the first 14 bytes of the file
                    mBackBitmap = BitmapFactory.decodeByteArray(data, 14, data.length - 14);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fis.close();
                        baos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        updateWhiteBoardView(nowUpdate);
    }
}
