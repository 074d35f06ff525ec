package org.telratro.morello.data.product;

/**
 * A customer segment of the product tree; the selected one is kept for the whole process.
 */
public class Segment {

    private static volatile String segment;

    public static String getSegment() {
        return segment;
    }

    public static void setSegment(String name) {
        segment = name;
    }
}
