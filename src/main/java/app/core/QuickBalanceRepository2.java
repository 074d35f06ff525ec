/*
 * Repository layer that turns quick-balance proxy responses into typed RepositoryResults. Each of
 * the six methods calls the matching method on the QuickBalanceService proxy inside
 * try-with-resources, parses the response JSON into the target model class through ResponseParser
 * with a new JsonMapperBuilder, and wraps the result in a RepositoryResult. A ProxyException or
 * IOException is logged under LOG_TAG through the shared LoggerHolder cache and rethrown as
 * RepositoryException with the original as cause. The proxy is looked up once per instance, and
 * construction fails if none is registered.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.sbg.quickbalance.model.QBDeregisterRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetAccountsResponse;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetActivitiesRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetActivitiesResponse;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetBalanceRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetBalanceResponse;
import com.dorrifen.banking.sbg.quickbalance.model.QBRegisterRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBRegisterResponse;
import com.dorrifen.banking.sbg.quickbalance.model.QBRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBResponse;
import com.dorrifen.banking.services.ServiceLocator;
import com.dorrifen.banking.services.proxy.ProxyException;
import com.dorrifen.banking.services.repository.RepositoryException;
import com.dorrifen.banking.services.repository.RepositoryResult;

import java.io.IOException;

public final class QuickBalanceRepository2 implements QuickBalanceRepository {
    private static final String LOG_TAG = "QuickBalanceRepoImpl";

    /**
     * Initialized before the constructor body runs, so the constructor can reject a failed lookup.
     */
    private final QuickBalanceService proxy = ServiceLocator.INSTANCE.lookup(QuickBalanceService.class);

    public QuickBalanceRepository2() {
        if (proxy == null) {
            throw new IllegalStateException("Lookup of Proxy failed.");
        }
    }

    @Override
    public final RepositoryResult<QBRegisterResponse> register(QBRegisterRequest request) throws RepositoryException {
        // try-with-resources closes the response after parsing, on both success and failure; if
        // the proxy returns null, Java skips the close.
        try (ProxyResponse response = proxy.register(request)) {
            // A fresh JsonMapperBuilder is created on every call, so parse configuration is not
            // shared between requests.
            return new RepositoryResult<>(ResponseParser.parse(response, QBRegisterResponse.class, new JsonMapperBuilder()));
        } catch (ProxyException | IOException e) {
            // Shares the lazily filled static logger slot with the other proxy and repository
            // classes, so only the first failure anywhere needs the registry lookup.
            Logger logger = LoggerHolder.instance;
            if (logger == null) {
                logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                LoggerHolder.instance = logger;
            }

            logger.error(LOG_TAG, e);
            // Wrapping keeps the proxy or IO failure as the cause for callers, which see only
            // RepositoryException.
            throw new RepositoryException(e);
        }
    }

    @Override
    public final RepositoryResult<QBResponse> logoff(QBRequest request) throws RepositoryException {
        try (ProxyResponse response = proxy.logoff(request)) {
            // The logoff reply is parsed into the generic QBResponse rather than a dedicated
            // response type.
            return new RepositoryResult<>(ResponseParser.parse(response, QBResponse.class, new JsonMapperBuilder()));
        } catch (ProxyException | IOException e) {
            Logger logger = LoggerHolder.instance;
            if (logger == null) {
                logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                LoggerHolder.instance = logger;
            }

            logger.error(LOG_TAG, e);
            throw new RepositoryException(e);
        }
    }

    @Override
    public final RepositoryResult<QBGetBalanceResponse> getBalance(QBGetBalanceRequest request) throws RepositoryException {
        try (ProxyResponse response = proxy.getBalance(request)) {
            return new RepositoryResult<>(ResponseParser.parse(response, QBGetBalanceResponse.class, new JsonMapperBuilder()));
        } catch (ProxyException | IOException e) {
            Logger logger = LoggerHolder.instance;
            if (logger == null) {
                logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                LoggerHolder.instance = logger;
            }

            logger.error(LOG_TAG, e);
            throw new RepositoryException(e);
        }
    }

    @Override
    public final RepositoryResult<QBGetAccountsResponse> getAccounts(QBRequest request) throws RepositoryException {
        try (ProxyResponse response = proxy.getAccounts(request)) {
            // Accounts come back as QBGetAccountsResponse even though the request is a plain
            // QBRequest.
            return new RepositoryResult<>(ResponseParser.parse(response, QBGetAccountsResponse.class, new JsonMapperBuilder()));
        } catch (ProxyException | IOException e) {
            Logger logger = LoggerHolder.instance;
            if (logger == null) {
                logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                LoggerHolder.instance = logger;
            }

            logger.error(LOG_TAG, e);
            throw new RepositoryException(e);
        }
    }

    @Override
    public final RepositoryResult<QBResponse> deregister(QBDeregisterRequest request) throws RepositoryException {
        try (ProxyResponse response = proxy.deregister(request)) {
            // Deregistration, like logoff, yields the generic QBResponse.
            return new RepositoryResult<>(ResponseParser.parse(response, QBResponse.class, new JsonMapperBuilder()));
        } catch (ProxyException | IOException e) {
            Logger logger = LoggerHolder.instance;
            if (logger == null) {
                logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                LoggerHolder.instance = logger;
            }

            logger.error(LOG_TAG, e);
            throw new RepositoryException(e);
        }
    }

    @Override
    public final RepositoryResult<QBGetActivitiesResponse> getActivities(QBGetActivitiesRequest request) throws RepositoryException {
        try (ProxyResponse response = proxy.getActivities(request)) {
            // Activities use a dedicated request and response pair, handled the same way as the
            // other calls.
            return new RepositoryResult<>(ResponseParser.parse(response, QBGetActivitiesResponse.class, new JsonMapperBuilder()));
        } catch (ProxyException | IOException e) {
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
