/*
 * Its name is sent as the "c" notification parameter.
 */
package app.rtb.model;

public enum NotificationType {
    MISS,
    LOAD
}
