/*
 * Runs the IDC card token and card details flow against a local BankBackEnd and its IdcEndpoints.
 * The SessionCrypto taken from CommonsRegistry makes the device key and the requests.
 * TokenFunction fetches a token and ProcessCardTokenUseCase checks and stores it.
 * GetCardDetailsUseCase fetches card details and CardResponseFunction checks and decrypts them,
 * and all of these reach the provider through one UseCaseHolder. setUp points Preferences at the
 * back end's address and opens a session whose id goes into every request; the card tests store a
 * token before fetching details.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.dorrifen.banking.android.cryptolib.exception.CryptoException;
import com.dorrifen.banking.android.idc.base.resources.IDCDecision;
import com.dorrifen.banking.android.idc.base.resources.TokenStatus;
import com.dorrifen.banking.android.idc.sbg.store.Keys;
import com.dorrifen.banking.android.idc.wlive.model.CardData;
import com.dorrifen.banking.android.idc.wlive.model.CardDetailsData;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.uplift.handlers.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.robolectric.RobolectricTestRunner;

import java.security.Security;
import java.util.HashMap;
import java.util.Map;

import standin.bank.BankBackEnd;
import standin.bank.IdcEndpoints;

/**
 * Digital card details from the program's start: the IDC provider the start registers, the card
 * token and card details use cases, against the bank stand-in's IDC service.
 */
@RunWith(RobolectricTestRunner.class)
public class IdcCardDetailsTest {
    private BankBackEnd backEnd;
    private IdcEndpoints idc;
    /**
     * Looked up rather than built, so the tests use the instance the registry holds.
     */
    private SessionCrypto<?, ?> provider;
    private UseCaseHolder holder;
    private Preferences preferences;
    private String sessionId;

    @Before
    public void setUp() throws Exception {
        // Added before any key is made, and removed by the name AndroidKeyStore in tearDown.
        Security.addProvider(new AndroidKeyStoreStandIn());
        backEnd = BankBackEnd.start();
        idc = IdcEndpoints.of(backEnd.getData());
        preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        // The CUSTOM environment goes with the custom host set next, which holds the back end's
        // host and port.
        preferences.putInt(DefaultSharedPrefConstants.KEY_ENVIRONMENT, EnvironmentConfig.CUSTOM.ordinal());
        preferences.putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST,
                "http://" + backEnd.getHost() + ":" + backEnd.getPort());
        provider = CommonsRegistry.INSTANCE.lookup(SessionCrypto.class);
        holder = new UseCaseHolder(provider);
        // The session id reaches every request through args().
        sessionId = backEnd.getData().openSession("12345678");
    }

    @After
    public void tearDown() {
        backEnd.close();
        Security.removeProvider("AndroidKeyStore");
    }

    private Map<Object, Object> args() {
        // A new map per call, so no request shares its arguments with another.
        Map<Object, Object> args = new HashMap<>();
        args.put("sessionId", sessionId);
        args.put("cardIndex", "0");
        return args;
    }

    private static IdcDecisionState register() {
        // A fixed REGISTER decision with TokenStatus.NONE, used only for the token request; the
        // card details request is created without a decision state.
        return new IdcDecisionState() {
            @Override
            public IDCDecision getDecision() {
                return IDCDecision.REGISTER;
            }

            @Override
            public TokenStatus getTokenStatus() {
                return TokenStatus.NONE;
            }
        };
    }

    /** Makes the device keys, trusts the stand-in's ISG key (where the code reads it) unless told not to, asks for a token. */
    private Object fetchAndStoreToken(boolean trustStandIn) throws Exception {
        provider.loadKey("IdcDeviceKey");
        if (trustStandIn) {
            // Stored as URL-safe Base64 without line breaks.
            preferences.putString(Keys.PREF_ISG_PUBLIC_KEY_DETAILS,
                    Base64.encodeToString(idc.getIsgPublicKey().getEncoded(), Base64.URL_SAFE | Base64.NO_WRAP));
        }
        TokenRequest request = provider.createRequest(register(), args());
        // Headers.newId() gives the call a new id; the token call must succeed before its data is
        // processed.
        ApiResult<?> token = (ApiResult<?>) new TokenFunction<>(holder).apply(new TokenFunction.TokenParams(Headers.newId(), request));
        assertEquals(Status.SUCCESS, token.getStatus());
        // Returns the use case result as Object; callers that need it cast it to UseCaseResult to
        // learn whether the token checked out and was stored.
        return new ProcessCardTokenUseCase<>(holder).execute(new ProcessCardTokenUseCase.Params<>(token.getData()));
    }

    private ApiResult<?> fetchCardDetails() {
        // An anonymous UserSession that overrides nothing; the session id travels in the request
        // instead.
        UserSession<?, ?, ?> session = new UserSession<Object, Object, Object>() { };
        TokenRequest request = provider.createRequest(args());
        return (ApiResult<?>) new GetCardDetailsUseCase<>(holder).execute(new GetCardDetailsUseCase.GetCardDetailsParam(session, request));
    }

    @Test
    public void cardTokenIsStoredAfterTheIssuerKeyChecksOutWithTheIsgKey() throws Exception {
        UseCaseResult<?> stored = (UseCaseResult<?>) fetchAndStoreToken(true);

        assertEquals(Status.SUCCESS, stored.getStatus());
        assertTrue(provider.isReady());
        // The stored IDC timestamp must equal the time at which the back end issued its issuer
        // key.
        assertEquals(idc.getIssuerKeyIssued(), preferences.getLong(com.dorrifen.banking.android.commons.preferences.Keys.IDC_TIMESTAMP, 0L));
        // The device key pair is kept: loading again makes no new pair.
        String publicKey = preferences.getString(Keys.PREF_DEVICE_PUBLIC_KEY_DETAILS);
        provider.loadKey("IdcDeviceKey");
        assertEquals(publicKey, preferences.getString(Keys.PREF_DEVICE_PUBLIC_KEY_DETAILS));
    }

    @Test
    public void tokenAnswerSignedWithAnotherKeyThanTheIsgKeyIsRefused() throws Exception {
        UseCaseResult<?> stored = (UseCaseResult<?>) fetchAndStoreToken(false);

        // Without the trusted ISG key the token answer is refused: the status is ERROR, the
        // provider is not ready and no HSM key is stored.
        assertEquals(Status.ERROR, stored.getStatus());
        assertFalse(provider.isReady());
        assertNull(preferences.getString(Keys.PREF_HSM_PUBLIC_KEY_DETAILS));
    }

    @Test
    public void tokenRequestWithABadDeviceSignatureIsRefusedByTheBank() throws Exception {
        provider.loadKey("IdcDeviceKey");
        TokenRequest request = provider.createRequest(register(), args());
        // Swaps the eleventh character between A and B, so exactly one character of the token
        // changes and its device signature no longer matches.
        request.token = request.token.substring(0, 10) + (request.token.charAt(10) == 'A' ? 'B' : 'A') + request.token.substring(11);

        // fetchToken sends the request straight to the back end and skips the use cases.
        ApiResult<?> token = provider.fetchToken(request);

        assertEquals(Status.ERROR, token.getStatus());
        assertEquals("IDC0002", ((ApiError.Failure) token.getError()).getCode());
    }

    @Test
    public void cardDetailsAreCheckedAndDecrypted() throws Exception {
        fetchAndStoreToken(true);

        ApiResult<?> answer = fetchCardDetails();
        assertEquals(Status.SUCCESS, answer.getStatus());
        // Fetching and checking are separate steps, so a successful fetch says nothing yet about
        // the details' signature.
        ApiResult<?> decrypted = (ApiResult<?>) new CardResponseFunction<>(holder).apply(new CardResponseFunction.Params<>(answer.getData()));

        CardData card = ((CardDetailsData) decrypted.getData()).getCardData();
        assertEquals("4564123456781234", card.getPan());
        assertEquals("Alex Citizen", card.getName());
        assertEquals("123", card.getCvv());
        assertEquals("12/29", card.getExpiryDate());
    }

    @Test
    public void cardDetailsSignedWithAnExpiredIssuerKeyAreRefused() throws Exception {
        fetchAndStoreToken(true);
        // The issuer key is rotated after the token is stored; the fetch still succeeds, and the
        // refusal comes when the answer is checked.
        idc.rotateIssuerKey();

        ApiResult<?> answer = fetchCardDetails();
        assertEquals(Status.SUCCESS, answer.getStatus());
        try {
            new CardResponseFunction<>(holder).apply(new CardResponseFunction.Params<>(answer.getData()));
            fail("the answer of an expired issuer key was accepted");
        } catch (CryptoException expected) {
            // A refused answer is left with no card data.
            assertNull(((CardDetailsData) answer.getData()).getCardData());
        }
    }
}
