/*
 * Package-private holder for a board's elements, background image ID, local path and a percent
 * value.
 */
package com.qualerex.cloudroomvideosdk.whiteboard;

import java.util.ArrayList;

class WhiteBoardData {
	public ArrayList<BaseElement> elements = new ArrayList<BaseElement>();
	public String bkImgID = null;
	public String localPath = null;
	public int percent = 0;
}
