/*
 * Helpers that build a blank shape for a given type and generate random string ids.
 */
package app.drawing;

import android.graphics.Paint;

import app.room.LiveConstants;

import app.shape.ArrowShape;
import app.shape.PenStroke;
import app.shape.PointMarker;
import app.shape.RectShape;
import app.shape.BaseShape;
import app.shape.TextElement;

import java.util.Random;

/**
 * 图形工具类
 */
public class ShapeUtils {
    /**
     * Returns a new shape that uses the given paint. Rectangles start unfilled and doodles get no
     * fill paint, and any type not listed falls back to a doodle stroke, so the result is never
     * null.
     */
    public static BaseShape createShapeOfType(LiveConstants.ShapeType shapeType, Paint paint) {
        BaseShape shape = null;
        switch (shapeType) {
            case Doodle:
                shape = new PenStroke(paint, null, 0);
                break;
            case Rect:
                shape = new RectShape(paint, false);
                break;
            case Arrow:
                shape = new ArrowShape(paint);
                break;
            case Text:
                shape = new TextElement(paint);
                break;
            case Point:
                shape = new PointMarker(paint);
                break;
            default:
                shape = new PenStroke(paint, null, 0);
        }
        return shape;
    }


    /**
     * Seven random characters followed by the current milliseconds, so ids made in the same
     * millisecond differ only in the random part.
     */
    public static String createUniqueId() {
        return randomString(7) + System.currentTimeMillis();
    }

    public static String randomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyz1234567890";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // nextInt(36) matches the 36 characters of the alphabet, so every index is valid; a
            // length of 0 gives an empty string.
            int number = random.nextInt(36);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
