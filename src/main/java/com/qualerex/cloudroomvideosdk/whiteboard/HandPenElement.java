/*
 * Freehand stroke that records touch points and draws them as one path scaled by zoom. Its binary
 * read and write methods do nothing and return false.
 */
package com.qualerex.cloudroomvideosdk.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

public class HandPenElement extends BaseElement {

	public int pixel = 2;
	public int style = 0;

	private ArrayList<Point> dot = new ArrayList<Point>();

	public HandPenElement() {
	}

	/**
	 * Type 4, style 1, and the start point becomes the first dot; the no-argument constructor
	 * leaves type 0 and no dots.
	 */
	public HandPenElement(int nleft, int ntop) {
		super(nleft, ntop);
		this.type = 4;
		this.style = 1;
		onTouchMove(nleft, ntop);
	}

	@Override
	public void onTouchMove(int x, int y) {
		dot.add(new Point(x, y));
	}

	public void setDotData(ArrayList<Point> dots) {
		dot.clear();
		dot.addAll(dots);
	}

	@Override
	public void drawElement(Canvas canvas, Paint paint, float zoom) {
		if (dot == null || dot.size() <= 0)
			return;
		paint.setColor((int) color);

		// A pixel of 2 at zoom 1.5 gives a stroke 3 wide.
		paint.setStrokeWidth(pixel * zoom);
		paint.setStrokeCap(Paint.Cap.ROUND);

		Path path = new Path();
		// A left or top that is not positive is replaced by the first dot's value and kept in the
		// field.
		if (top <= 0)
			top = dot.get(0).y;
		if (left <= 0)
			left = dot.get(0).x;

		float toPX = left * zoom;
		float toPY = top * zoom;
		float fromPX = toPX;
		float fromPY = toPY;

		path.moveTo(fromPX, fromPY);

		// Dot 0 is skipped because the path already starts at (left, top). With zoom 2 and dots
		// (1,1),(3,4), the path is moveTo(2,2), then quadTo(2,2,6,8), with the previous point as
		// control.
		for (int i = 0; i < dot.size(); i++) {
			if (i <= 0)
				continue;
			Point p = dot.get(i);
			fromPX = toPX;
			fromPY = toPY;
			toPX = p.x * zoom;
			toPY = p.y * zoom;
			path.quadTo(fromPX, fromPY, toPX, toPY);
		}

		canvas.drawPath(path, paint);
	}

	@Override
	protected boolean fillData(DataOutputStream dos) {

		return false;
	}

	@Override
	protected boolean parseData(DataInputStream dis) {

		return false;
	}

	@Override
	public void emptyElement() {

		return;
	}

}
