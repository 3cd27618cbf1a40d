// Part of the video-meeting SDK stand-in: builds the ShapeData it hands to notifyWbAddShape
// (ShapeData's fields are package-private, so this lives in ShapeData's package).
package com.qualerex.cloudroomvideosdk.whiteboard;

public class ShapeDataMaker {

    public static ShapeData make(String sId, String owner, ShapeType_V2 type, String attr, byte[] data) {
        ShapeData shape = new ShapeData();
        shape.sId = sId;
        shape.owner = owner;
        shape.type = type;
        shape.attr = attr;
        shape.data = data;
        return shape;
    }
}
