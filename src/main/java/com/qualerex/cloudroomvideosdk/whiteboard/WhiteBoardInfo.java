package com.qualerex.cloudroomvideosdk.whiteboard;

import com.qualerex.cloudroomvideosdk.model.SubPageInfo;

import java.util.ArrayList;

class WhiteBoardInfo {
	public SubPageInfo mSubPageInfo;
	/**
	 * One entry per page, indexed by page number; starts empty and is filled in page order.
	 */
	public ArrayList<WhiteBoardData> mBoardDatas = new ArrayList<WhiteBoardData>();

	public WhiteBoardInfo(SubPageInfo subPageInfo) {
		mSubPageInfo = subPageInfo;
	}
}
