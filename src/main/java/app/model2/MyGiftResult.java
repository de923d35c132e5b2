package app.model2;

/**
 * my_gift_res: the gifts the user has received.
 */
public class MyGiftResult extends BaseMessage {
}
