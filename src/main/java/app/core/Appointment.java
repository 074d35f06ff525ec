package app.core;

/**
 * A slot the customer picked; times in epoch milliseconds, an end of 0 when the slot has none.
 */
public final class Appointment {
    public final String id;
    public final long startTime;
    public final long endTime;
    public final String title;
    public final String description;
    public final String imageUrl;

    public Appointment(String id, long startTime, long endTime, String title, String description, String imageUrl) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return "Appointment(id=" + id + ", startTime=" + startTime + ", endTime=" + endTime + ", title=" + title + ")";
    }
}
