/*
 * Exposes an IDC decision and a token status. The interface constant initialized runs initialize
 * when the interface is initialized; that touches Holder.INSTANCE to create the holder singleton
 * and always yields true.
 */
package app.core;

import com.dorrifen.banking.android.idc.base.resources.IDCDecision;
import com.dorrifen.banking.android.idc.base.resources.TokenStatus;

/**
 * A decision and token status from the IDC service.
 */
public interface IdcDecisionState {
    IDCDecision getDecision();
    TokenStatus getTokenStatus();
    
    final class Holder{
	    static final IdcDecisionState.Holder INSTANCE = new IdcDecisionState.Holder();

	    private Holder() {}
    }
    
    static boolean initialize(){
    	IdcDecisionState.Holder holder = IdcDecisionState.Holder.INSTANCE;
        return true;
    }
    
    boolean initialized = initialize();
}
