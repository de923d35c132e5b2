package app.classroom.model;

/**
 * The value of the bjy_timer_countdown broadcast. isCache is set on receipt: true when the
 * countdown was replayed from the broadcast cache.
 */
public class CountdownTimer extends BaseModel {
    public transient boolean isCache;
}
