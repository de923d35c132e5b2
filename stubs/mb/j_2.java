// Stand-in for the maker's GPUImage-style filter library (mb): the texture coordinates without rotation.
package mb;

public class j_2 {

    public static final float[] a_5 = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
}
