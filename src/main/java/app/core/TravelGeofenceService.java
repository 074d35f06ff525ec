/*
 * Turns a geofence intent into a GeofenceEvent, then either stops location polling or hands the
 * event to the subclass. Transition types other than 1, 2 or 4 become -1. The triggering geofences
 * arrive as marshalled parcels and are rebuilt one by one. An event carrying an error code logs a
 * warning and stops polling. Otherwise polling also stops when KeyAgeChecker reports the
 * travel-notifications last-shown key within seven days, and only in the remaining case does
 * handleGeofenceEvent run.
 */
package app.core;

import android.content.Intent;
import android.location.Location;
import android.os.Parcel;

import com.dorrifen.banking.android.notifications.geofence.TravelNotificationsHelper;
import com.dorrifen.banking.android.notifications.preferences.NotificationsKey;
import com.dorrifen.banking.commons.CommonsRegistry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Handles geofence events delivered by intent. Geofence errors and muted travel notifications
 * stop the location polling; any other event is passed on to {@link #handleGeofenceEvent(GeofenceEvent)}.
 */
public abstract class TravelGeofenceService extends QueuedIntentService {

  private static final String logTag = TravelGeofenceService.class.getName();

  @Override public final void onHandleIntent(final Intent intent) {
    if (LoggerHolder.logger == null) {
      LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
    }
    LoggerHolder.logger.debug(logTag, "onHandleIntent.");
    GeofenceEvent geofenceEventResult = null;
    if(intent != null) {
      // -1 marks an absent error code; the later branches treat any other value as an error.
      final int errorCode = intent.getIntExtra("gms_error_code", -1);
      int geofenceEventType = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1);
      switch (geofenceEventType) {
        case 1: // enter
        case 2: // exit
        case 4: // dwell
          break;

        default:
          // An unknown or missing transition is normalised rather than rejected, e.g. a transition
          // of 3 is stored as -1.
          geofenceEventType = -1;
          break;
      }

      // Get the Geofence list that triggers with event.
      final List<TriggeredGeofence> geofenceList;
      final ArrayList<byte[]> triggeringGeofencesParcelable =
              (ArrayList<byte[]>)intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
      if(triggeringGeofencesParcelable == null) {
        geofenceList = null;
      }
      else {
        geofenceList = new ArrayList<TriggeredGeofence>(triggeringGeofencesParcelable.size());
        for(int i = 0, iSize = triggeringGeofencesParcelable.size(); i < iSize; ++i) {
          final byte[] geofenceAsByteArray = triggeringGeofencesParcelable.get(i);
          final Parcel geofenceParcel = Parcel.obtain();
          geofenceParcel.unmarshall(geofenceAsByteArray, 0, geofenceAsByteArray.length);
          // Unmarshalling leaves the position at the end of the data, so it is reset to 0 before
          // createFromParcel reads it.
          geofenceParcel.setDataPosition(0);

          final TriggeredGeofence geofenceTriggered = TriggeredGeofence.CREATOR.createFromParcel(geofenceParcel);
          // The parcel is recycled only after the geofence has been built from it.
          geofenceParcel.recycle();

          geofenceList.add(geofenceTriggered);
        }

      }

      // Get Location at time of event.
      final Location location = (android.location.Location)intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");
      // An event is built only when there is a geofence list or an error; e.g. error 1000 with no
      // list still yields an event.
      if(geofenceList != null || errorCode != -1) {
        geofenceEventResult = new GeofenceEvent(errorCode, geofenceEventType,
                geofenceList, location);
      }
    }

    if(geofenceEventResult != null && geofenceEventResult.errorCode != -1) {
      final int errorCode = geofenceEventResult.errorCode;
      final String errorMessage;
      switch(errorCode) {
        case 1000: // geofence not available
          errorMessage = "handleGeofenceError. Geofence not available";
          break;

        case 1001: // too many geofences
          errorMessage = "handleGeofenceError. Too many geofences";
          break;

        case 1002: // too many pending intents
          errorMessage = "handleGeofenceError. Too many pending intents";
          break;

        default:
          errorMessage = "handleGeofenceError. Unknown";
      }

      if (LoggerHolder.logger == null) {
        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
      }
      LoggerHolder.logger.warn(logTag, "handleGeofenceError. " + errorMessage);

      // Any error code, including ones outside 1000 to 1002, ends in stopping polling.
      TravelNotificationsHelper.INSTANCE.stopPollingForLocation(this);
    }
    else {
      // Today's date, taken with an en-AU locale, is compared against the stored last-shown key.
      final Calendar todayDate = Calendar.getInstance(new Locale("en","AU"));

      if(KeyAgeChecker.isWithinSevenDays(todayDate, NotificationsKey.TRAVEL_NOTIFICATIONS_LAST_SHOWN)) {
        if (LoggerHolder.logger == null) {
          LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.debug(logTag, "Travel notifications is muted");
        TravelNotificationsHelper.INSTANCE.stopPollingForLocation(this);
      }
      else {
        // The event can be null here: a null intent, or one with neither a geofence list nor an
        // error code, reaches this call with null, so implementations must accept it.
        handleGeofenceEvent(geofenceEventResult);
      }
    }
  }

  public abstract void handleGeofenceEvent(final GeofenceEvent geofenceEvent);

  /** Companion holder of the class; it has no members. */
  public static final class Marker {

    private Marker() { }
  }
}
