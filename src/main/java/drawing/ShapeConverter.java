/*
 * Converts whiteboard shapes to and from ShapeModel, the form they travel in, by mapping pixel
 * coordinates to ratios of a drawing area and back. toModel takes a shape and the area's size and
 * offset. It writes positions, sizes and points as fractions of width and height, and colors as
 * hex strings. toShape reverses this: it picks a shape class from the model's type and scales the
 * ratios by the area again. fromShapeData and toShapeData wrap these for RoomInfo room objects by
 * copying fields through Gson and moving the identity fields across. setSessionInfo should run
 * first, because toModel stamps the stored sender id on every model it builds.
 */
package drawing;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextUtils;

import com.baijiayun.livecore.models.LPPointF;

import app.room.LiveConstants;

import app.util.GsonUtils;

import model.ShapeModel;

import app.classroom.model.RoomInfo;
import app.shape.ArrowShape;
import app.shape.PolygonArrowShape;
import app.shape.BaseShape;
import app.shape.PenStroke;
import app.shape.BitmapShape;
import app.shape.LineShape;
import app.shape.EllipseShape;
import app.shape.PointMarker;
import app.shape.RectShape;
import app.shape.TextElement;
import app.shape.TrailShape;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonParser;

import util.PointCodec;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

/**
 * Suppresses the lint warning for String.format calls without an explicit Locale; of these calls,
 * only formatRatio passes one.
 */
@SuppressLint("DefaultLocale")
public class ShapeConverter {

    private static final String TAG = "LPShapeConverter";
    /**
     * Sender stamped on each model that toModel builds; it is null until setSessionInfo is called,
     * and being static it is shared by every caller.
     */
    private static String senderId;
    private static String channelId;
    private static final float PATH_FLATTEN_LENGTH_THRESHOLD = 0.5f;

    /**
     * Float wrapper over Math.toRadians: shapes keep rotation in degrees while models carry
     * radians.
     */
    private static float toRadians(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    // Stores the points relative to the given area, switching between the compact and the JSON point format.
    private static void covertPathPoints(ShapeModel model, List<LPPointF> points,
                                         int offsetX, int offsetY, int width, int height) {
        // A requested format of 0 produces the compact encoding and is tagged 2; any other value
        // produces the JSON list and is tagged 0. Callers must therefore read model.pointFormat
        // afterwards rather than assume the value they passed. Each point becomes (x - offsetX) /
        // width, so x 500 with offset 100 and width 800 gives 0.5.
        if (model.pointFormat == 0) {
            ArrayList<LPPointF> relativePoints = new ArrayList<>();
            Iterator<LPPointF> iterator = points.iterator();

            while (iterator.hasNext()) {
                LPPointF point = iterator.next();
                relativePoints.add(new LPPointF((point.x - offsetX) / width, (point.y - offsetY) / height));
            }

            model.pointFormat = 2;
            model.points = PointCodec.encodePoints(relativePoints);
        } else {
            ArrayList<ShapeModel.PointModel> pointModels = new ArrayList<>();
            Iterator<LPPointF> iterator = points.iterator();

            while (iterator.hasNext()) {
                LPPointF point = iterator.next();
                // Unlike the compact branch, these ratios are rounded to four decimals and written
                // as text with a dot separator.
                pointModels.add(new ShapeModel.PointModel(formatRatio(point.x - offsetX, width), formatRatio(point.y - offsetY, height)));
            }

            model.pointFormat = 0;
            model.points = GsonUtils.gson.toJson(pointModels);
        }

    }

    public static String colorToHex(int color) {
        // %08x writes all eight ARGB digits and substring(2) drops the alpha pair, so 0x80FF0000
        // becomes "#ff0000" in lower case; the 0 case gives "#000000", the same as the general
        // path would.
        String hex = String.format("%08x", Integer.valueOf(color));
        return color == 0 ? "#000000" : "#" + hex.substring(2);
    }

    /**
     * Euclidean distance in pixels; toShape uses it to thin doodle points that lie within half a
     * pixel of each other.
     */
    private static float distance(LPPointF from, LPPointF to) {
        return (float) Math.sqrt(Math.pow(Math.abs(to.x - from.x), 2.0D) + Math.pow(Math.abs(to.y - from.y), 2.0D));
    }

    /**
     * Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale, and %.4f
     * rounds to four places, so 150 over 600 gives "0.2500". A total of zero gives an infinite or
     * NaN ratio as text.
     */
    private static String formatRatio(float value, float total) {
        return String.format(Locale.ENGLISH, "%.4f", Float.valueOf(value / total));
    }

    /**
     * Encodes a shape relative to an area whose top-left corner is (offsetX, offsetY) and whose
     * size is width by height. pointFormat picks the point encoding for the branches that carry
     * points, although the stored format can differ from it. The fields common to all shapes are
     * filled first, then one type branch adds its own; a shape that matches no branch keeps only
     * the common fields, and no shape type is set.
     */
    public static ShapeModel toModel(BaseShape shape, int width,
                                     int height, int offsetX, int offsetY, int pointFormat) {
        ShapeModel model = new ShapeModel();
        model.id = shape.shapeId;
        model.pageId = shape.pageId;
        model.ownerId = shape.ownerId;
        float left = offsetX;
        float scaleX = width;
        // Position is stored as a fraction: a shape at x 300, in an area starting at 100 with
        // width 800, gets "0.2500".
        model.posX = formatRatio(shape.getPosition().x - left, scaleX);
        float top = offsetY;
        float scaleY = height;
        model.posY = formatRatio(shape.getPosition().y - top, scaleY);
        // Stroke width is truncated to whole pixels and stays absolute; it is not divided by the
        // area like positions are.
        model.strokeWidth = String.valueOf((int) shape.getPaint().getStrokeWidth());
        model.strokeColor = colorToHex(shape.getPaint().getColor());
        // Alpha in 0–255 becomes 0–1, so 128 gives about 0.502.
        model.strokeAlpha = shape.getPaint().getAlpha() / 255.0F;
        model.senderId = senderId;
        model.lineType = shape.lineType;
        model.pointFormat = pointFormat;
        model.extra = shape.extra;
        // The first instanceof that matches decides the encoding, so a class that extends one
        // tested earlier never reaches its own branch.
        if (shape instanceof RectShape) {
            model.setShapeType(LiveConstants.ShapeType.Doodle);
            model.subType = LiveConstants.ShapeType.Rect.getCode();
            model.highlighter = false;
            model.filled = true;
            RectShape rect = (RectShape) shape;
            if (rect.getFillPaint() != null) {
                Paint fillPaint = rect.getFillPaint();
                model.fillAlpha = fillPaint.getAlpha() / 255.0F;
                // Masking with 0xffffff drops the alpha, which is already stored in fillAlpha, and
                // %06X prints upper case, so 0x80FF0000 gives "#FF0000".
                model.fillColor = String.format("#%06X", Integer.valueOf(fillPaint.getColor() & 0xffffff));
            } else {
                // Without a fill paint the fill alpha is zero and fillColor stays unset.
                model.fillAlpha = 0.0F;
            }

            covertPathPoints(model, shape.getPoints(), offsetX, offsetY, width, height);
        } else if (shape instanceof PenStroke) {
            model.setShapeType(LiveConstants.ShapeType.Doodle);
            PenStroke doodle = (PenStroke) shape;
            // Doodles send their base width, which overwrites the paint width set above.
            model.strokeWidth = String.valueOf((int) doodle.getBaseStrokeWidth());
            model.highlighter = doodle.isHighlighter();
            model.filled = doodle.filled;
            model.rotationRad = toRadians(shape.rotation);
            if (doodle.getFillPaint() != null) {
                Paint fillPaint = doodle.getFillPaint();
                model.fillAlpha = fillPaint.getAlpha() / 255.0F;
                model.fillColor = String.format("#%06X", Integer.valueOf(fillPaint.getColor() & 0xffffff));
                // Filled doodles are stroked in their fill color
                if (model.filled) {
                    model.strokeColor = model.fillColor;
                }
            } else {
                model.fillAlpha = 0.0F;
            }

            ArrayList<LPPointF> points = shape.getPoints();
            // Same format switch as covertPathPoints, but the compact branch also records each
            // point's pressure (a) in a parallel list, matched index for index; the JSON branch
            // sends no pressures.
            if (pointFormat == 0) {
                ArrayList<LPPointF> relativePoints = new ArrayList<>();
                ArrayList<Float> pressures = new ArrayList<>();

                for (LPPointF point : points) {
                    relativePoints.add(new LPPointF((point.x - left) / scaleX, (point.y - top) / scaleY));
                    pressures.add(Float.valueOf(point.a));
                }

                model.pointFormat = 2;
                model.points = PointCodec.encodePoints(relativePoints);
                model.pointPressures = PointCodec.encodeFloats(pressures);
            } else {
                ArrayList<ShapeModel.PointModel> pointModels = new ArrayList<>();

                for (int index = 0; index < points.size(); ++index) {
                    pointModels.add(new ShapeModel.PointModel(formatRatio(points.get(index).x - left, scaleX), formatRatio(points.get(index).y - top, scaleY)));
                }

                model.pointFormat = 0;
                model.points = GsonUtils.gson.toJson(pointModels);
            }
        } else if (shape instanceof TextElement) {
            model.setShapeType(LiveConstants.ShapeType.Text);
            model.fillColor = String.format("#%06X", Integer.valueOf(shape.getPaint().getColor() & 0xffffff));
            TextElement text = (TextElement) shape;
            // Font size travels as a fraction of the width, so 32 px in an 800 px area gives 0.04;
            // toShape multiplies it back by width.
            model.fontSize = String.valueOf(text.getTextSize() / scaleX);
            // Text models carry fixed stroke values and full fill alpha; the text color's own
            // alpha is already dropped by the 0xffffff mask above.
            model.strokeWidth = "2";
            model.strokeAlpha = 1.0F;
            model.fillAlpha = 1.0F;
            model.fontFamily = "sans-serif";
            model.fontWeight = text.getFontWeight();
            model.fontStyle = text.getFontStyle();
            // Wrap width is also a fraction of the area width and is read back as textWidth *
            // width.
            model.textWidth = text.getMaxWidth() / scaleX;
            model.text = text.getText();
        } else if (shape instanceof PointMarker) {
            model.setShapeType(LiveConstants.ShapeType.Point);
            // Point markers send only their position and identity, so the page and stroke fields
            // are cleared.
            model.pageId = null;
            model.strokeWidth = null;
            model.strokeColor = null;
            model.strokeAlpha = null;
        } else if (shape instanceof BitmapShape) {
            model.setShapeType(LiveConstants.ShapeType.Bitmap);
            BitmapShape image = (BitmapShape) shape;
            model.image = image.getImage();
            model.imageInfo = image.getImageInfo();
            model.rotationRad = toRadians(shape.rotation);
            model.filled = true;
            // Image size is stored as fractions of the area, next to its corner points.
            model.width = String.valueOf(image.getWidth() / scaleX);
            model.height = String.valueOf(image.getHeight() / scaleY);
            covertPathPoints(model, shape.getPoints(), offsetX, offsetY, width, height);
        } else if (shape instanceof LineShape) {
            model.highlighter = false;
            model.setShapeType(LiveConstants.ShapeType.Doodle);
            model.subType = LiveConstants.ShapeType.StraightLine.getCode();
            model.filled = false;
            covertPathPoints(model, shape.getPoints(), offsetX, offsetY, width, height);
        } else if (shape instanceof ArrowShape) {
            model.setShapeType(LiveConstants.ShapeType.Doodle);
            model.subType = LiveConstants.ShapeType.Arrow.getCode();
            model.highlighter = false;
            model.filled = true;
            ArrowShape arrow = (ArrowShape) shape;
            if (arrow.getFillPaint() != null) {
                Paint fillPaint = arrow.getFillPaint();
                model.fillAlpha = fillPaint.getAlpha() / 255.0F;
                model.fillColor = String.format("#%06X", Integer.valueOf(fillPaint.getColor() & 0xffffff));
            } else {
                model.fillAlpha = 0.0F;
            }

            covertPathPoints(model, shape.getPoints(), offsetX, offsetY, width, height);
        } else if (shape instanceof EllipseShape) {
            model.setShapeType(LiveConstants.ShapeType.Oval);
            model.highlighter = false;
            EllipseShape oval = (EllipseShape) shape;
            model.width = String.valueOf(oval.getWidth() / scaleX);
            model.height = String.valueOf(oval.getHeight() / scaleY);
            model.rotationRad = toRadians(shape.rotation);
            if (oval.getFillPaint() != null) {
                Paint fillPaint = oval.getFillPaint();
                model.fillAlpha = fillPaint.getAlpha() / 255.0F;
                model.fillColor = String.format("#%06X", Integer.valueOf(fillPaint.getColor() & 0xffffff));
            } else {
                model.fillAlpha = 0.0F;
            }
        } else if (shape instanceof TrailShape) {
            model.setShapeType(LiveConstants.ShapeType.Doodle);
            model.subType = LiveConstants.ShapeType.Triangle.getCode();
            model.highlighter = false;
            model.filled = true;
            TrailShape triangle = (TrailShape) shape;
            if (triangle.getFillPaint() != null) {
                Paint fillPaint = triangle.getFillPaint();
                model.fillAlpha = fillPaint.getAlpha() / 255.0F;
                model.fillColor = String.format("#%06X", Integer.valueOf(fillPaint.getColor() & 0xffffff));
            } else {
                model.fillAlpha = 0.0F;
            }

            covertPathPoints(model, shape.getPoints(), offsetX, offsetY, width, height);
        } else if (shape instanceof PolygonArrowShape) {
            // The arrow tools' arrows travel like ArrowShape, as a filled doodle of their outline;
            // the sub type tells a double arrow from a single one.
            model.setShapeType(LiveConstants.ShapeType.Doodle);
            model.subType = (((PolygonArrowShape) shape).isDoubleArrow() ? LiveConstants.ShapeType.DoubleArrow : LiveConstants.ShapeType.Arrow).getCode();
            model.highlighter = false;
            model.filled = true;
            // The fill comes from the main paint, because this branch reads no separate fill
            // paint.
            model.fillAlpha = shape.getPaint().getAlpha() / 255.0F;
            model.fillColor = String.format("#%06X", Integer.valueOf(shape.getPaint().getColor() & 0xffffff));
            covertPathPoints(model, shape.getPoints(), offsetX, offsetY, width, height);
        }

        return model;
    }

    /**
     * Rebuilds a shape by scaling the model's ratios by width and height and adding the offsets.
     * Returns null when the model, its type or its page is null, and also for types with no case
     * here. Any exception inside the switch is printed and swallowed. If it happens after the
     * shape object was created, that partly configured shape is still returned with its identity;
     * if it happens before, the result is null.
     */
    public static BaseShape toShape(ShapeModel model, int width, int height, int offsetX, int offsetY) {
        if (model != null && model.getShapeType() != null && model.pageId != null) {
            Paint paint = new Paint();
            // lineType 1 draws dashes: 10 px on, 10 px off.
            if (model.lineType == 1) {
                paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 10.0F}, 0.0F));
            }

            Paint fillPaint = null;
            BaseShape shape = null;

            try {
                switch (model.getShapeType()) {
                    case Mouse:
                    case Point:
                        paint.setAntiAlias(true);
                        paint.setDither(true);
                        paint.setColor(-65536);
                        PointMarker pointer = new PointMarker(paint);
                        shape = pointer;
                        // posX "-1" hides the marker and leaves its position unset.
                        if ("-1".equals(model.posX)) {
                            pointer.setVisible(false);
                        } else {
                            shape.setPosition(new LPPointF(Float.parseFloat(model.posX) * width + offsetX, Float.parseFloat(model.posY) * height + offsetY));
                        }
                        break;
                    case Text:
                        paint.setAntiAlias(true);
                        paint.setDither(true);
                        // Font size is the ratio times the width, so 0.04 × 800 gives 32 px.
                        paint.setTextSize(Float.parseFloat(model.fontSize) * width);

                        try {
                            paint.setColor(Color.parseColor(model.fillColor));
                        } catch (IllegalArgumentException e) {
                            // An unparseable color falls back to fully transparent instead of
                            // abandoning the shape.
                            paint.setColor(Color.parseColor("#00000000"));
                            e.printStackTrace();
                        }

                        if (model.fillAlpha != null) {
                            // fillAlpha is applied after the color, because setting the color also
                            // sets the alpha.
                            paint.setAlpha((int) (model.fillAlpha * 255.0F));
                        }

                        TextElement text = new TextElement(paint);
                        shape = text;
                        shape.setPosition(new LPPointF(Float.parseFloat(model.posX) * width + offsetX, Float.parseFloat(model.posY) * height + offsetY));
                        text.setText(model.text);
                        if (model.textWidth <= 1.0E-6F) {
                            // No stored width: derive one from the view width
                            if (Float.parseFloat(model.posX) * width >= (float) width) {
                                text.setMaxWidth((float) width);
                            } else {
                                text.setMaxWidth((float) width - Float.parseFloat(model.posX) * width);
                            }
                        } else {
                            text.setMaxWidth(model.textWidth * width);
                        }

                        text.setFontStyle(model.fontStyle);
                        text.setFontWeight(model.fontWeight);
                        break;
                    case Bitmap:
                        // Rotation arrives in radians and is turned into whole degrees.
                        BitmapShape image = new BitmapShape(paint, toRoundedDegrees(model.rotationRad));
                        shape = image;
                        shape.setPosition(new LPPointF(Float.parseFloat(model.posX) * width + offsetX, Float.parseFloat(model.posY) * height + offsetY));
                        ArrayList<LPPointF> imagePoints = new ArrayList<>();
                        // With points, the image's box is derived from them; without points, it
                        // comes from the stored width and height ratios.
                        if (!TextUtils.isEmpty(model.points)) {
                            if (model.pointFormat == 2) {
                                imagePoints = PointCodec.decodePoints(model.points);
                            } else {
                                if (!TextUtils.isEmpty(model.points)) {
                                    // This pass writes back into the model passed in, lowering
                                    // posX and posY to the smallest x and y in the list; the
                                    // shape's position is set later from the bounding box instead.
                                    // An empty array throws at get(0), and the outer catch returns
                                    // the image with only its stored position.
                                    JsonArray array = new JsonParser().parse(model.points).getAsJsonArray();
                                    LPPointF first = GsonUtils.gson.fromJson(array.get(0), LPPointF.class);
                                    model.posX = String.valueOf(first.x);
                                    model.posY = String.valueOf(first.y);

                                    for (JsonElement element : array) {
                                        LPPointF point = GsonUtils.gson.fromJson(element, LPPointF.class);
                                        if (point != null) {
                                            model.posX = String.valueOf(Math.min(Float.parseFloat(model.posX), point.x));
                                            model.posY = String.valueOf(Math.min(Float.parseFloat(model.posY), point.y));
                                        }
                                    }
                                }

                                try {
                                    // A parse failure is printed and leaves imagePoints empty or
                                    // partial; if it is empty, the get(0) below throws and the
                                    // outer catch takes over.
                                    ArrayList<ShapeModel.PointModel> pointModels = (ArrayList<ShapeModel.PointModel>) GsonUtils.gson.fromJson(model.points, new TypeToken<ArrayList<ShapeModel.PointModel>>() {
                                    }.getType());

                                    for (ShapeModel.PointModel pointModel : pointModels) {
                                        LPPointF point = new LPPointF();
                                        point.x = Float.parseFloat(pointModel.x);
                                        point.y = Float.parseFloat(pointModel.y);
                                        imagePoints.add(point);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Bounding box of the ratios: points (0.1, 0.2) and (0.5, 0.6) in a
                            // 1000 by 500 area give a corner at (100, 100) plus the offsets, width
                            // 400, height 200 and aspect ratio 0.5.
                            float minX = imagePoints.get(0).x;
                            float maxX = imagePoints.get(0).x;
                            float minY = imagePoints.get(0).y;
                            float maxY = imagePoints.get(0).y;

                            for (int index = 1; index < imagePoints.size(); ++index) {
                                LPPointF point = imagePoints.get(index);
                                minX = Math.min(minX, point.x);
                                maxX = Math.max(maxX, point.x);
                                minY = Math.min(minY, point.y);
                                maxY = Math.max(maxY, point.y);
                            }

                            shape.setPosition(new LPPointF(minX * width + offsetX, minY * height + offsetY));
                            image.setWidth((maxX - minX) * width);
                            image.setHeight((maxY - minY) * height);
                            // Aspect ratio is height over width; a zero width makes it infinite or
                            // NaN.
                            image.setAspectRatio(image.getHeight() / image.getWidth());
                        } else {
                            image.setWidth(Float.parseFloat(model.width) * width);
                            image.setHeight(Float.parseFloat(model.height) * height);
                            image.setAspectRatio(image.getHeight() / image.getWidth());
                        }

                        image.setImage(model.image);
                        break;
                    case Oval:
                        paint.setAntiAlias(true);
                        paint.setDither(true);
                        paint.setStyle(Paint.Style.STROKE);
                        // Stroke width is absolute pixels and is not scaled.
                        paint.setStrokeWidth(Float.parseFloat(model.strokeWidth));

                        try {
                            if (!TextUtils.isEmpty(model.strokeColor)) {
                                paint.setColor(Color.parseColor(model.strokeColor));
                            }
                        } catch (IllegalArgumentException e) {
                            paint.setColor(Color.parseColor("#00000000"));
                            e.printStackTrace();
                        }

                        EllipseShape oval;
                        // A present, non-zero fill alpha builds a filled oval on the fill paint,
                        // and only that paint is handed to the shape; otherwise the stroke paint
                        // draws an outline.
                        if (model.fillAlpha != null && model.fillAlpha != 0.0F) {
                            Paint ovalFillPaint = new Paint();
                            ovalFillPaint.setAntiAlias(true);
                            ovalFillPaint.setDither(true);
                            ovalFillPaint.setStyle(Paint.Style.FILL);
                            // Unlike the stroke color, a bad fillColor here is not caught locally.
                            // The outer catch runs before the oval exists, so toShape returns
                            // null.
                            ovalFillPaint.setColor(Color.parseColor(model.fillColor));
                            ovalFillPaint.setAlpha((int) (model.fillAlpha * 255.0F));
                            Float alpha = model.fillAlpha;
                            boolean filled;
                            if (alpha != null && alpha != 0.0F) {
                                filled = true;
                            } else {
                                filled = false;
                            }

                            oval = new EllipseShape(ovalFillPaint, filled);
                            shape = oval;
                        } else {
                            oval = new EllipseShape(paint, false);
                            shape = oval;
                        }

                        // Rotation, position and size are set after construction, whichever paint
                        // was chosen.
                        oval.setRotation(toRoundedDegrees(model.rotationRad));
                        oval.setPosition(new LPPointF(Float.parseFloat(model.posX) * width + offsetX, Float.parseFloat(model.posY) * height + offsetY));
                        oval.setWidth((float) width * Float.parseFloat(model.width));
                        oval.setHeight((float) height * Float.parseFloat(model.height));
                        break;
                    case Arrow:
                        paint.setAntiAlias(true);
                        paint.setDither(true);
                        // Arrow width is a ratio of the area width, unlike the pixel stroke widths
                        // of the other types, and the color comes from fillColor.
                        paint.setStrokeWidth(Float.parseFloat(model.arrowWidth) * width);

                        try {
                            paint.setColor(Color.parseColor(model.fillColor));
                        } catch (IllegalArgumentException e) {
                            paint.setColor(Color.parseColor("#00000000"));
                            e.printStackTrace();
                        }

                        ArrowShape arrow = new ArrowShape(paint);
                        shape = arrow;
                        shape.setPosition(new LPPointF(Float.parseFloat(model.posX) * width + offsetX, Float.parseFloat(model.posY) * height + offsetY));
                        // End points are truncated to whole pixels before the offset is added, so
                        // 0.5 × 801 = 400.5 becomes 400.
                        arrow.setEndX((int) (Float.parseFloat(model.endX) * width) + offsetX);
                        arrow.setEndY((int) (Float.parseFloat(model.endY) * height) + offsetY);
                        // updateHead runs only after both end coordinates have been set.
                        arrow.updateHead();
                        break;
                    case Doodle:
                        paint.setAntiAlias(true);
                        paint.setDither(true);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeJoin(Paint.Join.ROUND);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        paint.setStrokeWidth(Float.parseFloat(model.strokeWidth));
                        // Both branches set the stroke color and alpha; only a filled doodle may
                        // also get a fill paint.
                        if (model.filled) {
                            try {
                                if (!TextUtils.isEmpty(model.strokeColor)) {
                                    paint.setColor(Color.parseColor(model.strokeColor));
                                }
                            } catch (IllegalArgumentException e) {
                                paint.setColor(Color.parseColor("#00000000"));
                                e.printStackTrace();
                            }

                            if (model.strokeAlpha != null) {
                                // strokeAlpha is applied after the color, because setting the
                                // color would otherwise reset the alpha.
                                paint.setAlpha((int) (model.strokeAlpha * 255.0F));
                            }

                            // A fill paint is built only when there is a color and a non-zero
                            // alpha; otherwise the filled doodle keeps a null fill paint.
                            if (model.fillColor != null && model.fillAlpha != null && model.fillAlpha != 0.0F) {
                                Paint doodleFillPaint = new Paint();
                                doodleFillPaint.setStyle(Paint.Style.FILL);
                                doodleFillPaint.setStrokeWidth(Float.parseFloat(model.strokeWidth));
                                doodleFillPaint.setAntiAlias(true);
                                doodleFillPaint.setDither(true);
                                // No local catch here: a bad fillColor jumps to the outer catch
                                // before the doodle exists, so the result is null.
                                doodleFillPaint.setColor(Color.parseColor(model.fillColor));
                                doodleFillPaint.setAlpha((int) (model.fillAlpha * 255.0F));
                                fillPaint = doodleFillPaint;
                            } else {
                                fillPaint = null;
                            }
                        } else {
                            try {
                                if (!TextUtils.isEmpty(model.strokeColor)) {
                                    paint.setColor(Color.parseColor(model.strokeColor));
                                }
                            } catch (IllegalArgumentException e) {
                                paint.setColor(Color.parseColor("#00000000"));
                                e.printStackTrace();
                            }

                            if (model.strokeAlpha != null) {
                                paint.setAlpha((int) (model.strokeAlpha * 255.0F));
                            }
                        }

                        PenStroke doodle = new PenStroke(paint, fillPaint, toRoundedDegrees(model.rotationRad));
                        shape = doodle;
                        // Position is optional for doodles, whose outline comes from their points.
                        if (model.posX != null && model.posY != null) {
                            shape.setPosition(new LPPointF(Float.parseFloat(model.posX) * width + offsetX, Float.parseFloat(model.posY) * height + offsetY));
                        }

                        doodle.filled = model.filled;
                        ArrayList<LPPointF> doodlePoints = new ArrayList<>();
                        float gap;
                        if (model.pointFormat == 2) {
                            ArrayList<Float> pressures = new ArrayList<>();
                            if (!TextUtils.isEmpty(model.pointPressures)) {
                                pressures = PointCodec.decodeFloats(model.pointPressures);
                            }

                            ArrayList<LPPointF> decoded = PointCodec.decodePoints(model.points);
                            LPPointF lastPoint = null;

                            for (int index = 0; index < decoded.size(); ++index) {
                                // Each decoded ratio is scaled back to pixels before thinning, so
                                // the 0.5 px threshold is measured on screen.
                                LPPointF point = new LPPointF(width * decoded.get(index).x + offsetX, height * decoded.get(index).y + offsetY);
                                if (lastPoint != null) {
                                    // Take points at (10, 10), (10.3, 10.2) and (11, 10). The
                                    // second is about 0.36 px from the first and is dropped; the
                                    // third is 1 px from the first kept point and is kept.
                                    gap = distance(lastPoint, point);
                                } else {
                                    // The first point has no predecessor, and a gap of 1 makes
                                    // sure it is kept.
                                    gap = 1.0F;
                                }

                                // Drops points too close to the previous kept one, but always keeps the last point
                                if (gap > 0.5F || index == decoded.size() - 1) {
                                    // Pressures are matched by original index, so a dropped
                                    // point's pressure is skipped with it; if the pressure list is
                                    // shorter, the later points get no a value from this code.
                                    if (index < pressures.size()) {
                                        point.a = pressures.get(index).floatValue();
                                    }

                                    doodlePoints.add(point);
                                    lastPoint = point;
                                }
                            }
                        } else {
                            try {
                                // JSON points are neither thinned nor given pressures; a parse
                                // failure is printed and keeps whatever points were read before
                                // it.
                                ArrayList<ShapeModel.PointModel> pointModels = (ArrayList<ShapeModel.PointModel>) GsonUtils.gson.fromJson(model.points, new TypeToken<ArrayList<ShapeModel.PointModel>>() {
                                }.getType());

                                for (int index = 0; index < pointModels.size(); ++index) {
                                    LPPointF point = new LPPointF(width * Float.parseFloat(pointModels.get(index).x) + offsetX, height * Float.parseFloat(pointModels.get(index).y) + offsetY);
                                    doodlePoints.add(point);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        doodle.setPoints(doodlePoints);
                        doodle.strokeStyle = model.strokeStyle;
                        // penMode 1 turns pen mode on; any other value leaves it off.
                        doodle.penModeEnabled = model.penMode == 1;
                        doodle.setHighlighter(model.highlighter);
                        break;
                    case Rect:
                        paint.setAntiAlias(true);
                        paint.setDither(true);
                        if (model.strokeAlpha != null) {
                            paint.setAlpha(0);
                        }

                        paint.setStrokeWidth(Float.parseFloat(model.strokeWidth));

                        try {
                            paint.setColor(Color.parseColor(model.strokeColor));
                        } catch (IllegalArgumentException e) {
                            paint.setColor(Color.parseColor("#00000000"));
                            e.printStackTrace();
                        }

                        boolean hasFill;
                        // Any fillColor, even one with zero fill alpha, marks the rectangle as
                        // filled.
                        if (model.fillColor != null) {
                            hasFill = true;
                        } else {
                            hasFill = false;
                        }

                        RectShape rect = new RectShape(paint, hasFill);
                        shape = rect;
                        shape.setPosition(new LPPointF(Float.parseFloat(model.posX) * width + offsetX, Float.parseFloat(model.posY) * height + offsetY));
                        // Size is truncated to whole pixels.
                        rect.setWidth((int) ((float) width * Float.parseFloat(model.width)));
                        rect.setHeight((int) ((float) height * Float.parseFloat(model.height)));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Identity fields are copied onto any created shape, including one left partly built
            // by a caught exception.
            if (shape != null) {
                shape.shapeId = model.id;
                shape.pageId = model.pageId;
                shape.lineType = model.lineType;
                shape.ownerId = model.ownerId;
                shape.senderId = model.senderId;
                shape.extra = model.extra;
            }

            return shape;
        } else {
            return null;
        }
    }

    /**
     * Builds a shape from the shape object of a room message (shape_add, shape_update, shape_all,
     * shape_append). RoomInfo is a ShapeModel: the geometry and style travel in the fields it
     * inherits. Its own fields name the identity where they are set: sid the shape id (the laser
     * pointer rewrites it), the role its type, pageNo its page, userId its owner, text the text and
     * source the image. Returns null for null data and wherever toShape does.
     */
    public static BaseShape fromShapeData(RoomInfo info, int width, int height, int offsetX, int offsetY) {
        if (info == null) {
            return null;
        }
        // A copy, so the received object stays as it came when the page is laid out again.
        ShapeModel model = GsonUtils.gson.fromJson(GsonUtils.gson.toJsonTree(info, ShapeModel.class), ShapeModel.class);
        // The room's id, type and page win whenever they are present; owner, text and image below
        // only fill gaps the copied model left.
        if (info.sid != null) model.id = info.sid;
        if (info.getRole() != null) model.setShapeType(info.getRole());
        if (info.pageNo != null) model.pageId = info.pageNo;
        if (model.ownerId == null) model.ownerId = info.userId;
        if (model.text == null) model.text = info.text;
        if (model.image == null) model.image = info.source;
        return toShape(model, width, height, offsetX, offsetY);
    }

    /**
     * The shape object a room message carries for model, the reverse of fromShapeData: the model's
     * fields plus the identity under the room's names (sid, role, pageNo, userId, source).
     */
    public static RoomInfo toShapeData(ShapeModel model) {
        if (model == null) {
            return null;
        }
        // The round trip through a ShapeModel tree fills RoomInfo's inherited fields and leaves
        // its own fields to be set below.
        RoomInfo info = GsonUtils.gson.fromJson(GsonUtils.gson.toJsonTree(model, ShapeModel.class), RoomInfo.class);
        info.sid = model.id;
        // role is set only when the model has a type.
        if (model.getShapeType() != null) info.setRole(model.getShapeType());
        info.pageNo = model.pageId;
        info.userId = model.ownerId;
        info.source = model.image;
        return info;
    }

    /**
     * Converts radians to the nearest whole degree and maps exactly 360 to 0: 6.2832 rad gives 360
     * and so 0, and 1.5708 gives 90. Other values, including negative ones or those past 360, pass
     * through unchanged.
     */
    private static float toRoundedDegrees(float radianValue) {
        float degrees = (float) Math.round(Math.toDegrees(radianValue));
        return degrees == 360.0F ? 0.0F : degrees;
    }

    /**
     * Stores the ids for all later conversions: senderId goes onto each model toModel builds, and
     * channelId is kept alongside it.
     */
    public static void setSessionInfo(String channelId, String senderId) {
        ShapeConverter.senderId = senderId;
        ShapeConverter.channelId = channelId;
    }
}
