package app.core;

/** What a linked page tells of itself: title, description, site name and image. */
public final class LinkPreviewData {
    public String rawText = "";
    public String originalUrl = "";
    public String title = "";
    public String description = "";
    public String siteName = "";
    public String imageUrl = "";
    /** False for a page that told too little to show a card. */
    public boolean parsed = true;
}
