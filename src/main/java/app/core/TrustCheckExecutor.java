/*
 * Runs trust checks for seven request types by calling methods found through reflection and
 * turning each integer return into a trust status. For each type, verify gets a cached Method, or
 * Constructor, from ReflectionCache.methods under a fixed key. On a cache miss it loads the class
 * through ReflectionCache.loadClass, builds the member name with buildReflectiveName and stores
 * the lookup. A return of exactly 1 becomes TRUSTED and any other integer UNTRUSTED. Failures are
 * unwrapped and rethrown unchecked.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dorrifen.banking.android.wbc.trust.TrustStatus;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class TrustCheckExecutor implements TrustChecker {

	/**
	 * Source of the byte deltas that buildReflectiveName adds up, one entry per character after
	 * the first.
	 */
	private static final byte[] ENCODED = {};

	/**
	 * Base value; each call site derives the arguments for buildReflectiveName by subtracting
	 * small amounts from it.
	 */
	private static final int KEY = 5;

	static {
		new Companion((byte) 0);
	}

	// decodes a reflective member name from ENCODED into out[0]
	private static void buildReflectiveName(
	    byte generator,
	    byte offset,
	    byte personalize,
	    Object[] out) {
		// Starting byte value; each unit of generator lowers it by two.
		int value = 101 - generator * 2;
		int length = personalize * 2;
		// Position is raised before every write, so the first delta read is at index 4 - 4 *
		// offset.
		int position = 3 - offset * 4;
		byte[] buffer = ENCODED;
		// The array holds 1 - 2 * personalize bytes, so personalize must be zero or negative for a
		// valid size; last is the final index.
		byte[] that = new byte[1 - length];
		int last = 0 - length;
		int id = -1;

		if (buffer == null) {
			value += last;
		}

		while (true) {
			++id;
			++position;
			that[id] = (byte) value;
			if (id == last) {
				// The hibyte constructor with 0 turns each byte into one char between 0 and 255.
				out[0] = new String(that, 0);
				return;
			}
			// Each later byte is the previous value plus the next ENCODED entry, kept as a running
			// sum.
			value += buffer[position];
		}
	}

	/**
	 * Passed as the Context argument to every check except the device check.
	 */
	private final Application application;

	public TrustCheckExecutor(Application application) {
		Preconditions.checkNotNullParameter(application, "");
		this.application = application;
	}

	/**
	 * Picks a branch by the request's runtime type. Only the first matching branch runs, so a
	 * request that is an instance of several merger types is handled by the earliest one. An
	 * unrecognised type returns null, so callers should check accepts first.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final <TReq extends ResultMerger<?>,
	    TRes extends TrustResult<?>> TRes verify(TReq request) {
		TrustResult<?> response = null;
		Context context;

		if (request instanceof CertificateTrustMerger) {
			response = new CertificateTrustResult();
			context = (Context) this.application;

			try {
				Object[] args = {context, 1};
				// A hit in the shared cache skips both the class load and the name building; only
				// the first call for each key pays for the lookup.
				Method name = (Method) ReflectionCache.methods.get(-1918874584);
				if (name == null) {
					Class<?> c = (Class<?>) ReflectionCache.loadClass((char) (133 - Gravity
					    .getAbsoluteGravity(0, 0)), 0 + TextUtils.getCapsMode("", 0, 0) + 85,
					    (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 5);
					Object[] out = new Object[1];
					TrustCheckExecutor.buildReflectiveName((byte) (KEY - 3), (byte) (KEY - 5),
					    (byte) (KEY - 5), out);
					name = c.getMethod((String) out[0], Context.class, Integer.TYPE);
					ReflectionCache.methods.put(-1918874584, name);
				}

				// A non-Integer return makes the cast throw ClassCastException, and a null return
				// throws NullPointerException on unboxing; both reach the catch below.
				int result = (int) Integer.class.cast(name.invoke(null, args));
				((CertificateTrustResult) response).status = (1 == result ? TrustStatus.TRUSTED
				    : TrustStatus.UNTRUSTED);
			} catch (Throwable wrapped) {
				// Method.invoke wraps exceptions from the target in InvocationTargetException, so
				// its cause is rethrown to surface the original error. Failures that have no
				// cause, such as a missing method, propagate as they are.
				Throwable fault = wrapped.getCause();
				if (fault != null) {
					TrustCheckExecutor.<RuntimeException>rethrow(fault);
				} else {
					TrustCheckExecutor.<RuntimeException>rethrow(wrapped);
				}
			}

		} else if (request instanceof DeviceTrustMerger) {
			// This check takes no context; only the integer argument 1 is passed.
			response = new DeviceTrustResult();

			try {
				Object[] args = {1};
				Method name = (Method) ReflectionCache.methods.get(574693989);
				if (name == null) {
					Class<?> c = (Class<?>) ReflectionCache.loadClass((char) (37564 - (ViewConfiguration
					    .getScrollBarFadeDuration() >> 16)), 56 + MotionEvent.axisFromString("")
					    + 0, Long.signum(SystemClock.elapsedRealtimeNanos()) + 4);
					Object[] out = new Object[1];
					TrustCheckExecutor.buildReflectiveName((byte) (KEY - 3), (byte) (KEY - 5),
					    (byte) (KEY - 5), out);
					name = c.getMethod((String) out[0], Integer.TYPE);
					ReflectionCache.methods.put(574693989, name);
				}

				int result = (int) Integer.class.cast(name.invoke(null, args));
				((DeviceTrustResult) response).status = (1 == result ? TrustStatus.TRUSTED
				    : TrustStatus.UNTRUSTED);
			} catch (Throwable wrapped) {
				Throwable fault = wrapped.getCause();
				if (fault != null) {
					TrustCheckExecutor.<RuntimeException>rethrow(fault);
				} else {
					TrustCheckExecutor.<RuntimeException>rethrow(wrapped);
				}
			}

		} else if (request instanceof AppTrustMerger) {
			response = new AppTrustResult();
			context = (Context) this.application;

			try {
				Object[] args = {context, 1};
				Method name = (Method) ReflectionCache.methods.get(1812775207);
				if (name == null) {
					Class<?> c = (Class<?>) ReflectionCache.loadClass((char) (Color.red(0) + 17638),
					    Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) + 59,
					    -43 + AndroidCharacter.getMirror('0'));
					Object[] out = new Object[1];
					TrustCheckExecutor.buildReflectiveName((byte) (KEY - 5), (byte) (KEY - 5),
					    (byte) (KEY - 5), out);
					name = c.getMethod((String) out[0], Context.class, Integer.TYPE);
					ReflectionCache.methods.put(1812775207, name);
				}

				int result = (int) Integer.class.cast(name.invoke(null, args));
				((AppTrustResult) response).status = (1 == result ? TrustStatus.TRUSTED
				    : TrustStatus.UNTRUSTED);
			} catch (Throwable wrapped) {
				Throwable fault = wrapped.getCause();
				if (fault != null) {
					TrustCheckExecutor.<RuntimeException>rethrow(fault);
				} else {
					TrustCheckExecutor.<RuntimeException>rethrow(wrapped);
				}
			}

		} else if (request instanceof RootTrustMerger) {
			response = new RootTrustResult();
			context = (Context) this.application;

			try {
				Object[] args = {context, 1};
				Method name = (Method) ReflectionCache.methods.get(-1072501594);
				if (name == null) {
					Class<?> c = (Class<?>) ReflectionCache.loadClass((char) View.resolveSize(0, 0),
					    Long.signum(SystemClock.uptimeMillis()) + 44,
					    KeyEvent.getDeadChar(0, 0) + 5);
					Object[] out = new Object[1];
					TrustCheckExecutor.buildReflectiveName((byte) (KEY - 4), (byte) (KEY - 5),
					    (byte) (KEY - 5), out);
					name = c.getMethod((String) out[0], Context.class, Integer.TYPE);
					ReflectionCache.methods.put(-1072501594, name);
				}

				int result = (int) Integer.class.cast(name.invoke(null, args));
				((RootTrustResult) response).status = (1 == result ? TrustStatus.TRUSTED
				    : TrustStatus.UNTRUSTED);
			} catch (Throwable wrapped) {
				Throwable fault = wrapped.getCause();
				if (fault != null) {
					TrustCheckExecutor.<RuntimeException>rethrow(fault);
				} else {
					TrustCheckExecutor.<RuntimeException>rethrow(wrapped);
				}
			}

		} else if (request instanceof DeviceResultMerger) {
			response = new TrustStatusResult();
			context = (Context) this.application;
			DeviceResultMerger deviceResult = (DeviceResultMerger) request;
			// This cast is outside the try, so a label that is not a String throws
			// ClassCastException directly; a null label passes through as null.
			String label = String.class.cast(deviceResult.label);

			try {
				Object[] args = {context, label, 1};
				Method name = (Method) ReflectionCache.methods.get(-2127579740);
				if (name == null) {
					float length = PointF.length(0.0f, 0.0f);
					float scrollFriction = ViewConfiguration.getScrollFriction();
					Class<?> c = (Class<?>) ReflectionCache.loadClass(
					    (char) (length > 0.0f ? 1 : length == 0.0f ? 0 : -1),
					    50 - KeyEvent.keyCodeFromString("") + 0,
					    (scrollFriction > 0.0f ? 1 : scrollFriction == 0.0f ? 0 : -1) + 4);
					Object[] out = new Object[1];
					TrustCheckExecutor.buildReflectiveName((byte) (KEY - 3), (byte) (KEY - 5),
					    (byte) (KEY - 5), out);
					// This target takes the label between the context and the integer argument.
					name = c.getMethod((String) out[0], Context.class, String.class, Integer.TYPE);
					ReflectionCache.methods.put(-2127579740, name);
				}

				int result = (int) Integer.class.cast(name.invoke(null, args));
				((TrustStatusResult) response).status = (1 == result ? TrustStatus.TRUSTED
				    : TrustStatus.UNTRUSTED);
			} catch (Throwable wrapped) {
				Throwable fault = wrapped.getCause();
				if (fault != null) {
					TrustCheckExecutor.<RuntimeException>rethrow(fault);
				} else {
					TrustCheckExecutor.<RuntimeException>rethrow(wrapped);
				}
			}

		} else if (request instanceof BiometricTrustMerger) {
			response = new BiometricTrustResult();
			context = (Context) this.application;

			try {
				Object[] args = {context, 1};
				Method name = (Method) ReflectionCache.methods.get(192415785);
				if (name == null) {
					Class<?> c = (Class<?>) ReflectionCache.loadClass((char) TextUtils.getCapsMode("",
					    0, 0), 70 + Color.green(0) + 0,
					    5 - (ViewConfiguration.getPressedStateDuration() >> 16));
					Object[] out = new Object[1];
					TrustCheckExecutor.buildReflectiveName((byte) (KEY - 3), (byte) (KEY - 5),
					    (byte) (KEY - 5), out);
					name = c.getMethod((String) out[0], Context.class, Integer.TYPE);
					ReflectionCache.methods.put(192415785, name);
				}

				int result = (int) Integer.class.cast(name.invoke(null, args));
				((BiometricTrustResult) response).status = (1 == result ? TrustStatus.TRUSTED
				    : TrustStatus.UNTRUSTED);
			} catch (Throwable wrapped) {
				Throwable fault = wrapped.getCause();
				if (fault != null) {
					TrustCheckExecutor.<RuntimeException>rethrow(fault);
				} else {
					TrustCheckExecutor.<RuntimeException>rethrow(wrapped);
				}
			}

		} else if (request instanceof ConfigTrustMerger) {
			// Two steps: an instance is built through the class's Context constructor, then an
			// instance method is called on it with the label and 1.
			response = new ConfigTrustResult();
			context = (Context) this.application;

			try {
				Object[] args = {context};
				// Only the Constructor is cached; a new instance is created on every call.
				Constructor<?> ctor = (Constructor<?>) ReflectionCache.methods.get(-927574521);
				if (ctor == null) {
					Class<?> c = (Class<?>) ReflectionCache.loadClass((char) (26298 - (ViewConfiguration
					    .getEdgeSlop() >> 16)), 64 - TextUtils.indexOf("", '0', 0) + 0,
					    5 + (ViewConfiguration.getLongPressTimeout() >> 16));
					ctor = c.getDeclaredConstructor(Context.class);
					ReflectionCache.methods.put(-927574521, ctor);
				}

				Object resolved = ctor.newInstance(args);

				ConfigTrustMerger configResult = (ConfigTrustMerger) request;
				String label = String.class.cast(configResult.label);

				args = new Object[] {label, 1};
				Method name = (Method) ReflectionCache.methods.get(-1995874019);

				if (name == null) {
					int hashLen = ViewConfiguration.getEdgeSlop() >> 16;

					Class<?> c = (Class<?>) ReflectionCache.loadClass((char) (26298 - (ViewConfiguration
					    .getFadingEdgeLength() >> 16)), 65 + TextUtils.indexOf("", "") + 0,
					    5 + hashLen);
					Object[] out = new Object[1];
					TrustCheckExecutor.buildReflectiveName((byte) (KEY - 3), (byte) (KEY - 5),
					    (byte) (KEY - 5), out);
					name = c.getMethod((String) out[0], String.class, Integer.TYPE);
					ReflectionCache.methods.put(-1995874019, name);
				}

				// The method is invoked on the new instance instead of statically, unlike the
				// other branches.
				int result = (int) Integer.class.cast(name.invoke(resolved, args));
				((ConfigTrustResult) response).status = (1 == result ? TrustStatus.TRUSTED
				    : TrustStatus.UNTRUSTED);
			} catch (Throwable wrapped) {
				Throwable thrown = wrapped.getCause();
				if (thrown != null) {
					TrustCheckExecutor.<RuntimeException>rethrow(thrown);
				} else {
					TrustCheckExecutor.<RuntimeException>rethrow(wrapped);
				}
			}
		}

		// Null only when the request matched no branch.
		return (TRes) response;
	}

	/**
	 * Accepts exactly the seven types verify handles, so verify returns a result object for every
	 * accepted request.
	 */
	@Override
	public final boolean accepts(ResultMerger<?> request) {
		return request instanceof CertificateTrustMerger
		    || request instanceof DeviceTrustMerger
		    || request instanceof RootTrustMerger
		    || request instanceof DeviceResultMerger
		    || request instanceof AppTrustMerger
		    || request instanceof BiometricTrustMerger
		    || request instanceof ConfigTrustMerger;
	}

	/**
	 * Generic rethrow: the unchecked cast to T has no effect at runtime because of erasure, so any
	 * Throwable, checked ones included, is thrown without being declared at the call site.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static final class Companion {
		private Companion() {}

		public Companion(byte marker) {
			this();
		}
	}
}
