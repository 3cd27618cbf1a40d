/*
 * Describes one layer of a mixed video picture: a content type, the rectangle it occupies, whether
 * a picture keeps its aspect ratio, and a string map of parameters for that type. The constructor
 * sets type and rectangle, and static factories add each kind's map entries. A video layer gets
 * "camid", a picture or timestamp layer gets "resourceid", and a text layer gets its text,
 * colours, font size and margin.
 */
package com.qualerex.cloudroomvideosdk.model;

import android.graphics.Point;
import android.graphics.Rect;

import com.qualerex.tool.AndroidTool;

import java.util.HashMap;

/** 混画图层内容 */

public class MixerCotent {
	public MIXER_VCONTENT_TYPE type; // 混画画面类型
	public Rect rect; // 混画画面的位置
	public boolean bKeepAspectRatio = true; // 图片展示时是否保持比例，默认保持

	@Override
	public String toString() {
		// Returns Object's default text, so no fields appear in it.
		return super.toString();
	}

	/**
	 * Private and written only by the constructor and the factories, so its keys are exactly those
	 * put here.
	 */
	private HashMap<String, String> data = new HashMap<>(); // 某些特殊画面类型需要用到的参数集合

	public MixerCotent(MIXER_VCONTENT_TYPE t, Rect r) {
		type = t;
		rect = r;
		// Any timestamp layer gets the fixed resourceid "TIMESTAMP", whether built here directly
		// or through createTimeStampContent.
		if (MIXER_VCONTENT_TYPE.MIXVTP_TIMESTAMP == t) {
			data.put("resourceid", "TIMESTAMP");
		}
	}

	private int getTypeInt() {
		return type.value();
	}

	private void setTypeInt(int t) {
		// Picks the constant by its position in values(); a number outside that range throws
		// ArrayIndexOutOfBoundsException.
		type = MIXER_VCONTENT_TYPE.values()[t];
	}
	public static MixerCotent createVideoContent(String userID, short channel, Rect rect) {
		MixerCotent mixContent = new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_VIDEO, rect);
		// User "u1" on channel 2 gives camid "u1.2".
		mixContent.data.put("camid", String.format("%s.%d", userID, channel));
		return mixContent;
	}
	public static MixerCotent createMediaContent(Rect rect) {
		return new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_MEDIA, rect);
	}
	@Deprecated
	public static MixerCotent createTimeStampContent(Rect rect) {
		return new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_TIMESTAMP, rect);
	}
	public static MixerCotent createRemoteScreenContent(Rect rect) {
		return new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_REMOTE_SCREEN, rect);
	}
	public static MixerCotent createScreenContent(Rect rect) {
		return new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_SCREEN, rect);
	}
	public static MixerCotent createPicContent(String fid, Rect rect) {
		MixerCotent mixerCotent = new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_PIC, rect);
		mixerCotent.data.put("resourceid", fid);
		return mixerCotent;
	}
	@Deprecated
	public static MixerCotent createTextContent(String text, Rect rect) {
		MixerCotent mixerCotent = new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_HTMLTEXT, rect);
		mixerCotent.data.put("text", text);
		return mixerCotent;
	}
	/**
	 * 添加字符串内容
	 * @param text 要添加的文字内容
	 * @param r 该内容的位置和大小
	 * @param fontColor 文字颜色
	 * @param bkColor 文字的背景色
	 * @param fontSize 字体大小
	 * @param margin 文字边距
	 */
	public static MixerCotent createTextContent(String text, Rect r, int fontColor, int bkColor ,int fontSize, int margin) {
		MixerCotent mixerCotent = new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_TEXT, r);
		mixerCotent.data.put("text", text);
		mixerCotent.data.put("color", AndroidTool.toHexEncoding(fontColor));
		mixerCotent.data.put("background", AndroidTool.toHexEncoding(bkColor));
		// Numbers become decimal strings, so fontSize 18 is stored as "18".
		mixerCotent.data.put("font-size", "" + fontSize);
		mixerCotent.data.put("text-margin", "" + margin);
		return mixerCotent;
	}
	public static MixerCotent createTextContent(String text, Point p, int fontColor, int bkColor ,int fontSize, int margin) {
		// Point (10,20) becomes Rect(10,20,11,21), a 1x1 box anchored at the point.
		return createTextContent(text, new Rect(p.x, p.y, p.x + 1, p.y + 1), fontColor, bkColor, fontSize, margin);
	}
}
