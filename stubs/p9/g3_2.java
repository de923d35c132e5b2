// Stand-in for the maker's WebRTC fork internals (p9): renderer helpers.
package p9;

import android.graphics.Matrix;

public class g3_2 {

    /** Converts an android.graphics.Matrix to the 4x4 column-major matrix GL takes. */
    public static float[] b(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return new float[]{
                values[0 * 3 + 0], values[1 * 3 + 0], 0, values[2 * 3 + 0],
                values[0 * 3 + 1], values[1 * 3 + 1], 0, values[2 * 3 + 1],
                0, 0, 1, 0,
                values[0 * 3 + 2], values[1 * 3 + 2], 0, values[2 * 3 + 2],
        };
    }
}
