/*
 * Listener base whose completion callback is empty and final, so subclasses implement only
 * onResult.
 */
package app.core;

public abstract class ResultCallbackAdapter<TRes> implements ResultListener<TRes> {

	@Override
	public final void onComplete() {}
}
