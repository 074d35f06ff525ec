/*
 * Holds one alert notification bound to JSON by Jackson, whose annotations map id, message, type
 * and subject to the notificationID, alertMessage, alertType and alertSubject keys. The sent time
 * arrives as text and is stored as a Calendar, parsed through a per-instance SimpleDateFormat that
 * is guarded by the instance lock.
 */
package org.qualaro.bank.notification.model;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.dorrifen.banking.commons.CommonsRegistry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import app.core.Logger;
import app.core.LoggerHolder;
import app.core.Preconditions;
import app.core.SyntheticConstructorMarker;

public final class Alert {
    private static final String TAG = Alert.class.getSimpleName();
    public static final Companion Companion = new Companion(null);
    private String id;
    private String message;
    private String type;
    private String subject;
    private String category;
    /**
     * Stays null until setSentDate runs; after any call it holds a calendar with either the parsed
     * time or the time of that call.
     */
    private Calendar sentDate;
    /**
     * The pattern takes a date and a time without zone or fraction, so the text is read in the
     * JVM's default time zone.
     */
    final private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    @JsonGetter("notificationID")
    public final String getId() {
        return id;
    }

    @JsonSetter("notificationID")
    public final void setId(String id) {
        this.id = id;
    }

    @JsonGetter("alertMessage")
    public final String getMessage() {
        return message;
    }

    @JsonSetter("alertMessage")
    public final void setMessage(String message) {
        this.message = message;
    }

    @JsonGetter("alertType")
    public final String getType() {
        return type;
    }

    @JsonSetter("alertType")
    public final void setType(String type) {
        this.type = type;
    }

    @JsonGetter("alertSubject")
    public final String getSubject() {
        return subject;
    }

    @JsonSetter("alertSubject")
    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final String getCategory() {
        return category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final Calendar getSentDate() {
        return sentDate;
    }

    /**
     * Locks on this alert, which owns the formatter, so concurrent setSentDate calls on the same
     * instance cannot mix their parse state.
     */
    private Date parse(final String toParse) throws ParseException {
        // SimpleDateFormat is not thread-safe
        synchronized(this) {
            return format.parse(toParse);
        }
    }

    /**
     * The fresh calendar is assigned before parsing. If the text does not match the pattern, the
     * ParseException is only logged as a warning and sentDate keeps the current time, rather than
     * staying null or keeping an older value.
     */
    public final void setSentDate(String date) {
        Preconditions.checkParameterIsNotNull(date,"");
        try {
            Calendar calendar = GregorianCalendar.getInstance();
            sentDate = calendar;
            Date parsed = this.parse(date);
            if (parsed != null) {
                calendar = this.sentDate;
                if (calendar != null) {
                    calendar.setTime(parsed);
                    return;
                }
            }
        } catch (ParseException ex) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(TAG, "Invalid date format: ".concat(String.valueOf(ex)));
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(SyntheticConstructorMarker marker) {
            this();
        }
    }
}
