/*
 * Shows the quick balance intro layout with the toolbar's up arrow always on. When the setup
 * button is tapped, it finishes with RESULT_OK and an empty intent, so a screen that launched it
 * for a result learns the button was tapped.
 */
package org.qualaro.bank.quickbalance.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.core.ActivityTracker;
import app.core.BaseActivity;
import app.core.ClickHandler;
import app.core.WindowCompatKt;

import org.banksa.bank.R;

/**
 * Shows quick balance list intro
 */

public final class QBIntroActivity extends BaseActivity
{
    public static final IntroMarker marker = new IntroMarker();

    public static final class IntroMarker {
        private IntroMarker() {}
    }

    @Override
    public final void setupToolbar(boolean isHomeAsUp) {
        // The passed flag is ignored, and home-as-up is always shown.
        super.setupToolbar(true);
        setTitle(R.string.quick_balance);
    }

    @Override
    public final void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qb_intro);
        WindowCompatKt.setDecorFitsSystemWindows(getWindow(), false);
        setBottomInset(findViewById(R.id.root_layout));

        // Get the QB Setup button
        View setupButton = findViewById(R.id.setup_qb_button);
        ActivityTracker.setOnClickListener(setupButton, new ClickHandler() {
            @Override
            public final void onClick(View v) {
                // The result carries no extras; only the OK code reaches the caller.
                Intent resultIntent = new Intent();
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });
    }
}
