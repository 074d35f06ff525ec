package app.core;

/** The options a messaging start is told about (the start request's item callback). */
public interface SessionOptions extends ItemCallback {
}
