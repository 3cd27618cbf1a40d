package com.qualerex.cloudroomvideosdk.whiteboard;

import android.graphics.Point;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Whiteboard elements to and from JSON. An element is written with all its fields (dots as [x, y]
 * pairs) plus "shape": SHAPE_PEN for a HandPenElement, SHAPE_LINE for a LinePenElement. The local
 * flag is not written, so an element read back counts as drawn elsewhere. Invalid JSON reads as null.
 */
public class ElementUtils {
	private static final String SHAPE = "shape";

	private static final Gson GSON = new GsonBuilder()
			.registerTypeAdapter(Point.class, new TypeAdapter<Point>() {
				@Override
				public void write(JsonWriter out, Point p) throws IOException {
					out.beginArray().value(p.x).value(p.y).endArray();
				}

				@Override
				public Point read(JsonReader in) throws IOException {
					in.beginArray();
					Point p = new Point(in.nextInt(), in.nextInt());
					in.endArray();
					return p;
				}
			}.nullSafe())
			.setExclusionStrategies(new ExclusionStrategy() {
				@Override
				public boolean shouldSkipField(FieldAttributes f) {
					return f.getDeclaringClass() == BaseElement.class && f.getName().equals("local");
				}

				@Override
				public boolean shouldSkipClass(Class<?> clazz) {
					return false;
				}
			})
			.create();

	public static String CoverElementToJson(BaseElement element) {
		JsonObject json = GSON.toJsonTree(element).getAsJsonObject();
		ShapeType_V2 shape = element instanceof LinePenElement ? ShapeType_V2.SHAPE_LINE : ShapeType_V2.SHAPE_PEN;
		json.addProperty(SHAPE, shape.name());
		return json.toString();
	}

	public static BaseElement CoverJsonToElement(String json) {
		try {
			return toElement(JsonParser.parseString(json).getAsJsonObject());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Reads a JSON array of elements; null when the array or any element in it is invalid.
	 */
	public static ArrayList<BaseElement> CoverJsonToElementList(String json) {
		try {
			ArrayList<BaseElement> elements = new ArrayList<BaseElement>();
			for (JsonElement item : JsonParser.parseString(json).getAsJsonArray()) {
				elements.add(toElement(item.getAsJsonObject()));
			}
			return elements;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static BaseElement toElement(JsonObject json) {
		String shape = json.get(SHAPE).getAsString();
		if (ShapeType_V2.SHAPE_PEN.name().equals(shape)) {
			return GSON.fromJson(json, HandPenElement.class);
		}
		if (ShapeType_V2.SHAPE_LINE.name().equals(shape)) {
			return GSON.fromJson(json, LinePenElement.class);
		}
		throw new JsonParseException("unknown shape " + shape);
	}
}
