/*
 * Builds the scheduler view from the AppointmentInitInfo stored in its arguments, adding one
 * button per slot, labelled with the slot's date range, to the slots layout. A tap logs the pick
 * through AppointmentLogs, then has an AppointmentSchedulerHandler for the brand confirm that slot
 * and close the scheduler. The handler holds this fragment as its SchedulerSession, whose close()
 * tells the parent fragment, as ConversationActions, that the scheduler closed.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.evdedex.lpappointmentscheduler.logger.LogLevel;

import java.util.Locale;

import org.banksa.bank.R;

/**
 * The appointment scheduler over the conversation: one button a slot the agent offered; a picked
 * slot is confirmed into the conversation and the scheduler closes.
 */
public class AppointmentSchedulerFragment extends Fragment implements SchedulerSession {

    public static String fragmentTag() {
        return "AppointmentSchedulerFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lpmessaging_ui_fragment_appointment_scheduler, container, false);
        // The arguments must hold the info under this key; requireArguments throws
        // IllegalStateException when the fragment has no arguments at all.
        AppointmentInitInfo info = requireArguments().getParcelable("LPAppointmentInitInfo");
        AppointmentSchedulerHandler handler = new AppointmentSchedulerHandler(requireContext(), info.brandId);
        handler.schedulerSession = this;
        LinearLayout slots = view.findViewById(R.id.lpui_appointment_slots);
        String datePattern = getString(R.string.lp_appointment_date_format);
        String timePattern = getString(R.string.lp_appointment_time_format);
        // Buttons keep the list's order, and an empty slot list leaves the layout empty; each
        // click lambda captures its own loop slot.
        for (Appointment slot : info.slots) {
            Button button = new Button(requireContext());
            // Date and time patterns come from string resources and are applied in the device's
            // default locale.
            button.setText(DateStringUtils.formatDateRange(slot.startTime, slot.endTime, datePattern, timePattern, Locale.getDefault()));
            button.setOnClickListener(v -> {
                AppointmentLogs.log(LogLevel.INFO, "slot picked: " + slot.id);
                // Confirming happens before closing, so the picked slot is sent while the
                // scheduler is still open.
                handler.confirmAppointment(slot);
                handler.closeScheduler();
            });
            slots.addView(button);
        }
        return view;
    }

    @Override
    public void close() {
        ((ConversationActions) getParentFragment()).onAppointmentSchedulerClosed();
    }
}
