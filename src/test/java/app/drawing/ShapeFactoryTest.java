/*
 * Builds board shapes through ShapeFactory.createShape from a ShapeModel given as fractions of the
 * page. Each call uses an 800×400 page and offsets of 10 and 20. Points and positions must come
 * out as fraction times size plus offset, for both the JSON point list and the "x,y;x,y" text. A
 * model with no page key or an empty position yields null. Another case draws a rotated filled
 * rectangle on a recording canvas and checks the fill lines up with the outline.
 */
package app.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.model.ShapeModel;
import app.room.LiveConstants.ShapeType;
import app.shape.BaseShape;
import app.shape.EllipseShape;
import app.shape.RectShape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B1: shapes built from the board's shape models, both point formats, scaled and padded. */
@RunWith(RobolectricTestRunner.class)
public class ShapeFactoryTest {

    /**
     * Shared model: position (0.1, 0.2) and size (0.5, 0.25) as strings of page fractions, on page
     * "doc_1", with stroke and fill colours. Tests change single fields of it to reach each case.
     */
    private static ShapeModel model(ShapeType type, String points, int encodeType) {
        ShapeModel model = new ShapeModel();
        model.type = type;
        model.id = "s1";
        model.key = "doc_1";
        model.posX = "0.1";
        model.posY = "0.2";
        model.width = "0.5";
        model.height = "0.25";
        model.lineWidth = "3";
        model.strokeStyle = "#336699";
        model.fillStyle = "#112233";
        model.fillAlpha = 1f;
        model.points = points;
        model.encodeType = encodeType;
        return model;
    }

    @Test
    public void buildsShapesFromModels() {
        // The same two points in both encodings: encodeType 0 uses a JSON array of x/y objects,
        // encodeType 2 uses ';'-separated "x,y" pairs.
        for (ShapeModel model : new ShapeModel[] {
                model(ShapeType.Doodle, "[{\"x\":\"0.1\",\"y\":\"0.2\"},{\"x\":\"0.5\",\"y\":\"1\"}]", 0),
                model(ShapeType.Doodle, "0.1,0.2;0.5,1", 2)}) {
            BaseShape doodle = ShapeFactory.createShape(model, 800, 400, 10, 20);
            assertEquals("doc_1", doodle.pageId);
            List<LPPointF> points = doodle.getPoints();
            assertEquals(2, points.size());
            // x = 0.1 × 800 + 10 = 90, and y = 0.2 × 400 + 20 = 100. The second point gives 0.5 ×
            // 800 + 10 = 410 and 1 × 400 + 20 = 420.
            assertEquals(90, points.get(0).x, 0.01f);
            assertEquals(100, points.get(0).y, 0.01f);
            assertEquals(410, points.get(1).x, 0.01f);
            assertEquals(420, points.get(1).y, 0.01f);
        }

        EllipseShape oval = (EllipseShape) ShapeFactory.createShape(model(ShapeType.Oval, null, 0), 800, 400, 10, 20);
        assertEquals(90, oval.getPosition().x, 0.01f);
        // Size is scaled but not offset: 0.5 × 800 = 400 wide and 0.25 × 400 = 100 high.
        assertEquals(400, oval.getWidth(), 0.01f);
        assertEquals(100, oval.getHeight(), 0.01f);
        assertTrue(oval.getFillPaint() != null);

        ShapeModel noPage = model(ShapeType.Oval, null, 0);
        noPage.key = null;
        // Without a page key no shape is built; createShape returns null.
        assertNull(ShapeFactory.createShape(noPage, 800, 400, 10, 20));
        ShapeModel noPosition = model(ShapeType.Arrow, null, 0);
        noPosition.posX = "";
        // An empty position string also yields null instead of a shape at a default spot.
        assertNull(ShapeFactory.createShape(noPosition, 800, 400, 10, 20));
    }

    @Test
    public void dashedShapeWithoutFillOpacity() {
        // Dashed outline with fillAlpha left null: the factory must still build a RectShape.
        ShapeModel dashed = model(ShapeType.Rect, null, 0);
        dashed.dashType = 1;
        dashed.fillAlpha = null;
        assertTrue(ShapeFactory.createShape(dashed, 800, 400, 10, 20) instanceof RectShape);
    }

    @Test
    public void rotatedFilledRectIsFilledUnderItsOutline() {
        RectShape rect = (RectShape) ShapeFactory.createShape(model(ShapeType.Rect, null, 0), 800, 400, 10, 20);
        rect.setRotation(30);
        List<RectF> drawn = new ArrayList<>();
        // The Canvas subclass records each drawRect call instead of painting, so the test can
        // compare the rectangles drawn.
        rect.draw(new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                drawn.add(new RectF(left, top, right, bottom));
            }
        }, new Matrix());
        // Two rectangles are drawn, the fill and the outline. At 30° they must share a centre
        // within 1 pixel, so the fill sits under its rotated outline.
        assertEquals(2, drawn.size());
        assertEquals(drawn.get(0).centerX(), drawn.get(1).centerX(), 1f);
        assertEquals(drawn.get(0).centerY(), drawn.get(1).centerY(), 1f);
    }
}
