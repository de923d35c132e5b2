/*
 * Lists publish and subscribe stages, from unpublished through subscribed to unsubscribing.
 */
package app.publish;

public enum PublishStatus {

    UNPUBLISHED,
    PUBLISHED,
    SUBSCRIBING_AUDIO,
    SUBSCRIBING,
    SUBSCRIBED,
    UNSUBSCRIBING,
}
