// Stand-in for the maker's GPUImage-style filter library (mb): the filter reading the camera's external
// (OES) texture.
package mb;

public class b_2 extends g_2 {
}
