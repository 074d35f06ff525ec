/*
 * Connects the appointment scheduler to the messaging SDK. The constructor builds a logger that
 * sends each scheduler LogLevel to the matching Logger4 call under one tag, and registers it with
 * SchedulerConfig. confirmAppointment turns the chosen slot into a "scheduleSlot" JSON object and
 * a readable text summary, then queues both as one outgoing message for the brand. loadAvatar
 * fills an ImageView through a shared Picasso instance, falling back to a default drawable. Both
 * need the weakly held context and only log an error once it is gone. closeScheduler closes
 * whatever session was put in schedulerSession.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.lpappointmentscheduler.logger.LogLevel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.banksa.bank.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppointmentSchedulerHandler implements AppointmentScheduler {
    /**
     * Assigned from outside the class; closeScheduler does nothing while it is null.
     */
    public SchedulerSession schedulerSession;
    private final String brandId;
    public final String tag;
    /**
     * Held weakly so this handler does not keep the context alive; each use checks get() for null
     * first.
     */
    public final WeakReference<Context> contextRef;
    public final SchedulerLogger logger;

    public AppointmentSchedulerHandler(Context context, String str) {
        Preconditions.checkNotNullParameter(context, "");
        Preconditions.checkNotNullParameter(str, "");
        this.brandId = str;
        this.tag = "LPAppointmentSchedulerHandler";
        this.contextRef = new WeakReference<>(context);
        // The anonymous logger reads tag through this alias. tag is assigned above, so every
        // scheduler log line carries "LPAppointmentSchedulerHandler".
        AppointmentSchedulerHandler handler = this;
        this.logger = new SchedulerLogger() {
            @Override
            public final void log(LogLevel logLevel, String str2) {
                Preconditions.checkNotNullParameter(logLevel, "");
                Preconditions.checkNotNullParameter(str2, "");
                // Only ERROR carries an error code. The default branch logs at debug level for any
                // level not listed.
                switch (logLevel) {
                    case VERBOSE: {
                        Logger4 logger4 = Logger4.instance;
                        String logTag = handler.tag;
                        Preconditions.checkNotNullParameter(logTag, "");
                        Preconditions.checkNotNullParameter(str2, "");
                        Logger4.verbose(logTag, str2, null);
                        return;
                    }
                    case INFO: {
                        Logger4 logger4 = Logger4.instance;
                        String logTag = handler.tag;
                        Preconditions.checkNotNullParameter(logTag, "");
                        Preconditions.checkNotNullParameter(str2, "");
                        Logger4.info(logTag, str2, null);
                        return;
                    }
                    case WARNING: {
                        Logger4 logger4 = Logger4.instance;
                        String logTag = handler.tag;
                        Preconditions.checkNotNullParameter(logTag, "");
                        Preconditions.checkNotNullParameter(str2, "");
                        Logger4.warn(logTag, str2, null);
                        return;
                    }
                    case ERROR: {
                        Logger4 logger4 = Logger4.instance;
                        String logTag = handler.tag;
                        ErrorCode errorCode = ErrorCode.ERR_00000155;
                        Preconditions.checkNotNullParameter(logTag, "");
                        Preconditions.checkNotNullParameter(errorCode, "");
                        Preconditions.checkNotNullParameter(str2, "");
                        Logger4.error(logTag, errorCode, str2, null);
                        return;
                    }
                    case DEBUG: {
                        Logger4 logger4 = Logger4.instance;
                        String logTag = handler.tag;
                        Preconditions.checkNotNullParameter(logTag, "");
                        Preconditions.checkNotNullParameter(str2, "");
                        Logger4.debug(logTag, str2, null);
                        return;
                    }
                    default: {
                        Logger4 logger4 = Logger4.instance;
                        String logTag = handler.tag;
                        Preconditions.checkNotNullParameter(logTag, "");
                        Preconditions.checkNotNullParameter(str2, "");
                        Logger4.debug(logTag, str2, null);
                        return;
                    }
                }
            }
        };
        Preconditions.checkNotNull(this.logger, "");
        SchedulerConfig schedulerConfig = SchedulerConfig.instance;
        // Registering last means the logger and tag are fully set before the scheduler can call
        // them.
        SchedulerConfig.setLogger(this.logger);
    }

    @Override
    public final void confirmAppointment(Appointment appointment) {
        Preconditions.checkNotNullParameter(appointment, "");
        // If the context has been reclaimed, nothing is sent and only the error at the end of the
        // method is logged.
        Context context = this.contextRef.get();
        if (context != null) {
            Logger4 logger4 = Logger4.instance;
            Logger4.info(this.tag, "User confirmed appointment: " + appointment, null);
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("type", "scheduleSlot");
                jSONObject.put("id", appointment.id);
                // Times are held in milliseconds and sent in seconds, e.g. 1700000000000 becomes
                // 1700000000.
                jSONObject.put("start", appointment.startTime / 1000);
                // An end time of zero or less means no end, so "end" is left out. formatDateRange
                // uses the same test to drop the " - end" part.
                if (appointment.endTime > 0) {
                    jSONObject.put("end", appointment.endTime / 1000);
                }
                if (!TextUtils.isEmpty(appointment.title)) {
                    jSONObject.put("title", appointment.title);
                }
                if (!TextUtils.isEmpty(appointment.description)) {
                    jSONObject.put("description", appointment.description);
                }
                if (!TextUtils.isEmpty(appointment.imageUrl)) {
                    jSONObject.put("imageUrl", appointment.imageUrl);
                }
            } catch (JSONException e) {
                Logger4 logger42 = Logger4.instance;
                Logger4.error(this.tag, ErrorCode.ERR_00000156, "Failed to generate appointment response metadata. " + e, null);
            }
            // The text body has the title and the description, each on its own line when
            // non-empty, then the date line and time range from formatDateRange.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(appointment.title)) {
                sb.append(appointment.title);
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(appointment.description)) {
                sb.append(appointment.description);
                sb.append("\n");
            }
            DateStringUtils dateStringUtils = DateStringUtils.instance;
            long j = appointment.startTime;
            long j2 = appointment.endTime;
            String string = context.getString(R.string.lp_appointment_date_format);
            Preconditions.checkNotNullExpressionValue(string, "");
            String string2 = context.getString(R.string.lp_appointment_time_format);
            Preconditions.checkNotNullExpressionValue(string2, "");
            // Creates the shared config holder on first use so its locale can be read.
            if (ConfigStore2.instance == null) {
                ConfigStore2.instance = new ConfigStore2();
            }
            Locale locale = ConfigStore2.instance.locale;
            Preconditions.checkNotNullExpressionValue(locale, "");
            sb.append(DateStringUtils.formatDateRange(j, j2, string, string2, locale));
            ConsumerState consumerState = SdkInstance.getInstance().consumerState;
            String str = this.brandId;
            String sb2 = sb.toString();
            // The slot object travels as a one-element JSON array of structured content alongside
            // the text message.
            ArrayWrapper structuredContent = new ArrayWrapper(new JSONArray().put(jSONObject));
            OutgoingMessage request = consumerState.getMessageFactory(str).createMessage(sb2, true);
            // Sending runs through TaskExecutor instead of on this thread, with the brand id
            // passed in both brand positions.
            TaskExecutor.execute(new ConsumerStateTask(consumerState, request, str, str, structuredContent, null));
            return;
        }
        Logger4 logger43 = Logger4.instance;
        Logger4.error(this.tag, ErrorCode.ERR_00000155, "Context is not initialized", null);
    }

    @Override
    public final void closeScheduler() {
        SchedulerSession schedulerSession = this.schedulerSession;
        if (schedulerSession != null) {
            schedulerSession.close();
        }
    }

    @Override
    public final void loadAvatar(ImageView imageView, String str) {
        Preconditions.checkNotNullParameter(imageView, "");
        Context context = this.contextRef.get();
        if (context != null) {
            // A null or empty URL loads the bundled default avatar, and the same drawable is the
            // error fallback for a remote URL.
            if (TextUtils.isEmpty(str)) {
                // One Picasso instance is built from the application context and shared through
                // PicassoHolder by both branches.
                if (PicassoHolder.picasso == null) {
                    PicassoHolder.picasso = new Picasso.Builder(context.getApplicationContext()).build();
                }
                Picasso picasso = PicassoHolder.picasso;
                RequestCreator mg = picasso.load(R.drawable.lp_default_appointment_avatar);
                mg.transform(new ImageTarget());
                mg.error(R.drawable.lp_default_appointment_avatar);
                mg.into(imageView, null);
            } else {
                if (PicassoHolder.picasso == null) {
                    PicassoHolder.picasso = new Picasso.Builder(context.getApplicationContext()).build();
                }
                RequestCreator mg = PicassoHolder.picasso.load(str);
                mg.transform(new ImageTarget());
                mg.error(R.drawable.lp_default_appointment_avatar);
                // AvatarLoadCallback ignores both outcomes, so a failed load only shows the error
                // drawable.
                mg.into(imageView, (CompletionListener) new AvatarLoadCallback());
            }
        } else {
            Logger4 logger4 = Logger4.instance;
            Logger4.error(this.tag, ErrorCode.ERR_00000155, "Context is not initialized", null);
        }
    }
}
