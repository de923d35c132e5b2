// Stand-in for the maker's WebRTC fork internals (p9): makes EGL environments.
package p9;

public class l1 {

    /** Makes a new EGL environment with its own context. */
    public static m1_2 b() {
        return new m1_2() {
            private final m1_2.b_2 context = new m1_2.b_2() {
            };
            private boolean released;

            @Override
            public void b() {
                released = true;
            }

            @Override
            public m1_2.b_2 c() {
                return context;
            }
        };
    }
}
