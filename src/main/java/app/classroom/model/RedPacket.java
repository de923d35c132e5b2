package app.classroom.model;

/**
 * The value of the interaction_red_packet broadcast, as sent by sendRedPacket: the red packet
 * (id, duration, sensitivity) that the room facade and the red-packet dialog know as SpeechSegment.
 */
public class RedPacket extends SpeechSegment {
}
