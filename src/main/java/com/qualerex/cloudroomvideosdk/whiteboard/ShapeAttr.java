/*
 * Mutable holder for shape attributes: pen settings, line end points, a rectangle with corner
 * radius, text background and width, text and a file ID. Fields are package-private, so code in
 * the same package can read and write them without the accessors.
 */
package com.qualerex.cloudroomvideosdk.whiteboard;

public class ShapeAttr {
	int penColor;
	int penWidth;
	int penStyle;
	/**
	 * Start and end points of a line shape.
	 */
	int lineStartPosX;
	int lineStartPosY;
	int lineEndPosX;
	int lineEndPosY;
	/**
	 * Rectangle origin and size, plus its corner radius.
	 */
	int rectX;
	int rectY;
	int rectWidth;
	int rectHeight;
	int rectRadius;
	/**
	 * Background colour and width for text shapes.
	 */
	int txtBkColor;
	int txtWidth;
	String txt;
	String fileId;

	public ShapeAttr() {
		super();
		// Pen colour starts at 0xff and every other number at 0. Both strings start empty rather
		// than null, so the getters return non-null text until a setter stores null.
		penColor = 0xff;
		penWidth = 0;
		penStyle = 0;
		lineStartPosX = 0;
		lineStartPosY = 0;
		lineEndPosX = 0;
		lineEndPosY = 0;
		rectX = 0;
		rectY = 0;
		rectWidth = 0;
		rectHeight = 0;
		rectRadius = 0;
		txtBkColor = 0;
		txtWidth = 0;
		txt = "";
		fileId = "";
	}

	public int getPenColor() {
		return penColor;
	}

	/**
	 * No setter checks its value; any int or string is stored as given.
	 */
	public void setPenColor(int penColor) {
		this.penColor = penColor;
	}

	public int getPenWidth() {
		return penWidth;
	}

	public void setPenWidth(int penWidth) {
		this.penWidth = penWidth;
	}

	public int getPenStyle() {
		return penStyle;
	}

	public void setPenStyle(int penStyle) {
		this.penStyle = penStyle;
	}

	public int getLineStartPosX() {
		return lineStartPosX;
	}

	public void setLineStartPosX(int lineStartPosX) {
		this.lineStartPosX = lineStartPosX;
	}

	public int getLineStartPosY() {
		return lineStartPosY;
	}

	public void setLineStartPosY(int lineStartPosY) {
		this.lineStartPosY = lineStartPosY;
	}

	public int getLineEndPosX() {
		return lineEndPosX;
	}

	public void setLineEndPosX(int lineEndPosX) {
		this.lineEndPosX = lineEndPosX;
	}

	public int getLineEndPosY() {
		return lineEndPosY;
	}

	public void setLineEndPosY(int lineEndPosY) {
		this.lineEndPosY = lineEndPosY;
	}

	public int getRectX() {
		return rectX;
	}

	public void setRectX(int rectX) {
		this.rectX = rectX;
	}

	public int getRectY() {
		return rectY;
	}

	public void setRectY(int rectY) {
		this.rectY = rectY;
	}

	public int getRectWidth() {
		return rectWidth;
	}

	public void setRectWidth(int rectWidth) {
		this.rectWidth = rectWidth;
	}

	public int getRectHeight() {
		return rectHeight;
	}

	public void setRectHeight(int rectHeight) {
		this.rectHeight = rectHeight;
	}

	public int getRectRadius() {
		return rectRadius;
	}

	public void setRectRadius(int rectRadius) {
		this.rectRadius = rectRadius;
	}

	public int getTxtBkColor() {
		return txtBkColor;
	}

	public void setTxtBkColor(int txtBkColor) {
		this.txtBkColor = txtBkColor;
	}

	public int getTxtWidth() {
		return txtWidth;
	}

	public void setTxtWidth(int txtWidth) {
		this.txtWidth = txtWidth;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
}
