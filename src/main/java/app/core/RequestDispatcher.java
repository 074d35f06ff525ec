/*
 * Runs trust checks on a parallel executor. Each request in a list is offered to every registered
 * checker; each checker that accepts it produces a result, which goes to the listener, and one
 * completion call follows. Checkers live in a static synchronized list shared by all dispatches
 * and run in the order they were added.
 */
package app.core;

import com.dorrifen.banking.commons.concurrent.Concurrency;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RequestDispatcher {

	private final static List<TrustChecker> interceptors = Collections.synchronizedList(
	    new ArrayList<>());

	public static void addInterceptor(TrustChecker interceptor) {
		interceptors.add(interceptor);
	}

	@SuppressWarnings("unchecked")
	public static <TReq extends ResultMerger, TRes extends TrustResult> void dispatch(
	    List<TReq> builder,
	    ResultListener<TRes> resultListener) {
		// The task holds the listener weakly, so if the caller drops it before the task runs, the
		// checks still run but nothing is delivered.
		Callable<Object> task = new DispatchTask(builder, resultListener);
		Concurrency.INSTANCE.getParallelExecutorService().submit(task);
	}

	public static List<TrustChecker> getInterceptors() {
		return interceptors;
	}

	static final class DispatchTask<TReq extends ResultMerger, TRes extends TrustResult>
	    implements Callable<Object> {
		private final List<TReq> requests;
		private final WeakReference<ResultListener<TRes>> listenerRef;

		public DispatchTask(List<TReq> requests, ResultListener<TRes> listener) {
			this.requests = requests;
			listenerRef = new WeakReference<>(listener);
		}

		@Override
		public final Object call() {
			TRes res = null;
			ResultListener<TRes> listener = listenerRef.get();

			for (TReq req : requests) {
				// the merged result starts over for every request
				TRes prevRes = null;
				for (TrustChecker checker : getInterceptors()) {
					if (!checker.accepts(req)) {continue;}

					res = (TRes) checker.verify(req);
					// Only ordered requests pass each result through merge; the first merge for a
					// request receives null as the earlier value.
					if (req.isOrdered()) {
						prevRes = (TRes) req.merge(prevRes, res);
					}

					if (listener != null) {
						// Each accepted checker's own result is delivered, in checker order.
						listener.onResult(res);
					}
				}
			}

			// onComplete is called once after all requests, even when no checker accepted any of
			// them.
			if (listener != null) {
				listener.onComplete();
			}

			return null;
		}
	}
}
