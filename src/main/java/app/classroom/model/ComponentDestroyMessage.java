package app.classroom.model;

import app.model2.BaseMessage;

/**
 * The component_destroy broadcast; value.key names the classroom tool to close.
 */
public class ComponentDestroyMessage extends BaseMessage {
    public Value value;

    public static class Value {
        public String key;
    }
}
