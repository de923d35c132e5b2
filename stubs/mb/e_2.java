// Stand-in for the maker's GPUImage-style filter library (mb): a group of filters drawn one after the
// other into a frame buffer. No GL drawing is done here; it keeps the filters, sizes and the texture
// transform, and counts the draws.
package mb;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class e_2 extends g_2 {

    private final List<g_2> filters = new ArrayList<>();
    private float[] textureTransform;
    private long draws;

    /** Adds a filter. */
    public void G(g_2 filter) {
        filters.add(filter);
    }

    @Override
    public void j() {
        super.j();
        for (g_2 filter : filters) {
            filter.j();
        }
    }

    @Override
    public void t(int width, int height) {
        super.t(width, height);
        for (g_2 filter : filters) {
            filter.t(width, height);
        }
    }

    @Override
    public void b() {
        for (g_2 filter : filters) {
            filter.b();
        }
        super.b();
    }

    /** Sets the transform of the input texture. */
    public void D(float[] transform) {
        textureTransform = transform;
    }

    /** Draws the texture through the filters into the frame buffer. */
    public void I(int textureId, int frameBufferId, FloatBuffer vertices, FloatBuffer textureCoords) {
        draws++;
    }
}
