/*
 * Sends a get-clock request over the socket and turns its reply into task completion or failure. A
 * telemetry trace is opened first. On either outcome the trace is closed with its trace id through
 * its resource listener, and then the task's listener is told the result.
 */
package app.core;

import com.evdedex.infra.otel.LPTraceType;
import com.evdedex.messaging.SocketTaskType;

import java.util.List;

import kotlin.collections.EmptyList;

public final class GetClockTask extends ListenerTask
{
    private final ConsumerState taskContext;
    
    
    public GetClockTask(ConsumerState taskContext)
    {
        this.taskContext = taskContext;
    }
    
    
    @Override
    public void execute()
    {
        final Logger4 logger = Logger4.instance;
        logger.info("GetClockTask", "Running get clock task...", null);
        
        // Create a trace to represent the get clock request
        LPTraceType type = LPTraceType.UMS_GET_CLOCK_REQ;
        
        // The trace may be null, so both callbacks check it and its resource before reporting.
        final Trace trace = TelemetryManager.sendTrace(type, (List)EmptyList.INSTANCE);
        
        final AgentStore agentStore = taskContext.agentStore;
        AccountInfo accountInfo = taskContext.loginStore.getLoginInfo(consumerId);
        // The account info comes from the login store for the same consumer id that the request
        // targets.
        final RequestModel request = new GetClockRequest(agentStore, accountInfo, consumerId);
        final GetClockTask task = this;
        
        final RequestCallback callback = new RequestCallback()
        {
            @Override
            public final void onSuccess(Object result)
            {
                ClockResponses.Clock clock = (ClockResponses.Clock) result;
                // Finish the trace
                if (trace != null)
                {
                    RequestListener resource = trace.resource;
                    
                    if (resource != null)
                    {
                        resource.onSuccess(trace.traceId);
                    }
                }
                
                task.listener.onTaskFinished();
            }
            
            
            @Override
            public final void onFailure()
            {
                if (trace != null)
                {
                    RequestListener resource = trace.resource;
                    if (resource != null)
                    {
                        resource.onFailure(trace.traceId);
                    }
                }
                
                Exception e = new Exception("get clock error");
                // Failures carry no cause from the request; the listener always gets GET_CLOCK
                // with a fixed message.
                task.listener.onTaskFailed(SocketTaskType.GET_CLOCK, e);
            }
        };
        
        // The callback is attached before the request is sent, so a fast reply still finds it.
        request.callbacks.add(callback);
        SocketManager.getInstance().sendRequest(request);
    }
}
