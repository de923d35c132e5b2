// Stand-in for the maker's GPUImage-style filter library (mb): the full-screen quad vertices.
package mb;

public class h_2 {

    public static final float[] c = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
}
