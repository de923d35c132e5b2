package app.drawing;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;

public class CurveSmoother {

    public static final float DEFAULT_SMOOTHNESS = 3f;
    public static final int DEFAULT_ITERATIONS = 3;


    /**
     * Smooths a polyline, keeping its first and last points.
     *
     * @param points     - not smoothed points
     * @param iterations - number of smooth iterations. For default use {@link CurveSmoother#DEFAULT_ITERATIONS}
     * @return smoothed points
     */
    public static ArrayList<PointF> smoothLine(final ArrayList<PointF> points, final int iterations) {
        if (iterations == 0) {
            return points;
        }

        // Each interior point is replaced by two points, 2/3 along its incoming segment and 1/3
        // along its outgoing one, while the ends are kept. So n points become 2n-2, e.g.
        // (0,0),(3,0),(3,3) becomes (0,0),(2,0),(3,1),(3,3). An empty list throws at get(0).
        final ArrayList<PointF> smoothPoints = new ArrayList<>();
        smoothPoints.add(points.get(0));

        for (int i = 1; i < points.size() - 1; i++) {
            final float ax = points.get(i - 1).x + (points.get(i).x - points.get(i - 1).x) * (2f / 3f);
            final float ay = points.get(i - 1).y + (points.get(i).y - points.get(i - 1).y) * (2f / 3f);

            final float bx = points.get(i).x + (points.get(i + 1).x - points.get(i).x) * (1f / 3f);
            final float by = points.get(i).y + (points.get(i + 1).y - points.get(i).y) * (1f / 3f);

            smoothPoints.add(new PointF(ax, ay));
            smoothPoints.add(new PointF(bx, by));
        }

        smoothPoints.add(points.get(points.size() - 1));

        // Each pass consumes one iteration; recursion ends when the count reaches zero.
        return smoothLine(smoothPoints, iterations - 1);
    }


    /**
     * Smooths a polyline without keeping its end points. Needs at least 2 points.
     *
     * @param points     - not smoothed points
     * @param iterations - number of smooth iterations
     * @return smoothed points
     */
    public static ArrayList<PointF> smoothCurve(final ArrayList<PointF> points, final int iterations) {
        if (iterations == 0) {
            return points;
        }

        final ArrayList<PointF> smoothPoints = new ArrayList<>();
        // Needs at least 2 points, because the end points read get(1) and size()-2. With exactly 2
        // points the loop adds nothing and only the two end points are produced.
        for (int i = 1; i < points.size() - 1; i++) {
            final float ax = points.get(i - 1).x * (1f / 3f) + points.get(i).x * (2f / 3f);
            final float ay = points.get(i - 1).y * (1f / 3f) + points.get(i).y * (2f / 3f);

            final float bx = points.get(i).x + (points.get(i + 1).x - points.get(i).x) * (1f / 3f);
            final float by = points.get(i).y + (points.get(i + 1).y - points.get(i).y) * (1f / 3f);

            smoothPoints.add(new PointF(ax, ay));
            smoothPoints.add(new PointF(bx, by));
        }

        // Added after the loop at index 0, so it precedes the interior points. It lies 1/3 along
        // the first segment; for (0,0),(3,0) it is (1,0), and the last point becomes (2,0).
        smoothPoints.add(0, new PointF((0.66666667f) * points.get(0).x + (0.33333334f) * points.get(1).x,
                (0.66666667f) * points.get(0).y + (0.33333334f) * points.get(1).y));

        smoothPoints.add(new PointF((0.66666667f) * points.get(points.size() - 1).x +
                (0.33333334f) * points.get(points.size() - 2).x, (0.66666667f) * points.get(points.size() - 1).y +
                (0.33333334f) * points.get(points.size() - 2).y));

        return smoothCurve(smoothPoints, iterations - 1);

    }

    /**
     * building path by smoothing with {@link CurveSmoother#smoothCurve(ArrayList, int)};
     * fewer than 3 points are returned unsmoothed
     *
     * @param points - not smoothed points
     * @return smoothed points
     */
    public static ArrayList<PointF> buildSmoothPath(final Point... points) {
        final ArrayList<PointF> pointsF = new ArrayList<>();
        for (final Point point : points) {
            pointsF.add(new PointF(point.x, point.y));
        }
        if (points.length < 3) {
            return pointsF;
        }

        final ArrayList<PointF> drawingPoints = CurveSmoother.smoothCurve(pointsF, DEFAULT_ITERATIONS);
        // Trims the two end points that smoothCurve moved inward. With 3 inputs and 3 iterations
        // the count goes 3→4→6→10, and 8 points are returned.
        drawingPoints.remove(0);
        drawingPoints.remove(drawingPoints.size() - 1);
        return drawingPoints;

    }
}
