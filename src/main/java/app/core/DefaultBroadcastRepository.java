package app.core;

import com.dorrifen.banking.broadcast.services.model.BroadcastMessageResult;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.services.proxy.ProxyException;
import com.dorrifen.banking.services.repository.RepositoryResult;

/**
 * The Default implementation of the {@link BroadcastRepository}. This repository fetches the broadcasts
 * through the remote client and returns the parsed result.
 */
public final class DefaultBroadcastRepository implements BroadcastRepository {

    /** The tag to log with. */
    private static final String logTag = "DefaultBroadcastRepository";

    /** The remote client to send the fetch request with. */
    private RemoteBroadcastClient remoteClient;

    /**
     * Creates a new DefaultBroadcastRepository object.
     * 
     * @param remoteClient
     *          The remote client to send the fetch requests with.
     */
    @Injectable
    public DefaultBroadcastRepository(final RemoteBroadcastClient remoteClient) {
        this.remoteClient = remoteClient;
    }

    @Override
    public RepositoryResult<BroadcastMessageResult> fetchBroadcasts(final BroadcastRequest request) {
        ProxyResponse response = null;
        // A ProxyException is logged and not rethrown. Parsing then goes ahead with a null
        // response.
        try {
            response = remoteClient.fetch(request);
        }
        catch (final ProxyException proxy) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(logTag, proxy);
        }
        JsonMapperBuilder mapperFactory = new JsonMapperBuilder();
        // Receives null whenever the fetch failed; whatever parse returns for null becomes the
        // result content.
        final BroadcastMessageResult content = ResponseParser.parse(response, BroadcastMessageResult.class, mapperFactory);
        final RepositoryResult<BroadcastMessageResult> result = new RepositoryResult<BroadcastMessageResult>(content);

        return result;
    }
}
