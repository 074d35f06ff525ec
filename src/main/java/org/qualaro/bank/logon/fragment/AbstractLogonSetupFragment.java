/*
 * Builds every quick-logon set-up offer from one layout, with the subclass supplying the resources
 * and the two actions. onAttach takes the listener from the host only when the host implements
 * SetupListener. onCreateView fills the layout from the getters. The action button runs
 * applyCredentialType, and the secondary button runs onChooseAnother unless its label is 0.
 */
package org.qualaro.bank.logon.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorrifen.banking.session.stg.constant.CredentialType;

import org.banksa.bank.R;

/**
 * A quick-logon set-up offer: title, icon, description, the action that picks its credential
 * type and an optional secondary choice (label 0 hides it).
 */
public abstract class AbstractLogonSetupFragment extends Fragment {

    /** Told which credential the user chose to log on with from now on. */
    public interface SetupListener {
        void onCredentialTypeSelected(CredentialType credentialType);
    }

    /**
     * Stays null when the host does not implement SetupListener, so subclasses must not assume it
     * is set.
     */
    protected SetupListener setupListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SetupListener) {
            setupListener = (SetupListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logon_setup, container, false);
        ((TextView) view.findViewById(R.id.setup_title)).setText(getTitleRes());
        ((ImageView) view.findViewById(R.id.setup_icon)).setImageResource(getIconRes());
        ((TextView) view.findViewById(R.id.setup_description)).setText(getDescriptionRes());
        TextView action = view.findViewById(R.id.setup_action);
        action.setText(getActionLabelRes());
        action.setOnClickListener(v -> applyCredentialType());
        TextView secondary = view.findViewById(R.id.setup_secondary);
        // The getter is called twice, so it must return the same id both times; 0 hides the button
        // and leaves it without a listener.
        if (getSecondaryLabelRes() == 0) {
            secondary.setVisibility(View.GONE);
        } else {
            secondary.setText(getSecondaryLabelRes());
            secondary.setOnClickListener(v -> onChooseAnother());
        }
        return view;
    }

    /**
     * Run by the action button each time it is clicked.
     */
    protected abstract void applyCredentialType();

    /**
     * Run only when getSecondaryLabelRes is non-zero, because otherwise the button is hidden and
     * unwired.
     */
    protected abstract void onChooseAnother();

    /**
     * The resource getters are read once per view creation, while the layout is filled.
     */
    protected abstract int getTitleRes();

    protected abstract int getActionLabelRes();

    protected abstract int getDescriptionRes();

    protected abstract int getIconRes();

    protected abstract int getSecondaryLabelRes();
}
