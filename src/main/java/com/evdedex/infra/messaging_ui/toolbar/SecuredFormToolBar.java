package com.evdedex.infra.messaging_ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import org.banksa.bank.R;

/** The toolbar over a secured (PCI) form: it names the agent who sent the form. */
public class SecuredFormToolBar extends Toolbar {

    public SecuredFormToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAgentName(String agentName) {
        setSubtitle(getContext().getString(R.string.lp_secured_form_from_agent, agentName));
    }
}
