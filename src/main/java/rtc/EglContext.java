package rtc;

/**
 * The EGL context frame processing shares with the engine's renderers, as EGL14 or EGL10
 * context; either may be null.
 */
public class EglContext {
    private final android.opengl.EGLContext egl14Context;
    private final javax.microedition.khronos.egl.EGLContext egl10Context;

    public EglContext(android.opengl.EGLContext egl14Context, javax.microedition.khronos.egl.EGLContext egl10Context) {
        this.egl14Context = egl14Context;
        this.egl10Context = egl10Context;
    }

    public android.opengl.EGLContext getEgl14Context() {
        return egl14Context;
    }

    public javax.microedition.khronos.egl.EGLContext getEgl10Context() {
        return egl10Context;
    }
}
