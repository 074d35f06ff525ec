/*
 * Holds a label, a tag and two integer positions, and both positions start at -1 until assigned.
 */
package app.core;

public final class DisplayState {
    String label;
    int position = -1;
    String tag;
    int index = -1;

    static {
        new ConstructorMarker((byte) 0);
    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(byte marker) {
            this();
        }
    }
}
