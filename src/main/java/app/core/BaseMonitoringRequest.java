/*
 * Base for monitoring API calls. A subclass supplies the URL template, the concrete HttpRequest
 * and the final response and error handlers; send() attaches a JSON body built from the consumer
 * identities, token and engagement data, then executes the request. Responses are logged masked
 * and passed to onResponse even when they are not valid JSON. Errors are retried up to four times,
 * each with a delay one second longer than the last. An error whose message carries internalCode
 * 20… first stores the visitor id from the error body and rebuilds the URL. Once the retries run
 * out, onError gets REQUEST_ERROR.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.evdedex.infra.Infra;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMonitoringRequest {
    private final Context context;
    /**
     * Params cache read from the SDK state at construction; it may be null, so the reads below
     * check it first.
     */
    final MonitoringParamsCache config;
    /**
     * Query suffix that buildUrl appends when a session or visitor id is known; the first %s takes
     * the visitor id, the second the session id.
     */
    private final String visitorParamFormat;
    private final String token;
    private final MonitoringParams engagement;
    private final List<ConsumerIdentity> identities;
    /**
     * Number of the next retry. It starts at 1 and rises with each scheduled retry, so values 1 to
     * 4 allow a retry and 5 ends them.
     */
    private int retryCount;
    /**
     * Format string whose three %s placeholders buildUrl fills, in order, with the SMT domain,
     * brand id and app install id.
     */
    protected abstract String getUrlTemplate();
    protected abstract void onResponse(String response);
    protected abstract void onError(MonitoringErrorType error, Exception ex);
    /**
     * Called once per send(); the returned object receives the body and callback and is reused,
     * with the same body, for every retry.
     */
    protected abstract HttpRequest createRequest();
    public BaseMonitoringRequest(Context context, List<ConsumerIdentity> identities, MonitoringParams engagement, String token) {
        this.context = context;
        this.identities = identities;
        this.engagement = engagement;
        this.token = token;
        this.visitorParamFormat = "&vid=%s&sid=%s";
        MonitoringParamsCache paramsCache = MonitoringSdk.getState().paramsCache;
        this.config = paramsCache;
        this.retryCount = 1;
    }
    public final Context getContext() {
        return this.context;
    }
    public final void send() {
        try {
            /*
             * Create proper HttpRequest by subclass implementation.
             */
            HttpRequest request = createRequest();
            /*
             * Build the request body from the identities, token and engagement data.
             */
            JSONObject body = buildBody(identities, engagement);
            /*
             * Set the body as request payload.
             */
            request.setBody(new JsonRequestBody(body));
            StringBuilder sb = new StringBuilder();
            // The body is pretty-printed with an indent of 4 and passed through Logger4.mask
            // before it reaches the log.
            String json = Logger4.mask(body.toString(4));
            Logger4.debug("BaseMonitoringRequest", sb.append("Sending body: ").append(json).toString(), (Throwable) null);
            final HttpRequest httpRequest = request;
            final BaseMonitoringRequest baseMonitoringRequest = this;
            request.setCallback(new ResponseCallback() {
                @Override
                public final void onSuccess(Object response) {
                    String resp = (String) response;
                    // A null response returns here without calling onResponse or retry, so the
                    // subclass is not told about it.
                    if (resp == null) {
                        String tag = "BaseMonitoringRequest";
                        String log = "Error parsing response: value is null.";
                        Logger4.warn(tag, log, (Throwable) null);
                        return;
                    }

                    // Parsing here only serves the log; on a JSONException the raw string is still
                    // handed to onResponse below.
                    try {
                        JSONObject resJson = new JSONObject(resp);
                        StringBuilder sb = new StringBuilder();
                        String str = sb.append("Response: ").append(Logger4.mask(resJson.toString(4))).toString();
                        Logger4.debug("BaseMonitoringRequest", str, (Throwable) null);
                    } catch (JSONException e) {
                        StringBuilder sb = new StringBuilder();
                        String str = sb.append("Error parsing response: ").append(Logger4.mask(resp)).toString();
                        Logger4.warn("BaseMonitoringRequest", str, e);
                    }
                    baseMonitoringRequest.onResponse(resp);
                }

                @Override
                public final void onError(Throwable exception) {
                    try {
                        Exception exc = (Exception) exception;
                        String message = null;
                        if (exc != null) {
                            message = exc.getMessage();
                        }

                        // Error text containing internalCode":20 means the account is not loaded
                        // yet. The JSON after "body:" carries a "message" such as "... vid: abc",
                        // from which "abc" becomes the visitor id.
                        if (message != null && StringUtils.contains((CharSequence) message, (CharSequence) "internalCode\":20", false)) {
                            String responseString = message != null ? StringUtils.substringAfter(message, "body:", message) : null;
                            // If no parseable JSON follows "body:", the JSONException is caught
                            // below and the request is retried as for other errors.
                            JSONObject json = new JSONObject(responseString);
                            String msg = json.getString("message");
                            String vid = StringUtils.substringAfter(msg, "vid: ", msg);
                            MonitoringParamsCache cache = baseMonitoringRequest.config;
                            if (cache != null) {
                                // The visitor id goes into the shared cache and is also persisted
                                // under the brand id, so later URLs include it.
                                cache.visitorId = vid;
                                Preferences2.getInstance();
                                Preferences2.putString("visitorIdKey", (String) cache.brandId, (String) vid);
                            }
                            // Rebuilds the URL on the same request object so the retry carries the
                            // new &vid=…&sid=… parameters.
                            httpRequest.url = baseMonitoringRequest.buildUrl();
                            String tag = "BaseMonitoringRequest";
                            String log = "Account is not loaded yet. Retry...";
                            Logger4.debug(tag, log, (Throwable) null);
                        } else if (exc != null) {
                            String tag = "BaseMonitoringRequest";
                            String log = "Request error.";
                            Logger4.warn(tag, log, exc);
                        }
                        // Both branches retry, including the case where the error is null.
                        baseMonitoringRequest.retry(exc, httpRequest);
                    } catch (JSONException e) {
                        Logger4.warn("BaseMonitoringRequest", "Request error.", exception);
                        baseMonitoringRequest.retry((Exception) exception, httpRequest);
                    } catch (Throwable thrown) {
                        // Any other Throwable is rethrown unchanged through sneakyThrow, without
                        // being wrapped.
                        throw sneakyThrow(thrown);
                    }
                }
            });
            HttpHandler.execute(request);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    /**
     * Worked example: the first failure logs "Retry No. 1", raises the count to 2 and schedules a
     * retry after 2000 ms. The next failures wait 3000, 4000 and 5000 ms. The fifth failure finds
     * a count of 5 and gives up.
     */
    protected final void retry(Exception exception, HttpRequest request) {
        String str;
        String retryPrefix = "Retry No. ";
        if (retryCount <= 4) {
            str = retryPrefix + retryCount++;
            Logger4.debug("BaseMonitoringRequest", str, (Throwable) null);
            long delay = retryCount * 1000L;
            RetryRunnable retryRunnable = new RetryRunnable(request);
            if (delay == 0) {
                ExecutorService executorService = ExecutorHolder.executor;
                if (executorService == null) {
                    executorService = Executors.newFixedThreadPool(5);
                    ExecutorHolder.executor = executorService;
                }
                executorService.execute(retryRunnable);
                return;
            }
            ScheduledThreadPoolExecutor scheduledExecutor;
            // The lock ensures that concurrent requests create only one shared single-thread
            // scheduler.
            synchronized (ExecutorHolder.class) {
                if (ExecutorHolder.scheduledExecutor == null) {
                    ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
                    // Idle worker threads of the scheduler are released after 60 seconds.
                    executor.setKeepAliveTime(60L, TimeUnit.SECONDS);
                    ExecutorHolder.scheduledExecutor = executor;
                }
            }
            scheduledExecutor = ExecutorHolder.scheduledExecutor;
            TimeUnit unit = TimeUnit.MILLISECONDS;
            // RetryRunnable holds the same request object, so its body, callback and possibly
            // rebuilt URL are reused.
            scheduledExecutor.schedule(retryRunnable, delay, unit);
        } else {
            str = "Done with retries (retry number " + retryCount + ").";
            Logger4.debug("BaseMonitoringRequest", str, (Throwable) null);
            // Only a non-null exception is logged; onError is still called, possibly with null.
            if (exception != null) {
                String str2 = "Error: ";
                ErrorCode errorCode = ErrorCode.ERR_00000052;
                String tag = "BaseMonitoringRequest";
                Logger4.error(tag, errorCode, str2, exception);
            }
            onError(MonitoringErrorType.REQUEST_ERROR, exception);
        }
    }
    /**
     * Fills the template with the cached domain, brand id and install id. If a session id or
     * visitor id exists, it appends the visitor part; for visitor "v1" and session "s1" the result
     * ends with "&vid=v1&sid=s1".
     */
    protected final String buildUrl() {
        String str;
        String template = getUrlTemplate();
        MonitoringParamsCache cache = this.config;
        String smtDomain = cache != null ? cache.smtDomain : null;
        cache = this.config;
        String brandId = cache != null ? cache.brandId : null;
        cache = this.config;
        String appInstallId = cache != null ? cache.appInstallId : null;
        String format = String.format(template, Arrays.copyOf(new Object[]{smtDomain, brandId, appInstallId}, 3));
        // The bare URL is returned only when both ids are absent, which includes a null cache.
        if ((this.config != null ? this.config.sessionId : null) == null) {
            cache = this.config;
            if ((cache != null ? cache.visitorId : null) == null) {
                return (String) format;
            }
        }
        str = "SessionId and VisitorId exist. Add them as request params (SessionId=" + this.config.sessionId + ", VisitorId=" + this.config.visitorId + ')';
        Logger4.debug("BaseMonitoringRequest", str, (Throwable) null);
        StringBuilder sb = new StringBuilder().append((String) format);
        String visitorFormat = this.visitorParamFormat;
        cache = this.config;
        String visitorId = cache != null ? cache.visitorId : null;
        cache = this.config;
        String sessionId = cache != null ? cache.sessionId : null;
        Object[] args = new Object[]{visitorId, sessionId};
        String toFormat = String.format(visitorFormat, Arrays.copyOf(args, 2));
        return sb.append(toFormat).toString();
    }

/**
 * Produces {"identities":[…]} plus "entryPoints" and "engagementAttributes" when present. A null
 * identity list still yields an empty "identities" array.
 */
protected JSONObject buildBody(List<ConsumerIdentity> identities, MonitoringParams engagement) throws JSONException {
        JSONObject body = new JSONObject();
        JSONArray identityArray = new JSONArray();

        if (identities != null) {

            for (ConsumerIdentity identity : identities) {
                JSONObject jsonObject = new JSONObject();


                if (TextUtils.isEmpty(identity.consumerId) && TextUtils.isEmpty(this.token)) {
                    jsonObject.put("acr", "0");
                    MonitoringParamsCache cache = this.config;
                    String cfg = cache != null ? cache.brandId : null;
                    cache = this.config;
                    String compoundIssuer = "https://" + (cache != null ? cache.idpDomain : null);

                    jsonObject.put("iss", compoundIssuer);

                    /*
                     * Add the sub claim only if the consumer manager has a consumer id.
                     */
                    if (Infra.instance.getConsumerManager().hasConsumer()) {

                        ConsumerInfo consumerInfo = Infra.instance.getConsumerManager().getConsumer();

                        String consumerId = consumerInfo != null ? consumerInfo.originalConsumerId : null;

                        // A sub claim is added only for a non-blank original consumer id.
                        if (consumerId != null && !StringUtils.isBlank((CharSequence) consumerId)) {
                            jsonObject.put("sub", consumerId);
                        }
                    }
                } else {

                /*
                 * Use the issuer provided for the consumer, if any.
                 */
                    if (!TextUtils.isEmpty(identity.issuer)) {
                        jsonObject.put("iss", identity.issuer);
                    }
                    jsonObject.put("acr", "loa1");
                    if (identity.consumerId != null) {
                        jsonObject.put("sub", identity.consumerId);
                    }
                    if (this.token != null) {
                        jsonObject.put("tkn", this.token);
                    }
                }

                identityArray.put(jsonObject);
            }
        }

        body.put("identities", identityArray);
        if (engagement != null) {
            if (engagement.entryPoints != null) {
                body.put("entryPoints", engagement.entryPoints);
            }
        }


        if (engagement != null && engagement.engagementAttributes != null) {
            body.put("engagementAttributes", engagement.engagementAttributes);
        }

        return body;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        PrivateCtorMarker privateCtorMarker = new PrivateCtorMarker((byte) 0);
    }
    public static final class PrivateCtorMarker {
        private PrivateCtorMarker() {
        }

        public PrivateCtorMarker(byte b) {
            this();
        }
    }
}
