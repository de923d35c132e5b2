package rtc;

/**
 * The EGL context frame processing shares with the engine's renderers, as EGL14 or EGL10
 * context; either may be null.
 */
public class EglContext {
    private final android.opengl.EGLContext context14;
    private final javax.microedition.khronos.egl.EGLContext context10;

    public EglContext(android.opengl.EGLContext context14, javax.microedition.khronos.egl.EGLContext context10) {
        this.context14 = context14;
        this.context10 = context10;
    }

    public android.opengl.EGLContext getEgl14Context() {
        return context14;
    }

    public javax.microedition.khronos.egl.EGLContext getEgl10Context() {
        return context10;
    }
}
