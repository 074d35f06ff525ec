/*
 * Severity levels, each pairing a drawable id for its icon with a display label; NONE has icon 0
 * and several levels share a label.
 */
package com.dorrifen.banking.android.commons.util;

import org.banksa.bank.R;

public final class Error {
    public enum LEVEL {
        NONE(0, "Info"), VERBOSE(R.drawable.ic_verbose, "Info"), DEBUG(R.drawable.ic_debug, "Info"), INFO(R.drawable.ic_info, "Info"), WARNING(R.drawable.ic_warning, "Warning"), ERROR(R.drawable.ic_error, "Error"), CRITICAL(R.drawable.ic_critical_error, "Error");

        public final int icon;
        public final String description;

        LEVEL(int icon, String description) {
            this.icon = icon;
            this.description = description;
        }
    }
}
