// Stand-in for the maker's GPUImage-style filter library (mb): the beauty filter and its levels.
package mb;

public class c_2 extends g_2 {

    private float beautyLevel;
    private float whitenessLevel;

    /** Sets the smoothing level. */
    public void G(float level) {
        beautyLevel = level;
    }

    /** Sets the whitening level. */
    public void K(float level) {
        whitenessLevel = level;
    }
}
