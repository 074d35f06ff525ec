/*
 * Shows a time-to-respond notice in a Snackbar attached to a weakly held container view. The
 * constructor reads a configuration flag once, picks a mode and loads the matching message string.
 * Each received intent then builds the text: the fixed string in SHORTLY mode, or, in TIMESTAMP
 * mode, the string used as a format around pluralized day, hour and minute parts taken from the
 * intent. The most recently created Snackbar is kept in a field so that dismiss can hide it later.
 */
package com.evdedex.infra.messaging_ui.uicomponents.inlinemessages;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

import app.core.ConfigurationResources;
import app.core.Logger4;
import app.core.Preconditions;
import app.core.TtrDisplay;
import app.core.TtrTime;

import org.banksa.bank.R;

/**
 * Shows the agent's time to respond (TTR) in a Snackbar.
 */
final public class TTRSnackBar implements TtrDisplay {
    static enum TTRMode {
        TIMESTAMP,
        SHORTLY
    }
    ;

    /**
     * Held weakly so this object does not keep the container alive; once the view is collected,
     * onIntentReceived builds the text but shows nothing.
     */
    private WeakReference<View> viewRef;
    /**
     * Null until the first message is shown; each later show replaces it, so dismiss only reaches
     * the latest bar.
     */
    private Snackbar snackBar;
    private TTRMode mode;
    private String message;

    public TTRSnackBar(Resources resources, View container) {
        this.viewRef = new WeakReference<>(container);

        // lp_ttr_message_with_timestamp
        if (ConfigurationResources.getBoolean(R.bool.show_timestamp_in_ttr_notification)) {
            mode = TTRMode.TIMESTAMP;
            // In this mode the string is used later as a String.format pattern with one argument,
            // the built time text.
            message = resources.getString(R.string.lp_ttr_message_with_timestamp);
        } else {
            mode = TTRMode.SHORTLY;
            message = resources.getString(R.string.lp_ttr_message_no_timestamp); // lp_ttr_message_no_timestamp
        }
    }

    /**
     * Builds the TTR message, with the time details from the intent when timestamps are enabled,
     * and shows it in a Snackbar.
     */
    @Override
    public void onIntentReceived(Context context, Intent intent) {
        String ttrMessage = null;

        if (mode == TTRMode.SHORTLY) {
            ttrMessage = this.message;
        } else {

            // A missing extra leaves ttrMessage null, and the isEmpty check below then skips
            // showing anything.
            TtrTime timeDetails = intent.getParcelableExtra("CONVERSATION_TTR_TIME");
            if (timeDetails != null) {

                boolean isValidTime = false;
                // Parts are appended as days, then hours, then minutes, with no separator added
                // here. For example, diffDays 0, diffHours 2 and diffMinutes 5 give the hours
                // plural for 2 followed directly by the minutes plural for 5.
                StringBuilder builder = new StringBuilder();

                if (timeDetails.diffDays > 0) {
                    isValidTime = true;
                    builder.append(context.getResources().getQuantityString(R.plurals.lp_ttr_message_days, timeDetails.diffDays, timeDetails.diffDays));
                }
                if (timeDetails.diffHours > 0) {
                    isValidTime = true;
                    builder.append(context.getResources().getQuantityString(R.plurals.lp_ttr_message_hours, timeDetails.diffHours, timeDetails.diffHours));
                }
                if (timeDetails.diffMinutes > 0) {
                    isValidTime = true;
                    builder.append(context.getResources().getQuantityString(R.plurals.lp_ttr_message_minutes, timeDetails.diffMinutes, timeDetails.diffMinutes));
                }
                // If all three parts are zero or negative, ttrMessage stays null and no Snackbar
                // appears.
                if (isValidTime) { // avoid displaying a zero time
                    ttrMessage = String.format(this.message, builder);
                }
            }
        }

        // Also catches an empty configured string in SHORTLY mode, not just a missing time.
        if (!TextUtils.isEmpty(ttrMessage)) {
        	// The configured value goes straight to Snackbar.make as its duration; with touch
        	// exploration on, the accessibility duration replaces it.
        	int duration = ConfigurationResources.getInteger(R.integer.ttr_duration);
            // Make sure to use the Accessible Snackbar duration only if we have
            // touch exploration enabled.
            if (((AccessibilityManager) context
                    .getSystemService(Context.ACCESSIBILITY_SERVICE))
                    .isTouchExplorationEnabled())
                duration = ConfigurationResources.getInteger(R.integer.snackbar_duration_for_accessibility);
        	
            View container = viewRef.get();
            if (container != null) {
                Logger4.debug("TTRSnackBar", "show TTR with message " + ttrMessage, null);
                // A new Snackbar is made on every call; an earlier one still on screen is not
                // dismissed here.
                snackBar = Snackbar.make(container, ttrMessage, duration);
                
                String customFontName = ConfigurationResources.getString(R.string.custom_font_name_non_conversation_feed);
                if (!TextUtils.isEmpty(customFontName)) {
                	TTRSnackBar.applyCustomFont(context, snackBar, customFontName);
                }
                
                ((TextView)snackBar.getView().findViewById(R.id.snackbar_text)).setMaxLines(100);

                if (!snackBar.isShown())
                	snackBar.show();
            }
        }
    }


    @Override
    public void dismiss() {
        // The null check covers dismiss being called before any message was shown.
        if (snackBar != null && snackBar.isShown()) {
            snackBar.dismiss();
        }
    }
    
    /**
     * A name containing a dot is treated as an asset file path, for example "fonts/x.ttf". Any
     * other name is passed to Typeface.create as a system family with NORMAL style. Any exception
     * is logged and the default typeface stays.
     */
    private static void applyCustomFont(Context context, Snackbar snackBar, String customFontName){
    	TextView uiTextViewTitle = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
        try {
        	Typeface assetTypeface;
        	if (customFontName.toLowerCase().contains(".")){ //Name contains a file extension, so load it from assets
				assetTypeface = Typeface.createFromAsset(context.getAssets(), customFontName);
				uiTextViewTitle.setTypeface(assetTypeface);
        	}
        	else{
        		//Try and load from system fonts
        		assetTypeface = Typeface.create(customFontName, Typeface.NORMAL);
        		uiTextViewTitle.setTypeface(assetTypeface); 
        	}
        } catch (Exception ex){
            Logger4.error("TTRSnackBar", "applyCustomFont: Error setting custom font: " + customFontName, ex);
        }
    }
}
