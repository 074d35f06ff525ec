package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import org.qualaro.bank.tile.constant.TileInsertionPoint;
import org.qualaro.bank.tile.constant.TilePriority;
import org.qualaro.bank.tile.model.Tile;

/**
 * The tile providers, one per priority, and the tile each one gave last. Screens that show tiles
 * fetch them here for their insertion point.
 */
public final class TileRegistry {

    private static final String LOG_TAG = "TileRegistry";
    private static final Map<TilePriority, TileProvider> providers = new ConcurrentHashMap<>();
    private static final Map<TilePriority, Tile> tiles = new ConcurrentHashMap<>();

    private TileRegistry() {
    }

    /** Registers the provider for its priority, in place of an earlier one. */
    public static void register(TileProvider provider) {
        providers.put(provider.getPriority(), provider);
        tiles.remove(provider.getPriority());
    }

    /** Keeps a tile that no provider fetches (web banking's invitations tile) under its priority. */
    public static void register(TilePriority priority, Tile tile) {
        tiles.put(priority, tile);
    }

    /**
     * Fetches, in priority order, the tiles of the enabled providers shown at the insertion point;
     * providers without a tile give none. Blocks while the providers fetch: call it off the main
     * thread.
     */
    public static List<Tile> fetchTiles(TileInsertionPoint insertionPoint) {
        List<Tile> fetched = new ArrayList<>();
        for (TilePriority priority : TilePriority.values()) {
            TileProvider provider = providers.get(priority);
            if (provider == null || !priority.getInsertionPoints().contains(insertionPoint) || !provider.isEnabled()) {
                continue;
            }
            Tile tile = null;
            try {
                tile = provider.fetchTile(insertionPoint).get();
            } catch (InterruptedException | ExecutionException e) {
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.warn(LOG_TAG, e);
            }
            if (tile == null) {
                tiles.remove(priority);
            } else {
                tiles.put(priority, tile);
                fetched.add(tile);
            }
        }
        return fetched;
    }

    /** The tile the provider of that priority gave last, or null. */
    public static Tile getTile(TilePriority priority) {
        return tiles.get(priority);
    }
}
