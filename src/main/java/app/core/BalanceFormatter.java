package app.core;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats what the screens show and what is typed into them: amounts, dates and balances as the
 * quick balance and quick transfer screens show them.
 */
public final class BalanceFormatter {
    private static final String DATE_IN = "yyyy-MM-dd";
    private static final String DATE_TIME_IN = "yyyy-MM-dd'T'HH:mm:ss";

    private BalanceFormatter() {
    }

    /** Tidies the text typed into a field before it is read: surrounding spaces are dropped. */
    public static void format(Context context, View view) {
        if (view instanceof TextView) {
            TextView field = (TextView) view;
            field.setText(field.getText().toString().trim());
        }
    }

    /** The account's available balance; the balance when the service gave no available one. */
    public static String getAvailableBalance(QBAccount account) {
        return account.getAvailableBalance() != null ? account.getAvailableBalance() : account.getBalance();
    }

    /** The balance a settings row shows: the available balance, or "" when there is none. */
    public static String getDisplayBalance(QBAccount account) {
        String balance = getAvailableBalance(account);
        return balance != null ? balance : "";
    }

    /**
     * "1520.35" as "$1,520.35" and "-310.9" as "-$310.90"; wholeDollars drops the cents ("$1,520").
     * Text that is not a number is returned as it is, null as "".
     */
    public static String formatAmount(String amount, boolean wholeDollars) {
        if (amount == null || amount.trim().isEmpty()) {
            return "";
        }
        BigDecimal value;
        try {
            value = new BigDecimal(amount.trim().replace(",", "").replace("$", ""));
        } catch (NumberFormatException e) {
            return amount;
        }
        DecimalFormat format = new DecimalFormat(wholeDollars ? "#,##0" : "#,##0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return (value.signum() < 0 ? "-$" : "$") + format.format(value.abs());
    }

    /** "2026-12-15" as "15 Dec 2026"; anything else as it is. */
    public static String formatDate(String date) {
        return reformat(date, DATE_IN, "dd MMM yyyy");
    }

    /** "2026-12-16T09:05:00" as "16 Dec 2026 09:05"; anything else as it is. */
    public static String formatDateTime(String dateTime) {
        return reformat(dateTime, DATE_TIME_IN, "dd MMM yyyy HH:mm");
    }

    private static String reformat(String text, String in, String out) {
        if (text == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(in, Locale.ENGLISH).parse(text);
            return new SimpleDateFormat(out, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            return text;
        }
    }

    /** Where the available balance sits between the account's low and high limits, 0 to 100. */
    public static int getGaugeProgress(QBAccount account, String availableBalance) {
        try {
            double low = Double.parseDouble(account.getLowBalance());
            double high = Double.parseDouble(account.getHighBalance());
            double available = Double.parseDouble(availableBalance);
            if (high <= low) {
                return available >= high ? 100 : 0;
            }
            long progress = Math.round((available - low) * 100 / (high - low));
            return (int) Math.max(0, Math.min(100, progress));
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    /** The typed amount as a number; text that is not one gives 0. */
    public static BigDecimal parseAmount(String amount) {
        try {
            return new BigDecimal(amount.trim().replace(",", "").replace("$", ""));
        } catch (NullPointerException | NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** Enables the button and dims it while disabled; a null button is left alone. */
    public static void setEnabled(boolean enabled, Button button) {
        if (button != null) {
            button.setEnabled(enabled);
            button.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    public static void setButtonEnabled(boolean enabled, Button button) {
        setEnabled(enabled, button);
    }
}
