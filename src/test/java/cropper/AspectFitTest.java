package cropper;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;

/** B6: the crop image is shrunk to fit its view keeping its aspect ratio and centred; it is never enlarged. */
public class AspectFitTest {

    private static String fit(int w, int h) {
        Rect r = AspectFit.fitRect(w, h, 400, 300);
        return r.left + "," + r.top + "," + r.right + "," + r.bottom;
    }

    @Test
    public void fitsAndCentres() {
        assertEquals("0,50,400,250", fit(800, 400));
        assertEquals("100,0,300,300", fit(400, 600));
        assertEquals("150,100,250,200", fit(100, 100));
    }
}
