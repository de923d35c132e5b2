package live.player;

import android.opengl.Matrix;

/**
 * 4x4 texture transform matrices, column-major as OpenGL takes them.
 */
public class TextureMatrixUtils {

    private TextureMatrixUtils() {
    }

    public static float[] identityMatrix() {
        return new float[]{
                1, 0, 0, 0,
                0, 1, 0, 0,
                0, 0, 1, 0,
                0, 0, 0, 1};
    }

    /**
     * matrix followed by other flipped left to right about the texture's centre.
     */
    public static float[] mirrorMatrix(float[] matrix, float[] other) {
        float[] flip = new float[]{
                -1, 0, 0, 0,
                0, 1, 0, 0,
                0, 0, 1, 0,
                1, 0, 0, 1};
        float[] flipped = multiply(flip, other);
        return multiply(matrix, flipped);
    }

    /**
     * matrix followed by a rotation of the texture about its centre by degrees.
     */
    public static float[] rotateMatrix(float[] matrix, float degrees) {
        float[] rotation = identityMatrix();
        Matrix.translateM(rotation, 0, 0.5f, 0.5f, 0);
        Matrix.rotateM(rotation, 0, degrees, 0, 0, 1);
        Matrix.translateM(rotation, 0, -0.5f, -0.5f, 0);
        return multiply(matrix, rotation);
    }

    private static float[] multiply(float[] a, float[] b) {
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, a, 0, b, 0);
        return result;
    }
}
