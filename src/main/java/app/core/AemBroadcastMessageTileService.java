/*
 * Supplies an optional broadcast-message tile to the tile list. fetchTile builds a BroadcastFilter
 * describing the device on first use and keeps it in a field. It then builds a request carrying
 * the app context's arka source and an environment-dependent stub URL, asks the BroadcastService
 * for the message, and waits for it on the calling thread for up to a minute. A received message
 * becomes a Tile with the AEM_BROADCAST_MESSAGE priority. A missing service, missing future, null
 * message or failed wait gives a future holding null. Enablement is checked by BaseTileProvider
 * using the key from getEnabledKey.
 */
package app.core;

import android.os.Build;

import com.dorrifen.banking.broadcast.services.constant.Brand;
import com.dorrifen.banking.broadcast.services.constant.Platform;
import com.dorrifen.banking.broadcast.services.model.BroadcastFilter;
import com.dorrifen.banking.broadcast.services.model.BroadcastMessage;
import com.dorrifen.banking.broadcast.services.model.DeviceType;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.preference.constants.TestSharedPrefConstants;
import org.qualaro.bank.tile.constant.TileInsertionPoint;
import org.qualaro.bank.tile.constant.TilePriority;
import org.qualaro.bank.tile.model.Tile;

public final class AemBroadcastMessageTileService extends BaseTileProvider {

    private static final String LOG_TAG = "AEMBroadcastMessageTileService";
    /**
     * Sixty seconds converted to milliseconds, so 60000. This bounds how long fetchTile blocks
     * while waiting for the broadcast.
     */
    private static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60L);
    /**
     * May be null. In that case fetchTile skips all work and returns a future holding null.
     */
    private BroadcastService broadcastService;
    /**
     * Built on the first fetchTile call that has a non-null service and reused afterwards, so the
     * device details are captured only at that first call.
     */
    private BroadcastFilter filter;

    /**
     * Creates an instance of this provider with the provided {@link BroadcastService}.
     * @param broadcastService an instance of {@link BroadcastService} used to grab the broadcast message.
     */
    public AemBroadcastMessageTileService(final BroadcastService broadcastService) {
        this.broadcastService = broadcastService;
    }

    @Override
    public final Future<Tile> fetchTile(TileInsertionPoint insertionPoint) {
        // Stays null unless a broadcast arrives in time. Every path below ends by wrapping it in
        // CompletedFuture.
        Tile tile = null;
        if (broadcastService != null) {
            if (filter == null) {
                // The filter takes the SDK level, model and manufacturer from android.os.Build,
                // along with a fixed app version, brand and the phone platform.
                filter = new BroadcastFilter.Builder()
                        .osVersion(Build.VERSION.SDK_INT)
                        .appVersion("9.49")
                        .deviceType(
                                new DeviceType.Builder()
                                        .model(Build.MODEL)
                                        .manufacturer(Build.MANUFACTURER)
                                        .build()
                        )
                        .brand(Brand.valueOf("BSA"))
                        .platform(Platform.ANDROID_PHONE)
                        .build();
            }
            BroadcastRequest.Builder requestBuilder = new BroadcastRequest.Builder();
            requestBuilder.arkaSource = AppContextProvider.getInstance().getArkaSource();
            // The stub URL is only set when running against the stub environment.
            requestBuilder.stubUrl = EnvironmentConfig.isStub(true)
                    ? EnvironmentConfig.getHostURL(true) + "/mobile/contentserialiser/app-broadcast-message"
                    : "";
            Future<BroadcastMessage> futureBroadcast = broadcastService.fetchBroadcastAsync(
                    filter,
                    new BroadcastRequest(requestBuilder)
            );
            if (futureBroadcast != null) {
                BroadcastMessage broadcast;
                try {
                    // Blocks the caller until the service finishes or 60000 ms pass. A timeout
                    // raises TimeoutException, which is caught below, so the tile stays null.
                    broadcast =
                            futureBroadcast.get(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                    // A null message from the service gives a null tile rather than an empty one.
                    // Otherwise the title, body and link map onto the tile's title, message and
                    // end point.
                    tile = broadcast != null ? new Tile.Builder()
                            .title(broadcast.getMessageTitle())
                            .message(broadcast.getMessageBody())
                            .endPoint(broadcast.getMessageLink())
                            .priority(TilePriority.AEM_BROADCAST_MESSAGE)
                            .build()
                            : null;
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    // The logger is looked up from the registry only on the first failure, then
                    // kept in the static LoggerHolder.logger for later failures.
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }
                    LoggerHolder.logger.warn(LOG_TAG, e);
                }
            }
        }
        // The wait has already happened inside this method, so the returned future wraps a value
        // that is already decided.
        return new CompletedFuture<>(tile);
    }

    @Override
    public final TilePriority getPriority() {
        // Matches the priority set on the tile built in fetchTile.
        return TilePriority.AEM_BROADCAST_MESSAGE;
    }

    @Override
    public final Key getEnabledKey() {
        return TestSharedPrefConstants.KEY_IS_AEM_TILE_ENABLED;
    }

    @Override
    public final boolean isEnabledByDefault() {
        return true;
    }
}
