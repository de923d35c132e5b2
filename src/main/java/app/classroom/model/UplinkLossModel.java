package app.classroom.model;

/**
 * The presenter's uplink loss rate, sent as the presenter_uplink_loss_rate broadcast.
 */
public class UplinkLossModel extends BaseModel {
}
