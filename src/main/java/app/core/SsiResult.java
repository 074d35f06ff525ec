/*
 * Holds a status flag plus an optional byte payload and customerToken, with toString and hashCode
 * built from the array contents.
 */
package app.core;

import java.util.Arrays;

public final class SsiResult {
    public final boolean status;

    public final byte[] bytes;

    /**
     * Unlike the other fields, this one can be reassigned, which changes hashCode for an instance
     * already stored in a hash-based collection.
     */
    public byte[] customerToken;

    @Override
    public final String toString() {
        return "SSIResult(status=" + this.status + ", bytes=" + Arrays.toString(this.bytes) + ", customerToken=" + Arrays.toString(this.customerToken) + ")";
    }

    public SsiResult(boolean status, byte[] bytes, byte[] customerToken) {
        this.status = status;
        this.bytes = bytes;
        this.customerToken = customerToken;
    }

    @Override
    public final int hashCode() {
        // Example: status true with both arrays null gives 1231 * 31 * 31 = 1182991, since
        // Boolean.hashCode(true) is 1231.
        int result = Boolean.hashCode(this.status);
        byte[] value = this.bytes;
        result = result * 31 + (value != null ? Arrays.hashCode(value) : 0);
        value = this.customerToken;
        result = result * 31 + (value != null ? Arrays.hashCode(value) : 0);
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SsiResult)) {
            return false;
        }
        SsiResult other = (SsiResult) obj;
        if (this.status != other.status) {
            return false;
        }
        if (!Preconditions.areEqual(this.bytes, other.bytes)) {
            return false;
        }
        if (!Preconditions.areEqual(this.customerToken, other.customerToken)) {
            return false;
        }
        return true;
    }

    public SsiResult(boolean status) {
        // Leaves both arrays null, which toString prints as null.
        this(status, (byte[])null, (byte[])null);
    }
}
