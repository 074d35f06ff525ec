package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * Forwards received broadcasts (registered for BROADCAST_CONSUMER_ID_ACTION) to the consumer user task.
 */
public final class ConsumerBroadcastReceiver implements EventBus2.EventListener2
{
    private GetConsumerUserTask.BrandReceiver owner;
    
    
    public ConsumerBroadcastReceiver(GetConsumerUserTask.BrandReceiver receiver)
    {
        owner = receiver;
    }
    
    
    /**
     * Every intent is passed on unchanged; the owner checks the brand id.
     */
    @Override
    public void onReceive(Context context, Intent broadcast)
    {
        owner.onBrandIntent(broadcast);
    }
}
