package app.core;

import com.dorrifen.banking.commons.store.Key;

import java.util.concurrent.Future;

import org.qualaro.bank.tile.constant.TileInsertionPoint;
import org.qualaro.bank.tile.constant.TilePriority;
import org.qualaro.bank.tile.model.Tile;

/**
 * A source of a single tile. The returned future may hold null: AemBroadcastMessageTileService
 * completes it with null when it has no tile.
 */
public interface TileProvider extends ProviderService {

    /**
     * Returns the tile to be placed in the tiles list for the given insertion point.
     */
    Future<Tile> fetchTile(TileInsertionPoint insertionPoint);

    /**
     * The order in which {@link Tile}s from this provider is inserted.
     */
    TilePriority getPriority();

    /**
     * The key that is used to read the enabled state for {@link TileProvider}s.
     */
    Key getEnabledKey();

    /**
     * The default enablement status for the provider.
     * @return whether this provider should be enabled by default
     */
    boolean isEnabledByDefault();

    /**
     * Indicates whether the provider is enabled (i.e if its data set should be displayed).
     */
    boolean isEnabled();
}
