/*
 * Checker contract: the dispatcher calls verify only for requests that accepts returned true for.
 */
package app.core;

public interface TrustChecker {

	boolean accepts(ResultMerger<?> request);
	<TReq extends ResultMerger<?>, TRes extends TrustResult<?>> TRes verify(
	    TReq request);
}
