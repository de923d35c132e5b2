// Stand-in for the maker's GPUImage-style filter library (mb): the base filter. No GL program is run
// here; a filter keeps its output size and whether it is set up.
package mb;

public class g_2 {

    protected int outputWidth;
    protected int outputHeight;
    protected boolean initialized;

    /** Sets the filter up. */
    public void j() {
        initialized = true;
    }

    /** Sets the output size. */
    public void t(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** Releases the filter. */
    public void b() {
        initialized = false;
    }
}
