/*
 * Declares a single fetch: a BroadcastRequest in, and a RepositoryResult holding a
 * BroadcastMessageResult out.
 */
package app.core;

import com.dorrifen.banking.broadcast.services.model.BroadcastMessageResult;
import com.dorrifen.banking.services.repository.RepositoryResult;

/**
 * Where the broadcast messages come from.
 */
public interface BroadcastRepository {

    RepositoryResult<BroadcastMessageResult> fetchBroadcasts(BroadcastRequest request);
}
