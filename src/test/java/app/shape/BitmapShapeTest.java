package app.shape;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;

import com.baijiayun.livecore.models.LPPointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B1: an image resized by a handle keeps its new size through a later rescale. */
@RunWith(RobolectricTestRunner.class)
public class BitmapShapeTest {

    @Test
    public void rescaleAfterHandleResizeStartsFromTheNewSize() {
        BitmapShape image = new BitmapShape(new Paint(), 0f);
        image.setOrigin(new LPPointF(0, 0));
        image.setWidth(200);
        image.setHeight(100);
        // Drag the bottom-right handle out to twice the size, keeping the top-left corner.
        image.onTouchEvent(4, 2f, 2f, 800, 600, null, true);
        assertEquals(400, image.getWidth(), 0.01f);
        assertEquals(200, image.getHeight(), 0.01f);

        image.updateScale(0.5f);
        assertEquals(200, image.getWidth(), 0.01f);
        assertEquals(100, image.getHeight(), 0.01f);
    }
}
