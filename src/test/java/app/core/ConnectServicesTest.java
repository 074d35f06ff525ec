/*
 * Exercises the connect services against a local BankBackEnd: the category menu loaded through
 * CategoriesPresenterImpl, calls placed through ConnectNavigation.placeCallWithLink, and the call
 * region resolved from geocoded addresses. Before each test the app is switched to the STUB
 * environment, with its custom host set to the back end's address, and a session opened on the
 * back end is stored in SessionData through ModelRegistry. After each test that entry is removed
 * and the back end is closed. The helpers turn the asynchronous callbacks into blocking calls with
 * a CountDownLatch and an AtomicReference. Tests edit the back end's data through ConnectEndpoints
 * to reach other branches.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Address;

import com.dorrifen.banking.commons.transaction.WBGError;
import com.dorrifen.banking.services.event.ServiceEvent;
import com.dorrifen.banking.sgb.connect.services.model.PlaceCallResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.felix.enums.CallRegion;
import org.qualaro.bank.felix.enums.CallTokenError;
import org.qualaro.bank.felix.model.CallIntentMenuCategoryDMO;
import org.qualaro.bank.felix.model.CallIntentMenuItemDMO;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.bank.BankBackEnd;
import standin.bank.ConnectEndpoints;

/** Connect's services against the stand-in: the connect content, the phone token and the region. */
@RunWith(RobolectricTestRunner.class)
public class ConnectServicesTest {

    private BankBackEnd backEnd;

    @Before
    public void pointTheAppAtTheStandIn() throws Exception {
        backEnd = BankBackEnd.start();
        // The environment preference holds the enum's ordinal, not its name.
        PreferencesHelper.preferences.putInt(DefaultSharedPrefConstants.KEY_ENVIRONMENT, EnvironmentConfig.STUB.ordinal());
        PreferencesHelper.putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST,
                "http://" + backEnd.getHost() + ":" + backEnd.getPort());
        // The session id is stored as bytes in SessionData.CHARSET, the same encoding used when a
        // test later swaps in an expired id.
        ModelRegistry.getOrCreate(SessionData.class).sessionId =
                backEnd.getData().openSession("12345678").getBytes(SessionData.CHARSET);
    }

    @After
    public void stop() {
        // Removed so that the next test starts without a session.
        ModelRegistry.remove(SessionData.class);
        backEnd.close();
    }

    private static List<CallIntentMenuCategoryDMO> load(CallRegion region) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<List<CallIntentMenuCategoryDMO>> result = new AtomicReference<>();
        // The first argument is null; the callback may come on another thread, hence the latch and
        // AtomicReference.
        new CategoriesPresenterImpl().loadCategories(null, region, categories -> {
            result.set(categories);
            done.countDown();
        });
        // Fails the test if no answer arrives within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    private PlaceCallResponse placeCall(String callIntentId, CallRegion region) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<PlaceCallResponse> result = new AtomicReference<>();
        ConnectNavigation.placeCallWithLink(callIntentId, region, new ServiceCallback<PlaceCallResponse>() {
            @Override
            public void onResponse(ServiceEvent<PlaceCallResponse> event) {
                result.set(event.getObject());
                done.countDown();
            }

            @Override
            public void onFailure() {
                // On failure the latch is released with no result, so placeCall returns null.
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    private static CallTokenError firstError(PlaceCallResponse response) {
        List<WBGError> errors = response.getErrors();
        // getByName maps the first error's code to a CallTokenError; a code with no constant gives
        // null, as the "no-such-line" case shows.
        return CallTokenError.getByName(errors.get(0).getCode());
    }

    @Test
    public void categoriesOfTheRegionWithHoursAndLinks() throws Exception {
        List<CallIntentMenuCategoryDMO> categories = load(CallRegion.DOMESTIC);
        assertEquals(2, categories.size());
        assertEquals("Cards", categories.get(0).getHeading());
        CallIntentMenuItemDMO loans = categories.get(1).getItems().get(0);
        assertEquals("home-loans", loans.getCallIntentId());
        assertEquals("Mon-Fri 08:00-20:00", loans.getBusinessHours());
        assertTrue(loans.getOutOfHoursMessage().contains("Monday to Friday"));
        assertEquals("compassapp://cards?action=block",
                categories.get(0).getItems().get(0).getSelfServeItems().get(0).getCompassAppUrl());

        // Edits the back end's "os" category list in place; the next OVERSEAS load must then
        // return one category.
        ConnectEndpoints.of(backEnd.getData()).categories.get("os").remove(1);
        assertEquals(1, load(CallRegion.OVERSEAS).size());
    }

    @Test
    public void openLineGivesTheNumberAndAFreshToken() throws Exception {
        PlaceCallResponse response = placeCall("card-lost", CallRegion.OVERSEAS);
        assertTrue(response.getErrors().isEmpty());
        assertEquals("OPEN", response.getContactCentreStatus());
        assertEquals("+61291234567", response.getPhoneNumber());
        // The token has six characters and is registered in the back end's token map.
        assertEquals(6, response.getToken().length());
        assertNotNull(ConnectEndpoints.of(backEnd.getData()).tokens.get(response.getToken()));
    }

    @Test
    public void errorCodesAndClosedLines() throws Exception {
        assertEquals(CallTokenError.E70000005, firstError(placeCall("home-loans", CallRegion.OVERSEAS)));
        PlaceCallResponse unknown = placeCall("no-such-line", CallRegion.DOMESTIC);
        // For an unknown intent the raw code is E70000001, but getByName has no constant for it,
        // so firstError returns null.
        assertEquals("E70000001", unknown.getErrors().get(0).getCode());
        assertNull(firstError(unknown));

        // Business hours of "00:00-00:00" make the line report CLOSED, and no token is issued.
        ConnectEndpoints.of(backEnd.getData()).intent("card-lost").businessHours = "00:00-00:00";
        PlaceCallResponse closed = placeCall("card-lost", CallRegion.DOMESTIC);
        assertEquals("CLOSED", closed.getContactCentreStatus());
        assertNull(closed.getToken());

        // Replaces the session with the bytes of "expired"; the call must then fail with
        // E70000010.
        ModelRegistry.getOrCreate(SessionData.class).sessionId = "expired".getBytes(SessionData.CHARSET);
        assertEquals(CallTokenError.E70000010, firstError(placeCall("card-lost", CallRegion.DOMESTIC)));
    }

    private static Address address(String countryCode) {
        Address address = new Address(Locale.ENGLISH);
        address.setCountryCode(countryCode);
        return address;
    }

    @Test
    public void regionOfTheGeocodedAddresses() {
        // A list containing AU gives DOMESTIC although AU is not first; a null code is passed over
        // in favour of GB; only null or empty codes, or no addresses at all, give UNKNOWN.
        assertEquals(CallRegion.DOMESTIC, ConnectNavigation.resolveRegion(Arrays.asList(address("NZ"), address("AU"))));
        assertEquals(CallRegion.OVERSEAS, ConnectNavigation.resolveRegion(Arrays.asList(address(null), address("GB"))));
        assertEquals(CallRegion.UNKNOWN, ConnectNavigation.resolveRegion(Arrays.asList(address(null), address(""))));
        assertEquals(CallRegion.UNKNOWN, ConnectNavigation.resolveRegion(Collections.emptyList()));
    }
}
