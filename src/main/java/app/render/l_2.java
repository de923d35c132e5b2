package app.render;

/**
 * What the native media player reports.
 */
public interface l_2 {
    /**
     * A native state code changed.
     */
    void d(int state);

    /**
     * Playback reached the end.
     */
    void a();

    /**
     * The source is prepared.
     */
    void b();

    /**
     * Some text from the player.
     */
    void h(String s);

    /**
     * An error with its message.
     */
    void j(int errorCode, String errorMsg);

    /**
     * The video size is known or changed.
     */
    void c(int width, int height);

    /**
     * Buffering started.
     */
    void e();

    /**
     * Buffering ended, with the buffered percentage.
     */
    void g(int percent);

    /**
     * A stall analysis from the player.
     */
    void f(String info);

    /**
     * Raw media data.
     */
    void n(byte[] bytes);

    /**
     * A seek finished at ms.
     */
    void i(int ms);

    /**
     * The duration became known, ms.
     */
    void k(int duration);

    /**
     * An error report with its extra code.
     */
    void l(int code, int extra);

    /**
     * Buffering progress and download speed.
     */
    void m(int percent, int speed);

    /**
     * The decoder kind changed (hardware or software).
     */
    void o(int type);
}
