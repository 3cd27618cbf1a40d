/*
 * Package-private record of one shape. addDotData appends without clearing, and getDotData returns
 * the list itself, not a copy.
 */
package com.qualerex.cloudroomvideosdk.whiteboard;

import android.graphics.Point;

import java.util.ArrayList;

public class ShapeData {
	String sId;
	String owner;
	ShapeType_V2 type;
	int order;
	int left;
	int top;
	String attr;
	byte[] data;
	private ArrayList<Point> dot = new ArrayList<Point>();

	public void addDotData(ArrayList<Point> pDots) {
		dot.addAll(pDots);
	}

	public ArrayList<Point> getDotData() {
		return dot;
	}
}
