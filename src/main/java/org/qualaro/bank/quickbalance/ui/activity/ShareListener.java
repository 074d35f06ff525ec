/*
 * Click handler for the share button. It passes the share subject and body of the recent
 * activities screen's account to ShareUtils, then records the share analytics action.
 */
package org.qualaro.bank.quickbalance.ui.activity;

import android.view.View;

import app.core.ClickHandler;
import app.core.ShareUtils;

import org.qualaro.bank.analytic.AnalyticKey;

public final class ShareListener extends ClickHandler
{
    private QBRecentActivitiesActivity activity;

    /**
     * QBRecentActivitiesActivity builds this when the account has share text.
     */
    ShareListener(QBRecentActivitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ShareUtils.share(activity,
                         QBRecentActivitiesActivity.getAccount(activity).getShareSubject(),
                         QBRecentActivitiesActivity.getAccount(activity).getShareBody());
        AnalyticKey.trackAction(AnalyticKey.SHARE_BSB_AND_ACCOUNT_ACTION);
    }
}
