/*
 * Lets the user set Quick Balance display options for each selected account and submits them
 * through QuickBalanceUpdater.saveSettings. onCreateActivity inflates one row per entry of the
 * "selectedList" extra and fills parallel arrays of row widgets, all indexed by row position. When
 * the done button is tapped, validateInputs runs first and then the handler reads those same
 * arrays back into QBAccountSettings objects. With a "quickZoneFlag" of "Y", no rows are built and
 * the save is submitted at once with a null list. AmountInputFilter limits what the min and max
 * fields accept, and toggleAdvancedPanel keeps at most one row's settings layout expanded.
 */
package org.qualaro.bank.quickbalance.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dorrifen.banking.android.commons.ui.snackbar.SnackbarMessage;
import com.dorrifen.banking.android.commons.util.NetworkCheck;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;
import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;
import com.dorrifen.banking.sbg.quickbalance.model.QBAccountSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.core.ActivityTracker;
import app.core.BalanceFormatter;
import app.core.BankApplication;
import app.core.KeyboardUtils;
import app.core.ClickHandler;
import app.core.Logger;
import app.core.LoggerHolder;
import app.core.Preconditions;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.QuickBalanceCallback;
import app.core.QuickBalanceUpdater;
import app.core.SnackbarPresenter;
import app.core.StringUtils;
import app.core.WindowCompatKt;

import org.banksa.bank.R;
import org.qualaro.bank.analytic.AnalyticKey;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

/**
 * Every widget array below is indexed by the row position from the "selectedList" extra. The
 * arrays are sized by selectedAccounts.size(), and both validateInputs and the done handler loop
 * up to that same size. So every index below the map size must have had its row built.
 */
public final class QBAccountSettingsActivity extends BaseQuickBalanceActivity {
    private static KeyboardHelper keyboardHelper = new KeyboardHelper( ( byte ) 0 );
    /**
     * Account key to account, taken from the "selectedaccounts" extra. Only its size and lookups
     * by the list's keys are used.
     */
    private Map<String, ? extends QBAccount> selectedAccounts = new HashMap<>();
    SwitchCompat[] balanceSwitches;
    /**
     * Handles the done button by validating, checking the network, gathering one QBAccountSettings
     * per row and saving.
     */
    private final ClickHandler doneClickListener = new ClickHandler() {
        @Override
        public final void onViewClicked( View view ) {
            Preconditions.checkNotNullParameter( view, "" );
            // Hides the keyboard before validation, because validateInputs may focus an invalid
            // field and show the keyboard again.
            KeyboardUtils.hide( QBAccountSettingsActivity.this, QBAccountSettingsActivity.this.getCurrentFocus() );
            // When any row fails validation, nothing is sent. validateInputs has already shown the
            // error and focused the first bad field.
            if ( QBAccountSettingsActivity.this.validateInputs() ) {
                // When offline, only a snackbar with the no-connection message is shown, and the
                // user can tap done again.
                if ( !NetworkCheck.isNetworkAvailable( QBAccountSettingsActivity.this ) ) {
                    SnackbarMessage.Builder builder = new SnackbarMessage.Builder();
                    builder.messageResId = R.string.no_internet_connection;
                    SnackbarMessage message = new SnackbarMessage( builder, null );
                    SnackbarPresenter.show( QBAccountSettingsActivity.this.findViewById( android.R.id.content ), message );
                } else {
                    QBAccountSettingsActivity.trackActionEvent( AnalyticKey.LEGACY_MONEY_METER_REGISTER );
                    List preferences = new ArrayList();
                    Map<String, ? extends QBAccount> selectedAccounts2 = QBAccountSettingsActivity.this.selectedAccounts;
                    Preconditions.checkNotNull( selectedAccounts2 );
                    int size = selectedAccounts2.size();
                    // Loops up to the map size, not the list size. Each array slot read here must
                    // have been filled in onCreateActivity.
                    for ( int i = 0; i < size; i++ ) {
                        TextView[] textViewArr = QBAccountSettingsActivity.this.accountNumberViews;
                        Preconditions.checkNotNull( textViewArr );
                        TextView textView = textViewArr[i];
                        Preconditions.checkNotNull( textView );
                        String numberText = textView.getText().toString();
                        // Recovers the account number from the row's displayed text by keeping
                        // everything after the first space. For example, "Acc 123456" becomes
                        // "123456". The displayed text comes from the qb_acc_number_template
                        // string.
                        String accountNumber = numberText.substring( StringUtils.indexOf( (CharSequence) numberText, " ", 0, false ) + 1 );
                        Preconditions.checkNotNullExpressionValue( accountNumber, "" );
                        View[] viewArr = QBAccountSettingsActivity.this.gaugeViews;
                        Preconditions.checkNotNull( viewArr );
                        View view2 = viewArr[i];
                        Preconditions.checkNotNull( view2 );
                        // The row's tag is the "selectedList" entry stored in onCreateActivity. It
                        // must be a decimal integer string: "3" gives 3, and a non-numeric key
                        // throws NumberFormatException, which is not caught here.
                        int parseInt = Integer.parseInt( view2.getTag().toString() );
                        SwitchCompat[] switchCompatArr = QBAccountSettingsActivity.this.barGraphSwitches;
                        Preconditions.checkNotNull( switchCompatArr );
                        SwitchCompat checkBox = switchCompatArr[i];
                        Preconditions.checkNotNull( checkBox );
                        // Defaults for a row whose bar graph switch is off: the gauge flag stays
                        // false and both min and max stay at 0.0.
                        boolean z = false;
                        double d = 0.0d;
                        double d2 = 0.0d;
                        if ( checkBox.isChecked() ) {
                            EditText[] editTextArr = QBAccountSettingsActivity.this.minBalanceInputs;
                            Preconditions.checkNotNull( editTextArr );
                            EditText editText = editTextArr[i];
                            Preconditions.checkNotNull( editText );
                            String minText = editText.getText().toString();
                            EditText[] editTextArr2 = QBAccountSettingsActivity.this.maxBalanceInputs;
                            Preconditions.checkNotNull( editTextArr2 );
                            EditText editText2 = editTextArr2[i];
                            Preconditions.checkNotNull( editText2 );
                            String maxText = editText2.getText().toString();
                            // If parsing fails, the failure is logged and the values that were not
                            // reached keep 0.0. For example, with min "10" and a max that fails to
                            // parse, the row is saved as 10.0 and 0.0. The gauge flag is still set
                            // to true.
                            try {
                                d2 = Double.parseDouble( minText );
                                d = Double.parseDouble( maxText );
                            } catch ( Exception e ) {
                                // LoggerHolder.logger is a shared static that is looked up from
                                // CommonsRegistry on first use. Each catch block in this class
                                // repeats the check, so whichever one runs first does the lookup.
                                if ( LoggerHolder.logger == null ) {
                                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup( Logger.class );
                                }
                                LoggerHolder.logger.error( "QBAccountSettingsActivity", (Throwable) e );
                            }
                            z = true;
                        }
                        View[] viewArr2 = QBAccountSettingsActivity.this.gaugeViews;
                        Preconditions.checkNotNull( viewArr2 );
                        View view3 = viewArr2[i];
                        Preconditions.checkNotNull( view3 );
                        // The recent transactions switch is looked up fresh inside the row. A
                        // missing switch is saved as false.
                        SwitchCompat checkBox2 = (SwitchCompat) view3.findViewById( R.id.include_recent_trns_TB );
                        boolean showActivities = checkBox2 != null ? checkBox2.isChecked() : false;
                        SwitchCompat[] balanceSwitchArr = QBAccountSettingsActivity.this.balanceSwitches;
                        Preconditions.checkNotNull( balanceSwitchArr );
                        SwitchCompat balanceSwitch = balanceSwitchArr[i];
                        Preconditions.checkNotNull( balanceSwitch );
                        // Values are passed in this order: parsed row tag, min, max, show balance,
                        // show activities, gauge flag, account number.
                        preferences.add( new QBAccountSettings( parseInt, d2, d, balanceSwitch.isChecked(), showActivities, z, accountNumber ) );
                    }
                    // The quick pay preference is read from shared preferences and defaults to
                    // true when it has never been stored.
                    Key key = (Key) DefaultSharedPrefConstants.KEY_IS_ALLOW_QUICK_PAY;
                    if ( PreferencesHelper.preferences == null ) {
                        PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup( Preferences.class );
                    }
                    // This activity is passed as the QuickBalanceCallback for the save result.
                    QuickBalanceUpdater.saveSettings( preferences, PreferencesHelper.preferences.getBoolean( key, true ), "MOBILE", (QuickBalanceCallback) QBAccountSettingsActivity.this );
                }
            }
        }
    };
    /**
     * Root view inflated for each account row. It is tagged with that row's "selectedList" entry.
     */
    private View[] gaugeViews;
    /**
     * Per row, the qb_account_settings_Layout section that toggleAdvancedPanel expands and
     * collapses. Its arrow lives in toggleImages at the same index.
     */
    private LinearLayout[] advancedLayouts;
    /**
     * Per row, the switch that turns the min/max gauge on. validateInputs and the done handler
     * only read min and max for rows where it is checked.
     */
    private SwitchCompat[] barGraphSwitches;
    // Shows the advanced panel of the account whose bar graph switch is on
    private final CompoundButton.OnCheckedChangeListener barGraphCheckListener = ( button, isChecked ) -> {
        // The tag is the row index stored in onCreateActivity before the first setChecked call, so
        // the Integer cast holds. This panel array is separate from advancedLayouts, which the row
        // tap toggles.
        Object tag = button.getTag();
        Preconditions.checkNotNull( tag, "" );
        int intValue = ( (Integer) tag ).intValue();
        View[] viewArr = this.advancedPanels;
        Preconditions.checkNotNull( viewArr );
        View panel = viewArr[intValue];
        Preconditions.checkNotNull( panel );
        if ( isChecked ) {
            panel.setVisibility( 0 );
        } else {
            panel.setVisibility( 8 );
        }
    };
    /**
     * Per row, the text view that shows the string resource picked by validateInputs, or is hidden
     * when the row is valid.
     */
    private TextView[] minMaxErrorViews;
    /**
     * Set once in onResumeInternal after rows exist; not read anywhere in this class.
     */
    private boolean hasLaidOut;
    /**
     * Container that receives each inflated row in list order. It stays null in the quick zone
     * path.
     */
    private LinearLayout accountContainer;
    private TextView[] accountNumberViews;
    private EditText[] maxBalanceInputs;
    private EditText[] minBalanceInputs;
    private TextView[] balanceViews;
    private ImageView[] indicatorImages;
    private TextView[] aliasViews;
    private TextView[] bsbViews;
    private View[] advancedPanels;
    private ImageView[] toggleImages;

    /**
     * Static helper that focuses a view and asks the system input method to show the keyboard for
     * it. Any exception is logged instead of being thrown.
     */
    public static final class KeyboardHelper {
        private KeyboardHelper() {
        }

        /**
         * requestFocus runs first so that the input method has a focused view to attach to. The
         * service comes from the application context, not from this activity.
         */
        static void showKeyboardFor( View view ) {
            try {
                view.requestFocus();
                // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
                Object systemService = BankApplication.getInstance().getSystemService( "input_method" );
                Preconditions.checkNotNull( systemService, "" );
                ( (InputMethodManager) systemService ).showSoftInput( view, 2 );
            } catch ( Exception e ) {
                if ( LoggerHolder.logger == null ) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup( Logger.class );
                }
                LoggerHolder.logger.error( "QBAccountSettingsActivity", (Throwable) e );
            }
        }

        public KeyboardHelper( byte b ) {
            this();
        }
    }

    /**
     * Chooses between building the settings screen and submitting straight away, based on the
     * "quickZoneFlag" extra. In both paths it then tries to hide the keyboard.
     */
    @Override
    public final void onCreateActivity( Bundle bundle ) {
        setContentView( R.layout.quick_balance_setup_customise );
        // Lays out edge to edge. The root layout is handed to setBottomInset, which handles the
        // bottom system inset.
        WindowCompatKt.setDecorFitsSystemWindows( getWindow(), false );
        setBottomInset( findViewById( R.id.root_layout ) );
        String stringExtra = getIntent().getStringExtra( "quickZoneFlag" );
        // Only the exact string "Y" takes the quick zone path. A missing extra or any other value
        // builds the full per-account screen.
        if ( stringExtra == null || !Preconditions.areEqual( "Y", (Object) stringExtra ) ) {
            AnalyticKey analyticKey = AnalyticKey.LEGACY_MONEY_METER;
            Preconditions.checkNotNullParameter( analyticKey, "" );
            AnalyticKey.trackView( analyticKey );
            Button button = (Button) findViewById( R.id.qb_registration_done_Button );
            // This list fixes the row order. Each entry must be a key present in selectedAccounts,
            // or the lookup below returns null and the row's later calls on the account fail.
            List<String> stringArrayListExtra = getIntent().getStringArrayListExtra( "selectedList" );
            this.selectedAccounts = (Map) (HashMap) getIntent().getSerializableExtra( "selectedaccounts" );
            this.accountContainer = (LinearLayout) findViewById( R.id.mm_accountLayout );
            // The click is registered before any rows exist. The handler only reads the arrays at
            // the moment it is tapped.
            ActivityTracker.setOnClickListener( button, (View.OnClickListener) this.doneClickListener );
            Map<String, ? extends QBAccount> map3 = this.selectedAccounts;
            Preconditions.checkNotNull( map3 );
            // Every array is allocated with the map size and kept if it already exists. The loop
            // below runs over the list size, which must not exceed the map size or the writes go
            // past the end of the arrays.
            int size = map3.size();
            if ( this.balanceSwitches == null ) {
                this.balanceSwitches = new SwitchCompat[size];
            }
            if ( this.barGraphSwitches == null ) {
                this.barGraphSwitches = new SwitchCompat[size];
            }
            if ( this.indicatorImages == null ) {
                this.indicatorImages = new ImageView[size];
            }
            if ( this.advancedLayouts == null ) {
                this.advancedLayouts = new LinearLayout[size];
            }
            if ( this.toggleImages == null ) {
                this.toggleImages = new ImageView[size];
            }
            if ( this.minMaxErrorViews == null ) {
                this.minMaxErrorViews = new TextView[size];
            }
            if ( this.aliasViews == null ) {
                this.aliasViews = new TextView[size];
            }
            if ( this.balanceViews == null ) {
                this.balanceViews = new TextView[size];
            }
            if ( this.bsbViews == null ) {
                this.bsbViews = new TextView[size];
            }
            if ( this.accountNumberViews == null ) {
                this.accountNumberViews = new TextView[size];
            }
            Preconditions.checkNotNull( stringArrayListExtra );
            int size2 = stringArrayListExtra.size();
            for ( int i = 0; i < size2; i++ ) {
                String str = stringArrayListExtra.get( i );
                Map<String, ? extends QBAccount> map4 = this.selectedAccounts;
                Preconditions.checkNotNull( map4 );
                QBAccount qBAccount = map4.get( str );
                // gaugeViews, advancedPanels, minBalanceInputs and maxBalanceInputs are allocated
                // lazily on the first pass. They still use the map size.
                if ( this.gaugeViews == null ) {
                    this.gaugeViews = new View[size];
                }
                View[] viewArr = this.gaugeViews;
                Preconditions.checkNotNull( viewArr );
                // Inflated with no parent, so the row's root layout parameters from XML are not
                // applied. Rows after the first get explicit parameters further down.
                viewArr[i] = View.inflate( this, R.layout.nr_qb_gauge_select, null );
                View[] viewArr2 = this.gaugeViews;
                Preconditions.checkNotNull( viewArr2 );
                View view = viewArr2[i];
                if ( view != null ) {
                    view.setTag( str );
                }
                ImageView[] imageViewArr = this.toggleImages;
                Preconditions.checkNotNull( imageViewArr );
                View[] viewArr3 = this.gaugeViews;
                Preconditions.checkNotNull( viewArr3 );
                View view2 = viewArr3[i];
                // The toggle arrow is forced visible and tagged with the row index.
                // toggleAdvancedPanel swaps its image between the down and up arrows.
                imageViewArr[i] = view2 != null ? (ImageView) view2.findViewById( R.id.toggle_account_settings ) : null;
                ImageView[] imageViewArr2 = this.toggleImages;
                Preconditions.checkNotNull( imageViewArr2 );
                ImageView imageView = imageViewArr2[i];
                if ( imageView != null ) {
                    imageView.setVisibility( 0 );
                }
                ImageView[] imageViewArr3 = this.toggleImages;
                Preconditions.checkNotNull( imageViewArr3 );
                View view3 = imageViewArr3[i];
                if ( view3 != null ) {
                    view3.setTag( Integer.valueOf( i ) );
                }
                TextView[] textViewArr = this.aliasViews;
                Preconditions.checkNotNull( textViewArr );
                View[] viewArr4 = this.gaugeViews;
                Preconditions.checkNotNull( viewArr4 );
                View view4 = viewArr4[i];
                textViewArr[i] = view4 != null ? (TextView) view4.findViewById( R.id.qb_setting_account_name_TV ) : null;
                TextView[] textViewArr2 = this.aliasViews;
                Preconditions.checkNotNull( textViewArr2 );
                TextView textView = textViewArr2[i];
                if ( textView != null ) {
                    Preconditions.checkNotNull( qBAccount );
                    // The alias is passed through Html.fromHtml, so any markup in it is rendered
                    // and not shown as text.
                    textView.setText( Html.fromHtml( qBAccount.getAccountAlias() ) );
                }
                TextView[] textViewArr3 = this.balanceViews;
                Preconditions.checkNotNull( textViewArr3 );
                View[] viewArr5 = this.gaugeViews;
                Preconditions.checkNotNull( viewArr5 );
                View view5 = viewArr5[i];
                textViewArr3[i] = view5 != null ? (TextView) view5.findViewById( R.id.qb_settings_account_balance_TV ) : null;
                // The display balance is formatted with formatAmount whether or not it is blank,
                // and the result is rendered as HTML.
                String balance = BalanceFormatter.getDisplayBalance((QBAccount)qBAccount);
                Preconditions.checkNotNullExpressionValue( balance, "" );
                if ( !StringUtils.isBlank( (String)balance ) ) {
                    TextView[] textViewArr4 = this.balanceViews;
                    Preconditions.checkNotNull( textViewArr4 );
                    TextView textView2 = textViewArr4[i];
                    if ( textView2 != null ) {
                        textView2.setText( Html.fromHtml( BalanceFormatter.formatAmount((String)balance, false) ) );
                    }
                } else {
                    TextView[] textViewArr5 = this.balanceViews;
                    Preconditions.checkNotNull( textViewArr5 );
                    TextView textView3 = textViewArr5[i];
                    if ( textView3 != null ) {
                        textView3.setText( Html.fromHtml( BalanceFormatter.formatAmount((String)balance, false) ) );
                    }
                }
                TextView[] textViewArr6 = this.bsbViews;
                Preconditions.checkNotNull( textViewArr6 );
                View[] viewArr6 = this.gaugeViews;
                Preconditions.checkNotNull( viewArr6 );
                View view6 = viewArr6[i];
                textViewArr6[i] = view6 != null ? (TextView) view6.findViewById( R.id.qb_account_bsb_num_TV ) : null;
                String bsb = qBAccount.getBsb();
                // A null or whitespace-only BSB hides its text view completely (GONE) instead of
                // showing an empty template.
                if ( bsb == null || bsb.trim().isEmpty() ) {
                    TextView[] textViewArr7 = this.bsbViews;
                    Preconditions.checkNotNull( textViewArr7 );
                    TextView textView4 = textViewArr7[i];
                    if ( textView4 != null ) {
                        textView4.setVisibility( 8 );
                    }
                } else {
                    TextView[] textViewArr8 = this.bsbViews;
                    Preconditions.checkNotNull( textViewArr8 );
                    TextView textView5 = textViewArr8[i];
                    if ( textView5 != null ) {
                        textView5.setText( getString( R.string.qb_bsb_number_template, Html.fromHtml( bsb ) ) );
                    }
                }
                TextView[] textViewArr9 = this.accountNumberViews;
                Preconditions.checkNotNull( textViewArr9 );
                View[] viewArr7 = this.gaugeViews;
                Preconditions.checkNotNull( viewArr7 );
                View view7 = viewArr7[i];
                textViewArr9[i] = view7 != null ? (TextView) view7.findViewById( R.id.qb_settings_account_num_TV ) : null;
                String accountNumber = qBAccount.getAccountNumber();
                // A blank account number hides the view. The done handler still reads this view's
                // text, so it then gets whatever text the layout holds.
                if ( accountNumber == null || accountNumber.trim().isEmpty() ) {
                    TextView[] textViewArr10 = this.accountNumberViews;
                    Preconditions.checkNotNull( textViewArr10 );
                    TextView textView6 = textViewArr10[i];
                    if ( textView6 != null ) {
                        textView6.setVisibility( 8 );
                    }
                } else {
                    TextView[] textViewArr11 = this.accountNumberViews;
                    Preconditions.checkNotNull( textViewArr11 );
                    TextView textView7 = textViewArr11[i];
                    if ( textView7 != null ) {
                        textView7.setText( getString( R.string.qb_acc_number_template, Html.fromHtml( accountNumber ) ) );
                    }
                }
                View[] viewArr8 = this.gaugeViews;
                Preconditions.checkNotNull( viewArr8 );
                View view8 = viewArr8[i];
                // The recent transactions switch must exist in the row layout. Its state is seeded
                // from the account's showActivities flag.
                View findViewById = view8 != null ? view8.findViewById( R.id.include_recent_trns_TB ) : null;
                Preconditions.checkNotNull( findViewById, "" );
                ( (SwitchCompat) findViewById ).setChecked( qBAccount.isShowActivities() );
                if ( this.advancedPanels == null ) {
                    this.advancedPanels = new View[size];
                }
                View[] viewArr9 = this.advancedPanels;
                Preconditions.checkNotNull( viewArr9 );
                View[] viewArr10 = this.gaugeViews;
                Preconditions.checkNotNull( viewArr10 );
                View view9 = viewArr10[i];
                // The panel must be stored before the bar graph switch is checked below, because
                // that check can fire barGraphCheckListener, which reads this slot.
                viewArr9[i] = view9 != null ? view9.findViewById( R.id.qb_advanced_settings_advanced_Layout ) : null;
                boolean isShowBalance = qBAccount.isShowBalance();
                SwitchCompat[] switchCompatArr = this.balanceSwitches;
                Preconditions.checkNotNull( switchCompatArr );
                View[] viewArr11 = this.gaugeViews;
                Preconditions.checkNotNull( viewArr11 );
                View view10 = viewArr11[i];
                // The show balance switch is seeded from the account. Its final state is what the
                // done handler saves.
                switchCompatArr[i] = view10 != null ? (SwitchCompat) view10.findViewById( R.id.qb_show_balance_TB ) : null;
                SwitchCompat[] switchCompatArr2 = this.balanceSwitches;
                Preconditions.checkNotNull( switchCompatArr2 );
                SwitchCompat switchCompat = switchCompatArr2[i];
                if ( switchCompat != null ) {
                    switchCompat.setChecked( isShowBalance );
                }
                SwitchCompat[] switchCompatArr3 = this.barGraphSwitches;
                Preconditions.checkNotNull( switchCompatArr3 );
                View[] viewArr12 = this.gaugeViews;
                Preconditions.checkNotNull( viewArr12 );
                View view11 = viewArr12[i];
                switchCompatArr3[i] = view11 != null ? (SwitchCompat) view11.findViewById( R.id.qb_show_bar_graph_TB ) : null;
                SwitchCompat[] switchCompatArr4 = this.barGraphSwitches;
                Preconditions.checkNotNull( switchCompatArr4 );
                SwitchCompat switchCompat2 = switchCompatArr4[i];
                if ( switchCompat2 != null ) {
                    // The listener and the index tag are attached before setChecked. As a result,
                    // seeding the switch also shows or hides the row's advanced panel.
                    // CompoundButton only notifies on an actual change, so an account with the
                    // gauge off leaves the panel in its layout default.
                    switchCompat2.setOnCheckedChangeListener( this.barGraphCheckListener );
                }
                SwitchCompat[] switchCompatArr5 = this.barGraphSwitches;
                Preconditions.checkNotNull( switchCompatArr5 );
                View view12 = switchCompatArr5[i];
                if ( view12 != null ) {
                    view12.setTag( Integer.valueOf( i ) );
                }
                SwitchCompat[] switchCompatArr6 = this.barGraphSwitches;
                Preconditions.checkNotNull( switchCompatArr6 );
                SwitchCompat switchCompat3 = switchCompatArr6[i];
                if ( switchCompat3 != null ) {
                    switchCompat3.setChecked( qBAccount.isShowGauge() );
                }
                TextView[] textViewArr12 = this.minMaxErrorViews;
                Preconditions.checkNotNull( textViewArr12 );
                View[] viewArr13 = this.gaugeViews;
                Preconditions.checkNotNull( viewArr13 );
                View view13 = viewArr13[i];
                textViewArr12[i] = view13 != null ? (TextView) view13.findViewById( R.id.qb_account_setting_min_max_error_msg_TV ) : null;
                LinearLayout[] linearLayoutArr = this.advancedLayouts;
                Preconditions.checkNotNull( linearLayoutArr );
                View[] viewArr14 = this.gaugeViews;
                Preconditions.checkNotNull( viewArr14 );
                View view14 = viewArr14[i];
                linearLayoutArr[i] = view14 != null ? (LinearLayout) view14.findViewById( R.id.qb_account_settings_Layout ) : null;
                if ( this.minBalanceInputs == null ) {
                    this.minBalanceInputs = new EditText[size];
                }
                EditText[] editTextArr = this.minBalanceInputs;
                Preconditions.checkNotNull( editTextArr );
                View[] viewArr15 = this.gaugeViews;
                Preconditions.checkNotNull( viewArr15 );
                View view15 = viewArr15[i];
                // The min field is prefilled with the stored low balance only when the gauge is on
                // and that value is not blank.
                editTextArr[i] = view15 != null ? (EditText) view15.findViewById( R.id.nr_qb_gauge_min ) : null;
                String lowBalance = qBAccount.getLowBalance();
                if ( qBAccount.isShowGauge() ) {
                    if ( !StringUtils.isBlank( (String)lowBalance ) ) {
                        EditText[] editTextArr2 = this.minBalanceInputs;
                        Preconditions.checkNotNull( editTextArr2 );
                        TextView textView8 = editTextArr2[i];
                        if ( textView8 != null ) {
                            textView8.setText( lowBalance );
                        }
                    }
                }
                EditText[] editTextArr3 = this.minBalanceInputs;
                Preconditions.checkNotNull( editTextArr3 );
                TextView textView9 = editTextArr3[i];
                if ( textView9 != null ) {
                    // Filters are installed after setText. A prefilled value therefore does not
                    // pass through AmountInputFilter, because TextView applies its filters during
                    // setText.
                    textView9.setFilters( new InputFilter[]{new AmountInputFilter()} );
                }
                if ( this.maxBalanceInputs == null ) {
                    this.maxBalanceInputs = new EditText[size];
                }
                EditText[] editTextArr4 = this.maxBalanceInputs;
                Preconditions.checkNotNull( editTextArr4 );
                View[] viewArr16 = this.gaugeViews;
                Preconditions.checkNotNull( viewArr16 );
                View view16 = viewArr16[i];
                editTextArr4[i] = view16 != null ? (EditText) view16.findViewById( R.id.nr_qb_gauge_max ) : null;
                // The max field is only prefilled when the gauge is on. A non-empty credit limit
                // takes priority over the stored high balance.
                if ( qBAccount.isShowGauge() ) {
                    if ( qBAccount.getCreditLimit() == null || qBAccount.getCreditLimit().length() == 0 ) {
                        if ( !StringUtils.isBlank( (String)qBAccount.getHighBalance() ) ) {
                            String highBalance = qBAccount.getHighBalance();
                            Preconditions.checkNotNullExpressionValue( highBalance, "" );
                            // The high balance must be numeric here, because a parse failure is
                            // not caught. A negative value such as "-50" leaves the field empty,
                            // while "200" is shown.
                            double parseDouble = Double.parseDouble( highBalance );
                            if ( parseDouble >= 0.0d ) {
                                EditText[] editTextArr5 = this.maxBalanceInputs;
                                Preconditions.checkNotNull( editTextArr5 );
                                TextView textView10 = editTextArr5[i];
                                if ( textView10 != null ) {
                                    textView10.setText( qBAccount.getHighBalance() );
                                }
                            }
                        }
                    } else {
                        EditText[] editTextArr6 = this.maxBalanceInputs;
                        Preconditions.checkNotNull( editTextArr6 );
                        TextView textView11 = editTextArr6[i];
                        if ( textView11 != null ) {
                            textView11.setText( qBAccount.getCreditLimit() );
                        }
                    }
                }
                EditText[] editTextArr7 = this.maxBalanceInputs;
                Preconditions.checkNotNull( editTextArr7 );
                TextView textView12 = editTextArr7[i];
                if ( textView12 != null ) {
                    textView12.setFilters( new InputFilter[]{new AmountInputFilter()} );
                }
                View[] viewArr17 = this.gaugeViews;
                Preconditions.checkNotNull( viewArr17 );
                View view17 = viewArr17[i];
                // The account details header carries the row index as its tag and toggles the
                // row's settings section when tapped. Passing false lets a second tap collapse it
                // again.
                View findViewById2 = view17 != null ? view17.findViewById( R.id.qb_acc_details_layout ) : null;
                if ( findViewById2 != null ) {
                    findViewById2.setTag( Integer.valueOf( i ) );
                }
                if ( findViewById2 != null ) {
                    ActivityTracker.setOnClickListener( findViewById2, (View.OnClickListener) new ClickHandler() {
                        @Override
                        public final void onClick( View view ) {
                            Preconditions.checkNotNullParameter( view, "" );
                            QBAccountSettingsActivity.this.toggleAdvancedPanel( view, false );
                        }
                    } );
                }
                // Rows after the first are set to full width and content height. The first row is
                // added with the container's default parameters.
                if ( i != 0 ) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( -1, -2 );
                    View[] viewArr18 = this.gaugeViews;
                    Preconditions.checkNotNull( viewArr18 );
                    View view18 = viewArr18[i];
                    if ( view18 != null ) {
                        view18.setLayoutParams( layoutParams );
                    }
                }
                LinearLayout linearLayout = this.accountContainer;
                if ( linearLayout != null ) {
                    View[] viewArr19 = this.gaugeViews;
                    Preconditions.checkNotNull( viewArr19 );
                    linearLayout.addView( viewArr19[i] );
                }
            }
        } else {
            // Quick zone entry: submit straight away without per-account settings
            Key key = (Key) DefaultSharedPrefConstants.KEY_IS_ALLOW_QUICK_PAY;
            // PreferencesHelper.preferences is a shared static that is looked up from
            // CommonsRegistry on first use, as the logger is.
            if ( PreferencesHelper.preferences == null ) {
                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup( Preferences.class );
            }
            // Passes null instead of a list, so no per-account values are sent in this path.
            QuickBalanceUpdater.saveSettings( null, PreferencesHelper.preferences.getBoolean( key, true ), "MOBILE", (QuickBalanceCallback) this );
        }
        // Hides the keyboard using the account container's window token. Any exception is logged.
        try {
            Object systemService = getSystemService( "input_method" );
            Preconditions.checkNotNull( systemService, "" );
            InputMethodManager inputMethodManager = (InputMethodManager) systemService;
            LinearLayout linearLayout2 = this.accountContainer;
            Preconditions.checkNotNull( linearLayout2 );
            inputMethodManager.hideSoftInputFromWindow( linearLayout2.getWindowToken(), 1 );
        } catch ( Exception e2 ) {
            if ( LoggerHolder.logger == null ) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup( Logger.class );
            }
            LoggerHolder.logger.error( "QBAccountSettingsActivity", (Throwable) e2 );
        }
    }

    /**
     * Checks the min and max fields of every row whose bar graph switch is on. Rows with the
     * switch off are skipped, and their error views are left as they were. The result is true only
     * when no checked row has an error. Each row gets its borders and error text updated, and only
     * the first failing row is expanded and focused.
     */
    protected final boolean validateInputs() {
        int i;
        boolean minInvalid;
        // z serves both as the result and as the flag that marks the first failure. It becomes
        // false after the first invalid row.
        boolean z = true;
        Map<String, ? extends QBAccount> map = this.selectedAccounts;
        Preconditions.checkNotNull( map );
        int size = map.size();
        for ( int i2 = 0; i2 < size; i2++ ) {
            SwitchCompat[] switchCompatArr = this.barGraphSwitches;
            Preconditions.checkNotNull( switchCompatArr );
            SwitchCompat checkBox = switchCompatArr[i2];
            Preconditions.checkNotNull( checkBox );
            if ( checkBox.isChecked() ) {
                EditText[] editTextArr = this.minBalanceInputs;
                Preconditions.checkNotNull( editTextArr );
                EditText editText = editTextArr[i2];
                Preconditions.checkNotNull( editText );
                String minText = editText.getText().toString();
                EditText[] editTextArr2 = this.maxBalanceInputs;
                Preconditions.checkNotNull( editTextArr2 );
                EditText editText2 = editTextArr2[i2];
                Preconditions.checkNotNull( editText2 );
                String maxText = editText2.getText().toString();
                int length = minText.length();
                int length2 = maxText.length();
                // Within a row, later checks overwrite the message id, so the last matching rule
                // wins. With min "" and max "100": the min rule sets mm_validationerror1, the max
                // rule passes, and parseDouble("") throws. The throw is logged, so error1 is shown
                // and min gets focus.
                if ( length == 0 || Preconditions.areEqual( ".", (Object) minText ) ) {
                    EditText[] editTextArr3 = this.minBalanceInputs;
                    Preconditions.checkNotNull( editTextArr3 );
                    View view = editTextArr3[i2];
                    Preconditions.checkNotNull( view );
                    view.setBackgroundResource( R.drawable.input_box_error_border );
                    i = R.string.mm_validationerror1;
                    minInvalid = true;
                } else {
                    EditText[] editTextArr4 = this.minBalanceInputs;
                    Preconditions.checkNotNull( editTextArr4 );
                    View view2 = editTextArr4[i2];
                    Preconditions.checkNotNull( view2 );
                    view2.setBackgroundResource( R.drawable.input_box_border );
                    i = -1;
                    minInvalid = false;
                }
                // The max rule overrides the min message but not minInvalid. So with both fields
                // bad, focus still goes to min.
                if ( length2 == 0 || Preconditions.areEqual( ".", (Object) maxText ) ) {
                    EditText[] editTextArr5 = this.maxBalanceInputs;
                    Preconditions.checkNotNull( editTextArr5 );
                    View view3 = editTextArr5[i2];
                    Preconditions.checkNotNull( view3 );
                    view3.setBackgroundResource( R.drawable.input_box_error_border );
                    i = R.string.mm_validationerror2;
                } else {
                    EditText[] editTextArr6 = this.maxBalanceInputs;
                    Preconditions.checkNotNull( editTextArr6 );
                    View view4 = editTextArr6[i2];
                    Preconditions.checkNotNull( view4 );
                    view4.setBackgroundResource( R.drawable.input_box_border );
                }
                // When both fields are empty, mm_validationerror5 replaces the single-field
                // messages.
                if ( length == 0 && length2 == 0 ) {
                    i = R.string.mm_validationerror5;
                }
                // A lone "." in either field wins over every earlier message. For example, min "."
                // and max "10" ends with mm_validationerror4, while min keeps its error border and
                // gets focus.
                if ( Preconditions.areEqual( ".", (Object) minText ) || Preconditions.areEqual( ".", (Object) maxText ) ) {
                    i = R.string.mm_validationerror4;
                } else {
                    try {
                        // Min must be strictly below max. With min "50" and max "50" or "20", the
                        // row gets mm_validationerror3 even though both borders stay normal, and
                        // focus goes to max.
                        if ( Double.parseDouble( minText ) >= Double.parseDouble( maxText ) ) {
                            i = R.string.mm_validationerror3;
                        }
                    } catch ( NumberFormatException e ) {
                        if ( LoggerHolder.logger == null ) {
                            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup( Logger.class );
                        }
                        LoggerHolder.logger.error( "QBAccountSettingsActivity", (Throwable) e );
                    }
                }
                // -1 means no rule failed for this row.
                if ( i != -1 ) {
                    TextView[] textViewArr = this.minMaxErrorViews;
                    Preconditions.checkNotNull( textViewArr );
                    View view5 = textViewArr[i2];
                    Preconditions.checkNotNull( view5 );
                    view5.setVisibility( 0 );
                    TextView[] textViewArr2 = this.minMaxErrorViews;
                    Preconditions.checkNotNull( textViewArr2 );
                    TextView textView = textViewArr2[i2];
                    Preconditions.checkNotNull( textView );
                    textView.setText( i );
                    // Only the first invalid account is expanded and focused
                    if ( z ) {
                        View[] viewArr = this.gaugeViews;
                        Preconditions.checkNotNull( viewArr );
                        View view6 = viewArr[i2];
                        Preconditions.checkNotNull( view6 );
                        View findViewById = view6.findViewById( R.id.qb_acc_details_layout );
                        Preconditions.checkNotNullExpressionValue( findViewById, "" );
                        // Forced open (true), so an already open section stays open and the
                        // keyboard opened next is not hidden again.
                        toggleAdvancedPanel( findViewById, true );
                        if ( minInvalid ) {
                            EditText[] editTextArr7 = this.minBalanceInputs;
                            Preconditions.checkNotNull( editTextArr7 );
                            View view7 = editTextArr7[i2];
                            Preconditions.checkNotNull( view7 );
                            view7.requestFocus();
                            EditText[] editTextArr8 = this.minBalanceInputs;
                            Preconditions.checkNotNull( editTextArr8 );
                            EditText editText3 = editTextArr8[i2];
                            Preconditions.checkNotNull( editText3 );
                            KeyboardHelper.showKeyboardFor( (View) editText3 );
                        } else {
                            EditText[] editTextArr9 = this.maxBalanceInputs;
                            Preconditions.checkNotNull( editTextArr9 );
                            View view8 = editTextArr9[i2];
                            Preconditions.checkNotNull( view8 );
                            view8.requestFocus();
                            EditText[] editTextArr10 = this.maxBalanceInputs;
                            Preconditions.checkNotNull( editTextArr10 );
                            EditText editText4 = editTextArr10[i2];
                            Preconditions.checkNotNull( editText4 );
                            KeyboardHelper.showKeyboardFor( (View) editText4 );
                        }
                    }
                    // Cleared after every failing row, so later failing rows show their message
                    // without taking focus.
                    z = false;
                } else {
                    // A valid checked row has its earlier error message hidden.
                    TextView[] textViewArr3 = this.minMaxErrorViews;
                    Preconditions.checkNotNull( textViewArr3 );
                    View view9 = textViewArr3[i2];
                    Preconditions.checkNotNull( view9 );
                    view9.setVisibility( 8 );
                }
            }
        }
        return z;
    }

    // Collapses every other panel, then expands the tapped one, or collapses it when it is open and not forced
    private final void toggleAdvancedPanel( View view, boolean z ) {
        // The tag must be an Integer row index. Both the details header and the validation path
        // pass a view tagged in onCreateActivity.
        Object tag = view.getTag();
        Preconditions.checkNotNull( tag, "" );
        int intValue = ( (Integer) tag ).intValue();
        LinearLayout[] linearLayoutArr = this.advancedLayouts;
        Preconditions.checkNotNull( linearLayoutArr );
        int length = linearLayoutArr.length;
        // Every other row's section is collapsed and its arrow reset to down. Because of this, at
        // most one section is open after each call.
        for ( int i = 0; i < length; i++ ) {
            if ( intValue != i ) {
                LinearLayout[] linearLayoutArr2 = this.advancedLayouts;
                Preconditions.checkNotNull( linearLayoutArr2 );
                View view2 = linearLayoutArr2[i];
                Preconditions.checkNotNull( view2 );
                view2.setVisibility( 8 );
                ImageView[] imageViewArr = this.toggleImages;
                Preconditions.checkNotNull( imageViewArr );
                ImageView imageView = imageViewArr[i];
                Preconditions.checkNotNull( imageView );
                imageView.setImageResource( R.drawable.ic_arrow_down );
            }
        }
        boolean collapse = false;
        if ( !z ) {
            LinearLayout[] linearLayoutArr3 = this.advancedLayouts;
            Preconditions.checkNotNull( linearLayoutArr3 );
            View view3 = linearLayoutArr3[intValue];
            Preconditions.checkNotNull( view3 );
            // Only a user tap (z false) can collapse. For example, tapping an open row closes it,
            // but validation on the same open row keeps it open.
            collapse = view3.getVisibility() == View.VISIBLE;
        }
        if ( collapse ) {
            LinearLayout[] linearLayoutArr5 = this.advancedLayouts;
            Preconditions.checkNotNull( linearLayoutArr5 );
            View view5 = linearLayoutArr5[intValue];
            Preconditions.checkNotNull( view5 );
            view5.setVisibility( 8 );
            ImageView[] imageViewArr3 = this.toggleImages;
            Preconditions.checkNotNull( imageViewArr3 );
            ImageView imageView3 = imageViewArr3[intValue];
            Preconditions.checkNotNull( imageView3 );
            imageView3.setImageResource( R.drawable.ic_arrow_down );
        } else {
            LinearLayout[] linearLayoutArr4 = this.advancedLayouts;
            Preconditions.checkNotNull( linearLayoutArr4 );
            View view4 = linearLayoutArr4[intValue];
            Preconditions.checkNotNull( view4 );
            view4.setVisibility( 0 );
            ImageView[] imageViewArr2 = this.toggleImages;
            Preconditions.checkNotNull( imageViewArr2 );
            ImageView imageView2 = imageViewArr2[intValue];
            Preconditions.checkNotNull( imageView2 );
            imageView2.setImageResource( R.drawable.ic_arrow_up );
        }
        // The keyboard is hidden only for user taps. After validation it is left alone, since
        // validation has just opened it for the invalid field.
        if ( !z ) {
            hideKeyboard();
        }
    }

    @Override
    public final void onResumeInternal() {
        // Flips to true once advancedLayouts exists and has at least one row. It never resets.
        if ( !this.hasLaidOut && this.advancedLayouts != null ) {
            LinearLayout[] linearLayoutArr = this.advancedLayouts;
            Preconditions.checkNotNull( linearLayoutArr );
            if ( linearLayoutArr.length > 0 ) {
                this.hasLaidOut = true;
            }
        }
    }

    @Override
    public final void setupToolbar( boolean z ) {
        super.setupToolbar( true );
        setTitle( R.string.quick_balance_settings );
    }

    // Accepts amounts of up to ten digits with at most two decimals
    final class AmountInputFilter implements InputFilter {
        private Pattern pattern;

        public AmountInputFilter() {
            // The pattern has three alternatives: digits with optional decimals, the empty string,
            // or an optional lone ".". So clearing the field and typing "." are allowed, while
            // ".5" and eleven digits are rejected. The trailing "." case is why validateInputs
            // treats "." as its own error.
            Pattern compile = Pattern.compile( new StringBuilder().append( "[0-9]{1,10}+((\\.[0-9]{0,2" ).append( "})?)||(\\.)?" ).toString() );
            Preconditions.checkNotNullExpressionValue( compile, "" );
            this.pattern = compile;
        }

        @Override
        public final CharSequence filter( CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4 ) {
            Preconditions.checkNotNullParameter( charSequence, "" );
            Preconditions.checkNotNullParameter( spanned, "" );
            String spanned2 = spanned.toString();
            if ( spanned2.length() > 0 ) {
                // Builds the candidate text as the text before the replaced range, plus the whole
                // replacement text, plus the text after the range. For example, replacing "4" in
                // "12.45" with "9" tests "12.95".
                String substring = spanned2.substring( 0, i3 );
                Preconditions.checkNotNullExpressionValue( substring, "" );
                String inserted = charSequence != "" ? charSequence.toString() : "";
                String substring2 = spanned2.substring( i4 );
                Preconditions.checkNotNullExpressionValue( substring2, "" );
                spanned2 = new StringBuilder().append( substring ).append( inserted ).append( substring2 ).toString();
            } else {
                // When the field is empty, the candidate is just the replacement text. For
                // example, pasting "1234.5" into an empty field tests "1234.5".
                spanned2 = charSequence.toString();
            }
            // Returning "" drops the edit and null keeps it, per the InputFilter contract. The
            // check runs on the text the edit would produce;
            // typing "3" after "12.45" tests "12.453" and is rejected.
            return !this.pattern.matcher( spanned2 ).matches() ? "" : null;
        }
    }
}
