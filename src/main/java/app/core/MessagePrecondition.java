package app.core;

/** What must hold before a message command sends (held by the command for its sender). */
public interface MessagePrecondition {
}
