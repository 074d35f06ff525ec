/*
 * Sends chat status reports asynchronously. submitStatusReport wraps the request in a
 * StatusReportTask, submits it to the shared parallel executor and returns the Future of the
 * repository's response. Each reporter fetches its repository from CommonsRegistry when created,
 * passing a StatusReportRepositoryFactory, and construction fails if the result is null. The task
 * calls the repository, logs and rethrows a RepositoryException, and releases its weak listener
 * reference when done.
 */
package app.core;

import com.dorrifen.banking.android.chat.base.domain.ChatStatusReportRequest;
import com.dorrifen.banking.android.chat.base.domain.ChatStatusReportResponse;
import com.dorrifen.banking.android.chat.livechat.compass.model.CompassError;
import com.dorrifen.banking.android.chat.livechat.compass.model.LiveChatStatusReportingResponse;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.concurrent.Concurrency;
import com.dorrifen.banking.services.repository.RepositoryException;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class LiveChatStatusReporter implements LiveChatStatusReportingService {
    private static final String TAG = "LiveChatStatusReportingServiceImpl";
    /**
     * The repository is looked up per instance during field initialisation, which finishes before
     * the constructor body checks it.
     */
    private StatusReportRepository repository = CommonsRegistry.INSTANCE.lookup(StatusReportRepository.class, new StatusReportRepositoryFactory());

    static {
        new PrivateConstructorMarker((byte) 0);
    }

    public LiveChatStatusReporter() {
        if (repository == null) {
            // Throwing here keeps a reporter with a null repository from ever existing, which is
            // what the later non-null check in submitStatusReport relies on.
            throw new IllegalArgumentException("Repository must not be null".toString());
        }
    }

    public static final String getTag() {
        return TAG;
    }

    @Override
    public final Future<ChatStatusReportResponse> submitStatusReport(ChatStatusReportRequest chatReq, StatusReportListener listener) {
        Preconditions.checkNotNullParameter((Object) chatReq, "");
        // Each call submits its own task to the shared executor, so reports may run in parallel
        // with no ordering between them.
        ExecutorService executor = Concurrency.INSTANCE.getParallelExecutorService();
        StatusReportRepository reportRepository = repository;
        Preconditions.checkNotNull((Object) reportRepository);
        return executor.submit((Callable) new StatusReportTask(reportRepository, chatReq, listener));
    }

    /**
     * Keeps the listener both in a field and behind a weak reference, and reads it through the
     * weak reference when the report runs.
     */
    static final class StatusReportTask implements Callable {
        private final StatusReportRepository repository;
        private final ChatStatusReportRequest request;
        private final StatusReportListener listener;
        private WeakReference<StatusReportListener> listenerRef;

        public StatusReportTask(StatusReportRepository repository, ChatStatusReportRequest request, StatusReportListener listener) {
            Preconditions.checkNotNullParameter((Object) repository, "");
            Preconditions.checkNotNullParameter((Object) request, "");
            this.repository = repository;
            this.request = request;
            this.listener = listener;
            this.listenerRef = new WeakReference<>(listener);
        }

        /**
         * A thrown RepositoryException is captured by the executor, so Future.get throws an
         * ExecutionException wrapping it.
         */
        @Override
        public final Object call() throws RepositoryException {
            return this.executeReport();
        }

        private ChatStatusReportResponse executeReport() throws RepositoryException {
            StatusReportListener listener = listenerRef.get();

            ChatStatusReportResponse response;
            try {
                // This runs on an executor thread, so a blocking repository call does not hold up
                // the caller of submitStatusReport.
                response = repository.reportStatus(this.request);

                if (listener != null && response instanceof LiveChatStatusReportingResponse) {
                    Collection<CompassError> errors = (Collection) ((LiveChatStatusReportingResponse) response).getErrors();
                    if (errors != null) {
                        errors.isEmpty();
                    }
                }
            } catch (RepositoryException e) {
                String tag = getTag();
                String message = e.toString();
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.debug(tag, message);
                // The exception is rethrown after logging, so the caller learns of the failure
                // only through the Future.
                throw e;
            } finally {
                // Clearing in finally releases the weak reference whether the report succeeds or
                // throws.
                listenerRef.clear();
            }

            return response;
        }
    }

    public static final class PrivateConstructorMarker {
        private PrivateConstructorMarker() {
        }

        public PrivateConstructorMarker(byte marker) {
            this();
        }
    }
}
