/*
 * Handles a refresh message sent from a WebView. When BioCatch is enabled, it logs the payload and
 * parses it as JSON. It reads "context" and "shouldFlush" from a nested "model" object when that
 * object has the key, and from the top level otherwise. A task on the app executor then changes
 * the BioCatch context and, if asked, flushes. Parse failures are caught and logged at debug
 * level.
 */
package app.core;

import android.content.Context;
import android.webkit.WebView;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.qualaro.bank.biocatch.BioCatch;

public final class BioCatchRefreshHandler implements JsBridgeHandler {
	private static final String TAG;

	@Override public final void handle(WebView view, final String refreshData) {
		Preconditions.checkParameterNotNull(refreshData, "");
		if (BioCatchState.isEnabled()) {
			try {
				final String TAG = BioCatchRefreshHandler.TAG;
				String message = "BioCatch RefreshData: " + refreshData;
				// The logger is looked up once and kept in a shared holder for later calls.
				if (LoggerHolder.logger == null) {
					LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
				}
				LoggerHolder.logger.info(TAG, message);
				JSONObject jsonObject = new JSONObject(refreshData);
				final JSONObject modelJSON = jsonObject.optJSONObject("model");
				// Each key is looked up on its own. For
				// {"model":{"shouldFlush":true},"context":"a"}, context comes from the top level
				// ("a") and shouldFlush comes from model (true).
				String contextString = modelJSON != null && modelJSON.has("context") ? modelJSON.optString("context") : jsonObject.optString("context");
				final boolean shouldFlush =  modelJSON != null && modelJSON.has("shouldFlush") ? modelJSON.optBoolean("shouldFlush", false) : jsonObject.optBoolean("shouldFlush", false);

				final String context = contextString;
				Executor executor = ExecutorProvider.getExecutor((Context) BankApplication.getInstance());
				Runnable runnable = new Runnable() {
					@Override public final void run() {
						// An empty or absent context skips changeContext, so a flush-only message
						// keeps the current context.
						if (context != null && ((CharSequence)context).length() != 0) {
							Preconditions.checkNotNull(context);
							BioCatch.changeContext(context);
						}

						if (shouldFlush) {
							BioCatch.flush();
						}

					}
				};

				executor.execute(runnable);
			} catch (Exception exception) {
				String message = "RefreshData for BioCatch exception: " + exception;

				if (LoggerHolder.logger == null) {
					LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
				}

				LoggerHolder.logger.debug(TAG, message);
			}
		}
	}

	public final void attach(Context context) {
	}

	public static final class Defaults {
		private Defaults() {
		}

		public Defaults(byte marker) {
			this();
		}
	}

	static {
		new BioCatchRefreshHandler.Defaults((byte)0);
		TAG = "RefreshDataForBioCatchHandler";
	}
}
