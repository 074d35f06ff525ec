/*
 * Fetches the auto-messages setting for the account and reports the outcome to the task callback.
 * execute resets the retry state, picks a domain by environment and sends a request. The request's
 * callback may resend the same request through a timer. A valid reply sets the feature on the
 * account, and errors are split into certificate failures and general failures.
 */
package app.core;

import com.evdedex.infra.Infra;
import com.evdedex.infra.configuration.LptagEnvironment;
import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * SDK Engine task to fetch AutoMessaging settings from LPTag
 */
public final class LptagTask extends SdkTask
{
    /**
     * Both the timer and the retry count are recreated in execute, so each run starts counting
     * from zero.
     */
    private RetryTimer timer;
    private final AccountsController accountsController;
    private int retryCount;
    /**
     * Kept as a field so that retry tasks can resend this same request.
     */
    LptagRequest lptagRequest = null;
    
    
    public LptagTask(AccountsController accountsController)
    {
        this.accountsController = accountsController;
    }
    
    
    @Override
    public void execute()
    {
        Logger4.instance.debug("LptagTask", "Running LPTag task...", null);
        ConnectionTimings.lptagStartTime = System.currentTimeMillis();
        
        timer = new RetryTimer("Lptag");
        retryCount = 0;
        
        // The hosts returned for the account are passed to the request as its certificate pins.
        List<String> certificatePins = accountsController.getHosts(accountId);
        
        String domain;
        final LptagEnvironment environment = Infra.instance.getLptagEnvironment();
        // ALPHA uses a fixed domain; QA and every other environment read the domain from string
        // resources.
        switch (environment.e)
        {
            case ALPHA:
                domain = "lptag-a.evdedex.net";
                break;
            case QA:
                domain = Infra.instance.getApplicationContext()
                        .getResources().getString(org.banksa.bank.R.string.lptag_qa_domain);
                break;
            default:
                domain = Infra.instance.getApplicationContext()
                        .getResources().getString(org.banksa.bank.R.string.lptag_domain);
                break;
        }
        
        lptagRequest = new LptagRequest(domain, accountId, certificatePins, new ResponseCallback()
        {
            @Override
            public void onSuccess(Object response)
            {
                LpTagConfig config = (LpTagConfig) response;
                
                if (config != null)
                {
                    // A positive maxRetries is treated as a request to retry. Example: with
                    // maxRetries 2 and timeout 500, the first two replies each schedule a resend
                    // after 500 and raise retryCount to 1, then 2. The third reply finds 2 not
                    // below 2 and reports success with auto messages left off.
                    if (config.maxRetries > 0)
                    {
                        if (retryCount < config.maxRetries)
                        {
                            String msg = "onSuccess: Need retry. MaxRetries = " + config.maxRetries +
                                    ", current retry = " + retryCount + ", RetryTimeout = " + config.timeout;
                            
                            Logger4.instance.debug("LptagTask", msg, null);
                            
                            retryCount++;
                            timer.schedule(new RetryTask(lptagRequest), config.timeout);
                            
                            // Returning here leaves the task open; the callback is told nothing
                            // until a later reply arrives.
                            return;
                        }
                        else
                        {
                            Logger4.instance.debug("LptagTask", "Done all retries but still didn't get reply. AutoMessages is off. Return success", null);
                            
                            callback.onTaskSuccess();
                        }
                    }
                    else
                    {
                        // Got a valid LPTag response
                        Account account = accountsController.getAccount(accountId);
                        
                        if (account != null)
                        {
                            // A missing account only skips the feature update; success is reported
                            // either way.
                            account.setFeature(config.autoMessagesOn);
                        }
                        
                        String msg = "onSuccess: Got AutoMessages feature: " + config.autoMessagesOn;
                        
                        Logger4.instance.debug("LptagTask", msg, null);
                        ConnectionTimings.report();
                        
                        callback.onTaskSuccess();
                    }
                }
                else
                {
                    Logger4.instance.debug("LptagTask", "onSuccess: No AutoMessages feature received from LPTag", null);
                    ConnectionTimings.report();
                    callback.onTaskSuccess();
                }
            }
            
            
            @Override
            public void onError(Throwable exception)
            {
                Exception error = (Exception) exception;
                
                ConnectionTimings.report();
                
                // An unverified peer certificate maps to INVALID_CERTIFICATE; every other error is
                // reported as CSDS.
                if (error instanceof SSLPeerUnverifiedException)
                {
                    callback.onTaskError(TaskType.INVALID_CERTIFICATE, LpError.INVALID_CERTIFICATE, error);
                }
                else
                {
                    callback.onTaskError(TaskType.CSDS, LpError.CSDS, error);
                }
            }
        });
        
        lptagRequest.execute();
    }
    
    
    @Override
    public String getTaskName()
    {
        return "LptagTask";
    }
}
