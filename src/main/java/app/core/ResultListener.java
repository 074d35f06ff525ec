/*
 * Callbacks for a dispatch: onResult for each result produced, then onComplete once at the end.
 */
package app.core;

public interface ResultListener<TRes> {

	void onComplete();
	void onResult(TRes result);
}
