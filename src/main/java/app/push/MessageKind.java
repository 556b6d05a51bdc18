package app.push;

/** Console: a notification message; Data: a data message with a body; Drop: nothing is shown. */
public enum MessageKind {
    Console,
    Data,
    Drop
}
