// Stand-in for the video-meeting SDK's Android helper: colour encoding for the mixer.
package com.qualerex.tool;

public class AndroidTool {

    /** "#AARRGGBB", e.g. 0xFF0000FF gives "#FF0000FF"; Color.parseColor reads it back. */
    public static String toHexEncoding(int color) {
        return String.format("#%08X", color);
    }
}
