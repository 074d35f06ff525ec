package app.core;

import com.evdedex.messaging.background.filesharing.FileSharingType;

/**
 * What the message list asks of the conversation screen: opening files, links' secure views, the
 * date picker and the appointment scheduler, and the list's empty and loaded states.
 */
public interface MessageActionsCallbacks {
    void onFileClicked(FileSharingType type, String localFilePath, String mediaUrl, long duration, long size, String filePath);

    void onHistoryLoaded();

    void showEmptyView();

    void hideEmptyView();

    void openDatePicker(CalendarInitInfo calendarInfo);

    void openAppointmentScheduler(AppointmentInitInfo schedulerInfo);

    void openSecureForm(String url);

    void onSecureLinkChanged(boolean secureExternalLink, String url);

    void onExternalViewOpened();

    void onToolbarStateChanged(boolean status);
}
