/*
 * Abstract base for whiteboard elements: position, a type code, order, colour, an element ID and a
 * local flag. Subclasses supply touch tracking, drawing and the binary format. setData wraps bytes
 * in a WBDataInputStream and hands it to parseData, and getData collects what fillData writes into
 * a byte array. Both print and swallow any exception.
 */
package com.qualerex.cloudroomvideosdk.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.qualerex.cloudroomvideosdk.model.WBDataInputStream;
import com.qualerex.cloudroomvideosdk.model.WBDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public abstract class BaseElement {
	public int left;
	public int top;
	public int type;
	public int orderID = 0;
	public long color = 0;
	public String elementID = null;
	private boolean local = false;

	public BaseElement() {
		// The type stays 0 until a subclass sets its own code.
		top = left = type = 0;
	}

	public BaseElement(int nLeft, int nTop) {
		top = left = type = 0;
		left = nLeft;
		top = nTop;
	}

	public void emptyElement() {
	}

	public abstract void onTouchMove(int x, int y);

	/**
	 * Copies position, order and colour only; type, elementID and the local flag are kept.
	 */
	public void fill(BaseElement t) {
		left = t.left;
		top = t.top;
		orderID = t.orderID;
		color = t.color;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	protected void setData(byte[] data) {
		ByteArrayInputStream byteInputStream = null;
		WBDataInputStream dataInputStream = null;
		try {
			byteInputStream = new ByteArrayInputStream(data);
			dataInputStream = new WBDataInputStream(byteInputStream);

			// The boolean result is ignored, and a parse that throws may leave some fields already
			// set.
			parseData(dataInputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dataInputStream != null) {
					dataInputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected byte[] getData() {
		ByteArrayOutputStream byteOutputStream = null;
		WBDataOutputStream dataOutputStream = null;
		try {
			byteOutputStream = new ByteArrayOutputStream();
			dataOutputStream = new WBDataOutputStream(byteOutputStream);

			// 无论 fillData 结果如何都返回已写入的数据
			fillData(dataOutputStream);
			return byteOutputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dataOutputStream != null) {
					dataOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only when an exception was thrown, so callers get null instead of bytes.
		return null;
	}

	protected abstract boolean parseData(DataInputStream dis);

	protected abstract boolean fillData(DataOutputStream dos);

	public abstract void drawElement(Canvas canvas, Paint pen, float zoom);

}
