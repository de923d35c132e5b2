package app.classroom.model;

/**
 * The value of the interaction_red_packet broadcast, as sent by sendRedPacket.
 */
public class RedPacket extends BaseModel {
}
