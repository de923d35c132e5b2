/*
 * Turns a received drawing model into a shape ready to draw. createShape builds a Paint from the
 * model's style fields, picks a shape class by the model's type, and maps the model's relative
 * coordinates into view pixels by multiplying by the video width or height and adding the padding.
 * A style string that fails to parse as a color falls back to fully transparent in the guarded
 * calls, and any other exception is printed and swallowed. A returned shape carries the model's id
 * and key as its shape and page ids.
 */
package app.drawing;

import app.model.ShapeModel;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;

import com.baijiayun.livecore.models.LPPointF;
import android.text.TextUtils;

import app.shape.ArrowShape;
import app.shape.PenStroke;
import app.shape.EllipseShape;
import app.shape.PointMarker;
import app.shape.RectShape;
import app.shape.BaseShape;
import app.shape.TextElement;

import util.PointCodec;

import app.util2.PbJsonUtils;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.reflect.TypeToken;

/**
 * 图形绘制工厂
 */
@SuppressLint("DefaultLocale")
public class ShapeFactory {
    /**
     * 根据给定的画图model、目标视频源宽高、偏移，创建一个图形
     *
     */
    public static BaseShape createShape(ShapeModel shapeModel, int videoX, int videoY, int paddingX, int paddingY) {
        // A missing model, type or key gives null at once, before any paint is built.
        if (shapeModel == null || shapeModel.type == null || shapeModel.key == null) {
            return null;
        }
        // Stays null for any type the switch does not list, and when an exception is thrown before
        // a case assigns it; the method then returns null.
        BaseShape shape = null;
        Paint paint = new Paint();
        // lineType 1 without fill draws dashed
        if (shapeModel.dashType == 1 && (shapeModel.fillAlpha == null || shapeModel.fillAlpha == 0)) {
            // The intervals 10 on, 10 off with phase 0 give equal dashes and gaps, in paint units.
            PathEffect effects = new DashPathEffect(new float[]{10, 10}, 0);
            paint.setPathEffect(effects);
        }
        try {
            // There is no default branch, so an unlisted type leaves shape null.
            switch (shapeModel.type) {
                case Oval:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setStyle(Paint.Style.STROKE);
                    // The oval's stroke width is used as given and not scaled by the video size,
                    // unlike the arrow's.
                    paint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));
                    try {
                        // An empty stroke style keeps the paint's default color; an unparseable
                        // one falls back to fully transparent.
                        if (!TextUtils.isEmpty(shapeModel.strokeStyle))
                            paint.setColor(Color.parseColor(shapeModel.strokeStyle));
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    Paint mStylePaint = null;
                    // A non-zero fill opacity builds a separate fill paint whose alpha is
                    // fillAlpha scaled to 0–255, so 0.5 gives 127; the ellipse then receives that
                    // fill paint with true as its second argument instead of the stroke paint.
                    if (shapeModel.fillAlpha != 0) {
                        mStylePaint = new Paint();
                        mStylePaint.setAntiAlias(true);
                        mStylePaint.setDither(true);
                        mStylePaint.setStyle(Paint.Style.FILL);
                        mStylePaint.setColor(Color.parseColor(shapeModel.fillStyle));
                        mStylePaint.setAlpha((int) (shapeModel.fillAlpha * 0xff));
                        paint.setColor(Color.parseColor(shapeModel.fillStyle));
                    }
                    shape = new EllipseShape(mStylePaint != null ? mStylePaint : paint, mStylePaint != null);
                    // Position is the relative value times the video size plus padding: posX 0.5
                    // with videoX 800 and paddingX 20 gives 420. Width and height below are
                    // scaled, truncated to int and not padded, since they are extents.
                    shape.setPosition(new LPPointF(Float.parseFloat(shapeModel.posX) * videoX + paddingX, Float.parseFloat(shapeModel.posY) * videoY + paddingY));
                    ((EllipseShape) shape).setWidth((int) (Float.parseFloat(shapeModel.width) * videoX));
                    ((EllipseShape) shape).setHeight((int) (Float.parseFloat(shapeModel.height) * videoY));
                    break;
                case Arrow:
                    // Returns before any shape exists, so a model with an empty start position
                    // yields null and gets no ids.
                    if (TextUtils.isEmpty(shapeModel.posX) || TextUtils.isEmpty(shapeModel.posY)) {
                        return null;
                    }
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    // Unlike the oval, the arrow's line width is relative and scaled by videoX:
                    // 0.005 at 800 gives 4.
                    paint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth) * videoX);
                    try {
                        // The arrow's color comes from fillStyle, not strokeStyle.
                        paint.setColor(Color.parseColor(shapeModel.fillStyle));
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    shape = new ArrowShape(paint);
                    // The start keeps fractional pixels, while each end coordinate is truncated to
                    // int before the padding is added; updateHead runs only after both ends are
                    // set.
                    shape.setPosition(new LPPointF(Float.parseFloat(shapeModel.posX) * videoX + paddingX, Float.parseFloat(shapeModel.posY) * videoY + paddingY));
                    ((ArrowShape) shape).setEndX((int) (Float.parseFloat(shapeModel.endX) * videoX) + paddingX);
                    ((ArrowShape) shape).setEndY((int) (Float.parseFloat(shapeModel.endY) * videoY) + paddingY);
                    ((ArrowShape) shape).updateHead();
                    break;
                case Doodle:
                    if (TextUtils.isEmpty(shapeModel.posX) || TextUtils.isEmpty(shapeModel.posY)) {
                        return null;
                    }
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setStyle(Paint.Style.STROKE);
                    // The stroke width is not scaled, as for ovals.
                    paint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));
                    Paint mPaint = null;
                    if (shapeModel.fill) {//是否填充
                        // Both branches set the stroke color and alpha the same way; only the
                        // filled branch can also build a fill paint.
                        try {
                            if (!TextUtils.isEmpty(shapeModel.strokeStyle))
                                paint.setColor(Color.parseColor(shapeModel.strokeStyle));
                        } catch (IllegalArgumentException e) {
                            paint.setColor(Color.parseColor("#00000000"));
                            e.printStackTrace();
                        }
                        // strokeAlpha is a 0–1 fraction, so 0.4 becomes alpha 102; when it is
                        // null, the alpha that came with the parsed color stays.
                        if (shapeModel.strokeAlpha != null)
                            paint.setAlpha((int) (shapeModel.strokeAlpha * 0xff));

                        // The fill paint exists only for a fill color with a non-zero opacity;
                        // otherwise mPaint stays null and PenStroke gets no fill paint.
                        if (shapeModel.fillStyle != null && shapeModel.fillAlpha != null
                                && shapeModel.fillAlpha != 0) {
                            mPaint = new Paint();
                            mPaint.setStyle(Paint.Style.FILL);
                            mPaint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));
                            mPaint.setAntiAlias(true);
                            mPaint.setDither(true);
                            mPaint.setColor(Color.parseColor(shapeModel.fillStyle));
                            mPaint.setAlpha((int) (shapeModel.fillAlpha * 0xff));
                        }
                    } else {
                        try {
                            if (!TextUtils.isEmpty(shapeModel.strokeStyle))
                                paint.setColor(Color.parseColor(shapeModel.strokeStyle));
                        } catch (IllegalArgumentException e) {
                            paint.setColor(Color.parseColor("#00000000"));
                            e.printStackTrace();
                        }
                        if (shapeModel.strokeAlpha != null)
                            paint.setAlpha((int) (shapeModel.strokeAlpha * 0xff));
                    }
                    // The fill paint is null for unfilled strokes and for a missing or zero fill
                    // opacity. penModeEnabled is set below only when option is 1.
                    shape = new PenStroke(paint, mPaint, 0);
                    if (shapeModel.posX != null && shapeModel.posY != null)
                        shape.setPosition(new LPPointF(Float.parseFloat(shapeModel.posX) * videoX + paddingX, Float.parseFloat(shapeModel.posY) * videoY + paddingY));
                    ((PenStroke) shape).filled = shapeModel.fill;
                    //turn all points to float
                    ArrayList<LPPointF> newPointsArray = new ArrayList<>();
                    // Format 2 is parsed by PointCodec; any other value is read through
                    // PbJsonUtils.gson as NamedValue entries with string coordinates.
                    if (shapeModel.encodeType == 2) {
                        // Decoded points are relative and are scaled and padded like the position.
                        List<LPPointF> points = PointCodec.decodePoints(shapeModel.points);
                        for (PointF pointF : points) {
                            LPPointF newPointF = new LPPointF();
                            newPointF.x = pointF.x * videoX + paddingX;
                            newPointF.y = pointF.y * videoY + paddingY;
                            newPointsArray.add(newPointF);
                        }
                    } else {
                        try {
                            // Coordinates arrive as strings and go through Float.parseFloat. A
                            // failure in the JSON or in any coordinate keeps the points added
                            // before it, and the stroke still receives that list, possibly empty.
                            ArrayList<ShapeModel.NamedValue> oldPointsArray = PbJsonUtils.gson.fromJson(shapeModel.points, new TypeToken<ArrayList<ShapeModel.NamedValue>>() {
                            }.getType());
                            for (ShapeModel.NamedValue namedValue : oldPointsArray) {
                                LPPointF newPointF = new LPPointF();
                                newPointF.x = Float.parseFloat(namedValue.x) * videoX + paddingX;
                                newPointF.y = Float.parseFloat(namedValue.y) * videoY + paddingY;
                                newPointsArray.add(newPointF);
                            }
                        } catch (Exception jsonError) {
                            jsonError.printStackTrace();
                        }
                    }
                    ((PenStroke) shape).setPoints(newPointsArray);
                    ((PenStroke) shape).strokeStyle = shapeModel.strokeStyle;
                    ((PenStroke) shape).penModeEnabled = shapeModel.option == 1;
                    break;
                case Rect:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    // The rectangle's stroke width is also unscaled.
                    paint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));
                    try {
                        // The color is parsed without the empty check used for ovals and doodles;
                        // a parse failure falls back to transparent.
                        paint.setColor(Color.parseColor(shapeModel.strokeStyle));
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    if (shapeModel.strokeAlpha != null)
                        paint.setAlpha((int) (shapeModel.strokeAlpha * 0xff));
                    // The rectangle is marked filled whenever any fill style is present, whatever
                    // the fill opacity, and it receives only the stroke paint.
                    shape = new RectShape(paint, shapeModel.fillStyle != null);
                    shape.setPosition(new LPPointF(Float.parseFloat(shapeModel.posX) * videoX + paddingX, Float.parseFloat(shapeModel.posY) * videoY + paddingY));
                    ((RectShape) shape).setWidth((int) (Float.parseFloat(shapeModel.width) * videoX));
                    ((RectShape) shape).setHeight((int) (Float.parseFloat(shapeModel.height) * videoY));
                    break;
                case Text:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    // The font size is relative to the video width: 0.02 at 800 gives 16.
                    paint.setTextSize(Float.parseFloat(shapeModel.fontSize) * videoX);
                    try {
                        // Text color comes from fillStyle.
                        paint.setColor(Color.parseColor(shapeModel.fillStyle));
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    shape = new TextElement(paint);
                    shape.setPosition(new LPPointF(Float.parseFloat(shapeModel.posX) * videoX + paddingX,
                            Float.parseFloat(shapeModel.posY) * videoY + paddingY));
                    ((TextElement) shape).setText(shapeModel.text);
                    break;
                case Point:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    // Point markers ignore the model's style fields and are always red.
                    paint.setColor(Color.RED);
                    shape = new PointMarker(paint);
                    shape.setPosition(new LPPointF(Float.parseFloat(shapeModel.posX) * videoX + paddingX, Float.parseFloat(shapeModel.posY) * videoY + paddingY));
                    break;
            }
        } catch (Exception e) {
            // If the exception comes after a case has assigned shape, that partly configured shape
            // is still returned with its ids.
            e.printStackTrace();
        }
        if (shape != null) {
            // Ids are copied only onto a shape that was built.
            shape.shapeId = shapeModel.id;
            shape.pageId = shapeModel.key;
        }
        return shape;
    }
}
