// Stand-in for the video-meeting SDK's whiteboard shape kinds.
package com.qualerex.cloudroomvideosdk.whiteboard;

public enum ShapeType_V2 {
    SHAPE_PEN, SHAPE_LINE, SHAPE_RECT, SHAPE_ELLIPSE, SHAPE_ARROW
}
