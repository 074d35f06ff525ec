package app.core;

/** Told about a keyed item. */
public interface ItemCallback {
}
