/*
 * Generic container exposing a status object through a public field.
 */
package app.core;

public class ResultHolder<T extends VerifyStatus> {
    public T result;

    ResultHolder() {
    }
}
