/*
 * Builds shapes with DrawHelper.createShape, sends them through ShapeConverter.toModel and
 * toShapeData as from a 400 × 300 board offset by (20, 10), and rebuilds them with fromShapeData
 * on an 800 × 600 board with no offset. The expected numbers come from subtracting the sender's
 * offset, then doubling: (60, 40) becomes (40, 30) on the sender's page and (80, 60) on the
 * receiver's, and (220, 190) becomes (400, 360). Some cases call toModel alone to inspect the wire
 * model.
 */
package drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;

import app.shape.BaseShape;
import app.shape.EllipseShape;
import app.shape.PenStroke;
import app.shape.TextElement;

import com.baijiayun.livecore.models.LPPointF;

import java.util.List;

import model.ShapeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.room.LiveConstants.ShapeType;
import app.room.LiveConstants.UserRole;

/** B1: a shape drawn on one board travels as a room shape object and is rebuilt on a board of another size. */
@RunWith(RobolectricTestRunner.class)
public class ShapeConverterTest {

    private static BaseShape draw(ShapeType type, float... xy) {
        Paint paint = new Paint();
        // A distinct opaque color lets the checks on the doodle, the oval's fill and colorToHex
        // see it survive.
        paint.setColor(0xFF336699);
        paint.setAlpha(255);
        paint.setStrokeWidth(4);
        paint.setTextSize(24);
        BaseShape shape = DrawHelper.createShape(type, paint, 0f, UserRole.Teacher);
        shape.pageId = "doc_1";
        shape.setOrigin(new LPPointF(xy[0], xy[1]));
        // Each pair, the first included, is passed to setEndPoint in order as if the pointer moved
        // through them; with one pair, origin and end point coincide.
        for (int i = 0; i < xy.length; i += 2) {
            shape.setEndPoint(new LPPointF(xy[i], xy[i + 1]));
        }
        return shape;
    }

    /** Sent from a 400 x 300 board at offset (20, 10), received on 800 x 600 at offset 0. */
    private static BaseShape travel(BaseShape shape) {
        ShapeModel model = ShapeConverter.toModel(shape, 400, 300, 20, 10, 0);
        return ShapeConverter.fromShapeData(ShapeConverter.toShapeData(model), 800, 600, 0, 0);
    }

    private static void assertPoint(float x, float y, LPPointF point) {
        assertEquals(x, point.x, 0.1f);
        assertEquals(y, point.y, 0.1f);
    }

    @Test
    public void doodleTravelsScaledThinnedWithPressure() {
        // The first two points lie 0.1 apart, and the copy is expected to keep two points, so the
        // near-duplicate is dropped while the first point's pressure of 0.5 survives.
        BaseShape shape = draw(ShapeType.Doodle, 60, 40, 60.1f, 40, 220, 190);
        shape.getPoints().get(0).a = 0.5f;
        BaseShape copy = travel(shape);
        assertTrue(copy instanceof PenStroke);
        assertEquals(shape.shapeId, copy.shapeId);
        assertEquals("doc_1", copy.pageId);
        List<LPPointF> points = copy.getPoints();
        assertEquals(2, points.size());
        assertPoint(80, 60, points.get(0));
        assertPoint(400, 360, points.get(1));
        assertEquals(0.5f, points.get(0).a, 0.001f);
        assertEquals(0xFF336699, copy.getPaint().getColor());
    }

    @Test
    public void otherShapesBothWays() {
        BaseShape rect = travel(draw(ShapeType.Rect, 60, 40, 220, 190));
        assertTrue(rect instanceof PenStroke);
        // A rectangle arrives as a five-point PenStroke, a closed outline; index 2 is the far
        // corner, (400, 360).
        assertEquals(5, rect.getPoints().size());
        assertPoint(400, 360, rect.getPoints().get(2));

        EllipseShape oval = (EllipseShape) travel(draw(ShapeType.OvalSolid, 60, 40, 220, 190));
        assertPoint(80, 60, (LPPointF) oval.getPosition());
        // Width (220 - 60) × 2 = 320 and height (190 - 40) × 2 = 300.
        assertEquals(320, oval.getWidth(), 0.1f);
        assertEquals(300, oval.getHeight(), 0.1f);
        assertEquals(0x336699, oval.getFillPaint().getColor() & 0xFFFFFF);

        TextElement text = (TextElement) draw(ShapeType.Text, 60, 40);
        text.setText("hello");
        text.setTextSize(24);
        // Font size travels relative to the sender's width: 24 / 400 = 0.06.
        assertEquals(0.06f, Float.parseFloat(ShapeConverter.toModel(text, 400, 300, 20, 10, 0).fontSize), 0.0001f);
        assertEquals("hello", ((TextElement) travel(text)).getText());

        ShapeModel arrow = ShapeConverter.toModel(draw(ShapeType.DoubleArrow, 60, 40, 220, 190), 400, 300, 20, 10, 0);
        // A double arrow goes out as a Doodle, with the arrow's code kept in subType.
        assertEquals(ShapeType.Doodle, arrow.getShapeType());
        assertEquals(ShapeType.DoubleArrow.getCode(), arrow.subType);

        assertNull(travel(draw(ShapeType.Point, 60, 40)));
        assertEquals("#336699", ShapeConverter.colorToHex(0xFF336699));
    }

    @Test
    public void textWithoutStoredWidthEndsAtRightEdge() {
        TextElement text = (TextElement) draw(ShapeType.Text, 60, 40);
        text.setText("hello");
        // With no stored width, the text may run to the receiver's right edge: 800 - 80 = 720.
        assertEquals(720, ((TextElement) travel(text)).getMaxWidth(), 0.1f);
    }

    @Test
    public void ovalDraggedLeftThenBackRightStartsAtStartPoint() {
        // The drag goes left to x 20 and then right to 220; the oval still starts at the start
        // point (80, 60) with width 320, so only the final end point counts.
        EllipseShape oval = (EllipseShape) travel(draw(ShapeType.Oval, 60, 40, 20, 40, 220, 190));
        assertPoint(80, 60, (LPPointF) oval.getPosition());
        assertEquals(320, oval.getWidth(), 0.1f);
    }
}
