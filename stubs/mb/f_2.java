// Stand-in for the maker's GPUImage-style filter library (mb): a filter group of its own type; the code
// only names it.
package mb;

public class f_2 extends e_2 {
}
