/*
 * Smooths a three-point corner with a cut of 1 and checks each output point. Also checks how many
 * points buildSmoothPath yields for a two-point path and a three-point path.
 */
package app.drawing;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** B1: line smoothing keeps the ends and cuts each corner; short paths stay as drawn. */
public class CurveSmootherTest {

    @Test
    public void smoothsLinesAndPaths() {
        // Corner at (3,0) between a 3-long horizontal segment and a 3-long vertical one; the cut
        // distance is 1.
        ArrayList<PointF> line = CurveSmoother.smoothLine(new ArrayList<>(Arrays.asList(
                new PointF(0, 0), new PointF(3, 0), new PointF(3, 3))), 1);
        // Ends stay put. The corner becomes two points, each 1 unit back along its segment: (3,0)
        // minus 1 in x gives (2,0), and plus 1 in y gives (3,1).
        float[][] expected = {{0, 0}, {2, 0}, {3, 1}, {3, 3}};
        assertEquals(expected.length, line.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], line.get(i).x, 1e-4f);
            assertEquals(expected[i][1], line.get(i).y, 1e-4f);
        }
        // A single segment has no corner, so the path keeps just its two end points.
        assertEquals(2, CurveSmoother.buildSmoothPath(new Point(0, 0), new Point(5, 5)).size());
        // Adding one corner turns the path into 8 points.
        assertEquals(8, CurveSmoother.buildSmoothPath(new Point(0, 0), new Point(3, 0), new Point(3, 3)).size());
    }
}
