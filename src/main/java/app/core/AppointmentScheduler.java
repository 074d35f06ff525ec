package app.core;

import android.widget.ImageView;

/**
 * What the appointment scheduler asks of the messaging side.
 */
public interface AppointmentScheduler {
    void confirmAppointment(Appointment appointment);

    void closeScheduler();

    void loadAvatar(ImageView imageView, String url);
}
