package app.model2;

/**
 * A bds_repaint_req request.
 */
public class RepaintRequest extends BaseMessage {
}
