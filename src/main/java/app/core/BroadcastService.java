package app.core;

import com.dorrifen.banking.broadcast.services.model.BroadcastFilter;
import com.dorrifen.banking.broadcast.services.model.BroadcastMessage;

import java.util.concurrent.Future;

/**
 * The service provider for retrieving broadcast messages.
 */
public interface BroadcastService extends RemoteService {

    /**
     * Asynchronously get a filtered broadcast message
     * @param broadcastFilter The broadcast filter
     * @param request The broadcast request
     * @return A Future containing the broadcast message after filtering
     */
    public Future<BroadcastMessage> fetchBroadcastAsync(BroadcastFilter broadcastFilter, final BroadcastRequest request);
}
