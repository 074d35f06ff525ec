package app.core;

/**
 * An OTLP attribute value; each kind serializes under its OTLP field name.
 */
public abstract class AttributeValue {

    private AttributeValue() {
    }

    /** A text value: {"stringValue": value}. */
    public static final class StringValue extends AttributeValue {
        private final String stringValue;

        public StringValue(String stringValue) {
            Preconditions.checkNotNullParameter(stringValue, "");
            this.stringValue = stringValue;
        }

        @Override
        public String toString() {
            return "StringValue(stringValue=" + stringValue + ')';
        }

        @Override
        public int hashCode() {
            return stringValue.hashCode();
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof StringValue && stringValue.equals(((StringValue) other).stringValue);
        }
    }
}
