/*
 * Performs a quick transfer by calling the proxy's pay inside try-with-resources and parsing the
 * JSON reply into QuickTransferResponse. The parsed reply is returned in a RepositoryResult. Proxy
 * and IO failures, including failures while closing, are logged through the shared LoggerHolder
 * logger and rethrown as RepositoryException. The proxy is looked up once, and a failed lookup
 * stops construction.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.sbg.quicktransfer.model.QuickTransferRequest;
import com.dorrifen.banking.sbg.quicktransfer.model.QuickTransferResponse;
import com.dorrifen.banking.services.ServiceLocator;
import com.dorrifen.banking.services.proxy.ProxyException;
import com.dorrifen.banking.services.repository.RepositoryException;
import com.dorrifen.banking.services.repository.RepositoryResult;

import java.io.IOException;

public final class QuickTransferRepositoryImpl implements QuickTransferRepository {
    private static final String LOG_TAG = "QuickBalanceRepoImpl";

    private final QuickTransferProxy proxy = ServiceLocator.INSTANCE.lookup(QuickTransferProxy.class);

    public QuickTransferRepositoryImpl() {
        if (proxy == null) {
            throw new IllegalStateException("Lookup of Proxy failed.");
        }
    }

    @Override
    public final RepositoryResult<QuickTransferResponse> transfer(QuickTransferRequest request) throws RepositoryException {
        // Closes the response after parsing on every path; a null response is not closed.
        try (ProxyResponse response = proxy.pay(request)) {
            return new RepositoryResult<>(ResponseParser.parse(response, QuickTransferResponse.class, new JsonMapperBuilder()));
        } catch (ProxyException | IOException e) {
            // Looks up and caches the logger on first use in the shared static slot.
            Logger logger = LoggerHolder.instance;
            if (logger == null) {
                logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                LoggerHolder.instance = logger;
            }

            logger.error(LOG_TAG, e);
            throw new RepositoryException(e);
        }
    }
}
