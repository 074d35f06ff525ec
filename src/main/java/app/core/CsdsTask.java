/*
 * Fetches the account's CSDS domain map and stores it in the account's csds cache. It then points
 * Loggos and the event manager service at the domains that result. If any cached value changed,
 * the task reports a CSDS error after that setup; an unchanged cache or an unknown account reports
 * success. Request failures always report an error, split into certificate errors and CSDS errors.
 */
package app.core;

import android.content.Context;

import com.evdedex.infra.Infra;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;

import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.banksa.bank.R;

public final class CsdsTask extends SdkTask {
    private String csdsUrl;
    private final AccountsController accountsController;

    public CsdsTask(Context context, AccountsController accountsController, String loggosDomain) {
        // A Loggos domain containing "qa" or "le" selects the QA CSDS URL; any other domain, for
        // example one containing neither, selects the normal URL.
        if (StringUtils.contains(loggosDomain, "qa", false) ||
                StringUtils.contains(loggosDomain, "le", false)) {
            csdsUrl = context.getResources().getString(R.string.csds_qa_url);
        } else {
            csdsUrl = context.getResources().getString(R.string.csds_url);
        }

        this.accountsController = accountsController;
    }

    @Override
    public void execute() {
        Logger4.debug(getTaskName(), "Running CSDS task...", null);
        ConnectionTimings.csdsStart = System.currentTimeMillis();

        final List<String> certificatePins = accountsController.getHosts(accountId);
        // accountId is read when the callback runs, so it is the task's account id at that time.
        CsdsDomainsRequest request = new CsdsDomainsRequest(csdsUrl, accountId, certificatePins, new ResponseCallback<HashMap<String, String>, Exception>() {
            @Override
            public void onSuccess(HashMap<String, String> response) {
                String brandId = accountId;
                Account account = accountsController.brandAccounts.get(brandId);
                if (account == null) {
                    Logger4.error("AccountsController", ErrorCode.ERR_00000162,
                            "setCSDSMap: getAccount returns null for brand with id: " + brandId, null);
                } else {
                    // update returns whether any cached value changed. The result is only acted on
                    // after Loggos and the event manager are set up, so they use the new domains
                    // even when the task then fails.
                    boolean isCsdsCacheDifferent = account.csds.update(response);
                    String loggosDomain = accountsController.getDomain(brandId, "loggos");
                    List<String> hosts = accountsController.getHosts(brandId);

                    Loggos loggos = Infra.instance.getLoggos();
                    loggos.targetId = brandId;
                    loggos.domain = loggosDomain;
                    loggos.hosts = hosts;
                    // After prepare, an empty domain or target id is replaced by the value stored
                    // under the default_brand keys, and both are then saved back. Example: an
                    // empty new domain with "d" stored gives domain "d", and "d" is saved again.
                    loggos.prepare();
                    // fall back to the stored values when the domain or target id is empty
                    if (loggos.domain.length() == 0) {
                        loggos.domain = Preferences2.preferences.getString(
                                Preferences2.buildKey("prefs_key_loggos_domain", "default_brand"), "");
                        Logger4.warn("Loggos", "validateDomainAndBrand: Got domain from preferences: " + loggos.domain, null);
                    }
                    if (loggos.targetId.length() == 0) {
                        loggos.targetId = Preferences2.preferences.getString(
                                Preferences2.buildKey("prefs_key_loggos_targetid", "default_brand"), "");
                        Logger4.warn("Loggos", "validateDomainAndBrand: Got targetId from preferences: " + loggos.targetId, null);
                    }
                    Logger4.debug("Loggos", "Saving Loggos domain (" + loggos.domain + ") and brandId (" +
                            loggos.targetId + ") to Prefs.", null);
                    Preferences2.preferences.edit().putString(
                            Preferences2.buildKey("prefs_key_loggos_domain", "default_brand"), loggos.domain).apply();
                    Preferences2.preferences.edit().putString(
                            Preferences2.buildKey("prefs_key_loggos_targetid", "default_brand"), loggos.targetId).apply();
                    Logger4.verbose("Loggos", "Loggos initialized successfully.", null);

                    EventManagerService eventManagerService = Infra.instance.getEventManagerService();
                    String eventManagerDomain = accountsController.getDomain(brandId, "eventManager");
                    // The domain is replaced when it is unset or differs from the CSDS value. The
                    // service is re-initialised only if it already has both a token and a brand
                    // id; otherwise only the domain changes.
                    if (eventManagerService.domain == null || eventManagerService.domain.length() == 0
                            || !eventManagerService.domain.equals(eventManagerDomain)) {
                        eventManagerService.domain = eventManagerDomain;
                        if (eventManagerService.token != null && eventManagerService.token.length() != 0) {
                            if (eventManagerService.brandId != null && eventManagerService.brandId.length() != 0) {
                                eventManagerService.initialize(eventManagerService.brandId, eventManagerService.token,
                                        eventManagerService.settings);
                            }
                        }
                    }

                    if (isCsdsCacheDifferent) {
                        Logger4.debug(getTaskName(), "onSuccess: One of the CSDS values had changed. Return error", null);
                        // Timings are reset on both the changed-cache path and the success path.
                        ConnectionTimings.reset();
                        callback.onTaskError(TaskType.CSDS, LpError.CSDS, new Exception("New CSDS values were set."));
                        return;
                    }
                }

                // This is also reached when the account is unknown, so a missing account still
                // reports success.
                ConnectionTimings.reset();
                callback.onTaskSuccess();
            }

            @Override
            public void onError(Exception t) {
                final Exception e = (Exception) t;
                if (e instanceof SSLPeerUnverifiedException) {
                    callback.onTaskError(TaskType.INVALID_CERTIFICATE, LpError.INVALID_CERTIFICATE, e);
                } else {
                    // Any other request failure is reported as a CSDS error.
                    callback.onTaskError(TaskType.CSDS, LpError.CSDS, e);
                }
            }
        });

        request.execute();
    }

    @Override
    public String getTaskName() {
        return CsdsTask.class.getSimpleName();
    }
}
