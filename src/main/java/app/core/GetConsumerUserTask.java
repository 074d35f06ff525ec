/*
 * Makes sure the consumer's name is known before the task completes. If a name is already stored,
 * it closes the trace as a success and finishes at once. Otherwise it sends a consumer profile
 * request whose callback, on success, registers for consumer-id broadcasts; the task then finishes
 * only when a broadcast naming this consumer arrives. A failed request closes the trace as failed
 * and reports GET_USER.
 */
package app.core;

import android.content.Intent;
import android.text.TextUtils;

import com.evdedex.api.response.model.UserProfile;
import com.evdedex.infra.otel.LPTraceType;
import com.evdedex.messaging.SocketTaskType;

import java.util.List;

import kotlin.collections.EmptyList;

/**
 * SDK Task to get the UserProfile/'UserRecord' for the consumer (i.e. our 'account')
 */
public final class GetConsumerUserTask extends ListenerTask
{
    private final ConsumerState consumerState;
    
    
    public GetConsumerUserTask(ConsumerState consumerState)
    {
        this.consumerState = consumerState;
    }
    
    
    @Override
    public void execute()
    {
        String consumerName = consumerState.userNames.getName(consumerId);
        
        LPTraceType type = LPTraceType.UMS_GET_USER_PROFILE_REQ;
        
        final Trace trace = TelemetryManager.sendTrace(type, (List)EmptyList.INSTANCE);
        
        // If we already have a name for the consumer, just return
        if (!TextUtils.isEmpty(consumerName))
        {
            if (trace != null)
            {
                RequestListener resource = trace.resource;
                if (resource != null) resource.onSuccess(trace.traceId);
            }
            
            listener.onTaskFinished();
        }
        else
        {
            // Request the consumer's user profile
            RequestModel request = new UserProfileRequest(consumerState, consumerId, UserProfile.UserType.CONSUMER);
            BrandReceiver receiver = new BrandReceiver(trace);
            request.callbacks.add(receiver);
            SocketManager.getInstance().sendRequest(request);
        }
    }
    
    
    /**
     * Holds the trace and the bus registration between the profile reply and the later broadcast.
     * The registration exists only after onSuccess has run, and onBrandIntent relies on it being
     * there.
     */
    final class BrandReceiver implements RequestCallback
    {
        private EventBus2 receiver;
        private final Trace trace;
        
        
        BrandReceiver(Trace trace)
        {
            this.trace = trace;
        }
        
        
        @Override
        public final void onSuccess(Object result)
        {
            ConsumerResponses.Info info = (ConsumerResponses.Info)result;
            
            if (trace != null)
            {
                RequestListener resource = trace.resource;
                if (resource != null) resource.onSuccess(trace.traceId);
            }
            
            EventBus2.Builder builder = new EventBus2.Builder();
            // Only broadcasts with this action reach the forwarding receiver, which hands each one
            // to onBrandIntent.
            builder.filter.addAction("BROADCAST_CONSUMER_ID_ACTION");
            ConsumerBroadcastReceiver broadcastReceiver = new ConsumerBroadcastReceiver(this);
            receiver = new EventBus2(builder, broadcastReceiver, (byte)0);
        }
        
        
        @Override
        public final void onFailure()
        {
            if (trace != null)
            {
                RequestListener resource = trace.resource;
                if (resource != null) resource.onFailure(trace.traceId);
            }
            
            Exception e = new Exception("GetConsumerUserTask");
            listener.onTaskFailed(SocketTaskType.GET_USER, e);
        }
        
        
        final void onBrandIntent(Intent intent)
        {
            String brandId = intent.getStringExtra("BRAND_ID_EXTRA");
            // Calling equals on consumerId means a broadcast without the extra gives false rather
            // than an error. Broadcasts for other ids are ignored, and listening continues.
            if (consumerId.equals(brandId))
            {
                // Unregistering before finishing stops later broadcasts from reporting completion
                // a second time.
                receiver.unregister();
                listener.onTaskFinished();
            }
        }
    }
}
