/*
 * Contract for combining trust results pairwise, plus an ordering flag.
 */
package app.core;

public interface ResultMerger<TRes extends TrustResult> {
    boolean isOrdered();

    TRes merge(TRes result, TRes nextResult);
}
