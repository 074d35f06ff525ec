package app.core;

/** Told of the actions on the selected messages. */
public interface ActionsListener {
}
