package app.model2;

/**
 * call_service_res: the reply to a call for service.
 */
public class CallServiceResult extends BaseMessage {
}
