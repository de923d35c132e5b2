package app.rtc.message;

import app.model2.CommandMessage;

/**
 * A debug command addressed to a user's devices; command_type names the action.
 */
public class DeviceCommand extends CommandMessage {
}
