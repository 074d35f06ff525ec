/*
 * Builds the HTTP request that asks the IDC service for digital card details. The constructor
 * captures the session, ids, header and retrieve-card payload. toRequest copies these into
 * DeviceHeader, DevicePayload and IDCServiceRequest models, adds the inherited token, serializes
 * the result to JSON and wraps it in a POST to a resolved URI. The token is read only inside
 * toRequest, so TokenSigner.sign must run on this object first; otherwise the request carries a
 * null token. Equality and hashing cover the five constructor fields but not the token.
 */
package app.core;

import com.dorrifen.banking.android.commons.uplift.network.model.HttpMethod;
import com.dorrifen.banking.android.commons.uplift.network.model.Request;
import com.dorrifen.banking.android.idc.sbg.model.DeviceHeader;
import com.dorrifen.banking.android.idc.sbg.model.DevicePayload;
import com.dorrifen.banking.android.idc.sbg.model.Header;
import com.dorrifen.banking.android.idc.sbg.model.IDCServiceRequest;
import com.dorrifen.banking.android.idc.sbg.model.RetrieveCardPayload;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.http.HttpHeaders;

import java.net.URI;

/** A request to fetch digital card details. */
public final class CardDetailsRequest extends TokenRequest {
	
    /**
     * session, header and payload must be non-null; sessionId and cardIndex may be null, and
     * hashCode and equals both allow for that.
     */
    public CardDetailsRequest(Session<?, ?, ?> session, String sessionId, String cardIndex, Header header, RetrieveCardPayload payload) {
        super();
        Preconditions.checkNotNull(session, "");
        Preconditions.checkNotNull(header, "");
        Preconditions.checkNotNull(payload, "");
        this.session = session;
        this.sessionId = sessionId;
        this.cardIndex = cardIndex;
        this.header = header;
        this.payload = payload;
    }

    @Override
    public final Request toRequest() {
    	
        String sessionId = this.sessionId;
        String cardIndex = this.cardIndex;
        Header header = this.header;
        String alg = header.getAlg();
        DeviceHeader deviceHeader = new DeviceHeader(alg, this.header.getTyp());
        String customerTokenPayload = this.payload.getCustomerToken();
        long deviceRequestDateValue = this.payload.getDeviceRequestDate();
        // The long date becomes its decimal text, so 42 turns into "42".
        String deviceRequestDate = String.valueOf(deviceRequestDateValue);
        
        // The third and fourth arguments are left null, so only the customer token and the request
        // date come from the payload.
        DevicePayload devicePayload = new DevicePayload(customerTokenPayload, deviceRequestDate, null, null);
        String tk = this.token;
        // The token is whatever TokenSigner last stored on this request, and "1.00" is a fixed
        // literal sent with every request.
        IDCServiceRequest serviceRequest = new IDCServiceRequest("1.00", sessionId, cardIndex, deviceHeader, devicePayload, tk);
        GsonContext gson = new GsonContext();
        String requestMapper = gson.toJson(serviceRequest);
        
        HttpHeaders headers = new HttpHeaders();
        headers.put("X-Client-API-Version", "1");
        URI uri = CommonsRegistry.INSTANCE.lookup(UriResolver2.class)
                .resolve("/services/idc/getDigitalCardDetails");
        String tag = TAG;
        // The logger is looked up once and cached in the shared static LoggerHolder.logger, which
        // other classes here also fill lazily.
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.debug(tag,"IDC Card Details Request URI: "+uri);
        // The same session object given to the constructor travels with the request, and the
        // content is the JSON text produced above.
        Request result = new Request.Builder()
        		.uri(uri)
                .httpMethod(HttpMethod.POST)
                .headers(headers)
                .session(this.session)
                .content(requestMapper.toString())
                .contentType("application/json")
                .build();
        return result;
    }

    public static final class Initializer {
        private Initializer() {
        }

        public Initializer(byte marker) {
            this();
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SBGIDCCardDetailsRequest(session=");
        sb.append(session);
        sb.append(", sessionId=");
        sb.append(sessionId);
        sb.append(", cardIndex=");
        sb.append(cardIndex);
        sb.append(", header=");
        sb.append(header);
        sb.append(", payload=");
        sb.append(payload);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public final int hashCode() {
        // Folds the five fields with multiplier 31: for field hashes a to e the result is
        // (((a*31+b)*31+c)*31+d)*31+e. A null id counts as 0, and overflow wraps silently.
        int sessionHash = session.hashCode() * 31;
        String text = sessionId;
        int cardIndexHash = 0;
        int partial = (sessionHash + (text != null ? text.hashCode() : 0)) * 31;
        text = cardIndex;
        if (text != null) {
            cardIndexHash = text.hashCode();
        }

        return ((partial + cardIndexHash) * 31 + header.hashCode()) * 31 + payload.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        // Compares the same five fields that hashCode uses and stops at the first mismatch; the
        // token is not compared.
        if (this == other) {
            return true;
        } else if (!(other instanceof CardDetailsRequest)) {
            return false;
        } else {
            CardDetailsRequest request = (CardDetailsRequest) other;
            if (!Preconditions.equal(session, request.session)) {
                return false;
            } else if (!Preconditions.equal((Object) sessionId, (Object) request.sessionId)) {
                return false;
            } else if (!Preconditions.equal((Object) cardIndex, (Object) request.cardIndex)) {
                return false;
            } else if (!Preconditions.equal(header, request.header)) {
                return false;
            } else {
                return Preconditions.equal(payload, request.payload);
            }
        }
    }

    private final Session<?, ?, ?> session;
    private final String sessionId;
    private final String cardIndex;
    private final Header header;
    private final RetrieveCardPayload payload;
    private static final String TAG;

    static {
        new Initializer((byte) 0);
        TAG = "SBGIDCCardDetailsRequest";
    }
}
