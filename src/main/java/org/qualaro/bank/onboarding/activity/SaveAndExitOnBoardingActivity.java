/*
 * Confirmation screen for leaving onboarding. No closes it without setting a result, so
 * OnBoardingActivity stays on its current step. Yes hands the show-on-next-login checkbox to
 * ConfirmExitClickListener, which saves the preference and closes with RESULT_OK so onboarding
 * finishes with "saved".
 */
package org.qualaro.bank.onboarding.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import app.core.ActivityTracker;
import app.core.BaseActivity;
import app.core.ClickHandler;
import app.core.WindowCompatKt;

import org.banksa.bank.R;

public final class SaveAndExitOnBoardingActivity extends BaseActivity {

    @Override
    public void onCreateActivity(final Bundle savedInstanceState) {

        final SaveAndExitOnBoardingActivity activity = this;

        setContentView(R.layout.activity_save_and_exit_on_boarding);
        final Window window = getWindow();
        WindowCompatKt.setDecorFitsSystemWindows(window, false);
        final View rootLayout = findViewById(R.id.root_layout);
        // With decor fitting off, the content extends under the system bars, so the root layout
        // gets the top inset and the content layout gets the bottom inset.
        setTopInset(rootLayout);
        final View contentLayout = findViewById(R.id.content_layout);
        setBottomInset(contentLayout);

        final CheckBox showOnBoarding = findViewById(R.id.chk_show_on_next_login);

        // Buttons are wired only if they exist in the layout. A missing checkbox is passed on as
        // null, and ConfirmExitClickListener then skips the preference and the analytics action.
        final Button btnNo = findViewById(R.id.btn_no);
        if (btnNo != null) {
            ActivityTracker.setOnClickListener(btnNo, new ClickHandler() {
                @Override
                public void onViewClicked(final View v) {
                    activity.finish();
                }
            });
        }

        Button btnYes = (Button) findViewById(R.id.btn_yes);
        if (btnYes != null) {
            ActivityTracker.setOnClickListener(btnYes, new ConfirmExitClickListener(showOnBoarding, this));
        }
    }

}
