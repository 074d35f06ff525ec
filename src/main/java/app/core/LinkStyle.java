package app.core;

/**
 * How a styled link is drawn: underlined or not, its colour (null keeps the text's link colour)
 * and bold or not.
 */
public final class LinkStyle {
    public final boolean underline;

    public final Integer color;

    public final boolean bold;

    public LinkStyle(boolean underline, Integer color, boolean bold) {
        this.underline = underline;
        this.color = color;
        this.bold = bold;
    }
}
