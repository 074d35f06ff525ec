/*
 * Checks that BroadcastFilter, built for one device (OS 30, app 9.49, maker "Acme", model "Phone
 * 5", brand BSA, Android phone), returns the first message whose targeting holds and otherwise
 * moves on to the next. Each case goes through pick, which parses a two-message result: a targeted
 * message carrying the given criteria, then a message with none. The returned title shows whether
 * the targeted one was accepted.
 */
package com.dorrifen.banking.broadcast.services.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.core.JsonMapperBuilder;

import com.dorrifen.banking.broadcast.services.constant.Brand;
import com.dorrifen.banking.broadcast.services.constant.Platform;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BroadcastFilterTest {

    /**
     * The device every criterion string below is matched against.
     */
    private final BroadcastFilter filter = new BroadcastFilter.Builder()
            .osVersion(30)
            .appVersion("9.49")
            .deviceType(new DeviceType.Builder().manufacturer("Acme").model("Phone 5").build())
            .brand(Brand.BSA)
            .platform(Platform.ANDROID_PHONE)
            .build();

    /** The title of the message the filter picks from one message with these criteria, then an untargeted fallback. */
    private String pick(String criteria) throws Exception {
        // The criteria text is spliced in right after the title, so it must be empty or start with
        // a comma. The fallback has no targeting fields, so it is picked whenever the first
        // message is rejected.
        String json = "{\"messages\":[{\"messageTitle\":\"targeted\"" + criteria + "},{\"messageTitle\":\"fallback\"}]}";
        // Parsed with the app's own JSON mapper, so the keys written in the test strings must
        // match BroadcastMessageResult's mapping.
        BroadcastMessageResult result = new JsonMapperBuilder().build()
                .read(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), BroadcastMessageResult.class);
        return filter.getBroadcastMessage(result).getMessageTitle();
    }

    @Test
    public void eachCriterionMustHold() throws Exception {
        // With no criteria the targeted message wins: absent lists and bounds restrict nothing.
        assertEquals("targeted", pick(""));
        // All criteria hold at once. The platform list needs only to contain the device's
        // platform, min and max 30 show both bounds are inclusive, and "acme" with no model
        // matches "Acme" of any model, ignoring case.
        assertEquals("targeted", pick(",\"platforms\":[\"IOS_PHONE\",\"ANDROID_PHONE\"],\"brands\":[\"BSA\"],\"appVersions\":[\"9.49\"]"
                + ",\"minOsVersion\":30,\"maxOsVersion\":30,\"devices\":[{\"manufacturer\":\"acme\"}]"));
        assertEquals("fallback", pick(",\"platforms\":[\"IOS_PHONE\"]"));
        assertEquals("fallback", pick(",\"brands\":[\"STG\"]"));
        assertEquals("fallback", pick(",\"appVersions\":[\"9.48\"]"));
        // 31 is above the device's 30, so the lower bound rejects it.
        assertEquals("fallback", pick(",\"minOsVersion\":31"));
        // 29 is below 30, so the upper bound rejects it.
        assertEquals("fallback", pick(",\"maxOsVersion\":29"));
        assertEquals("fallback", pick(",\"devices\":[{\"manufacturer\":\"Other\"}]"));
        // The manufacturer matches but the model does not, so the whole device entry fails.
        assertEquals("fallback", pick(",\"devices\":[{\"manufacturer\":\"Acme\",\"model\":\"Phone 4\"}]"));
        // Device entries are any-of: the second one matches, since "phone 5" equals "Phone 5" when
        // case is ignored.
        assertEquals("targeted", pick(",\"devices\":[{\"manufacturer\":\"Other\"},{\"manufacturer\":\"Acme\",\"model\":\"phone 5\"}]"));
    }

    @Test
    public void noResultOrNoMatchGivesNoMessage() throws Exception {
        // A null result gives null rather than an exception.
        assertNull(filter.getBroadcastMessage(null));
        BroadcastMessageResult none = new JsonMapperBuilder().build().read(new ByteArrayInputStream(
                "{\"messages\":[{\"messageTitle\":\"x\",\"brands\":[\"BOM\"]}]}".getBytes(StandardCharsets.UTF_8)),
                BroadcastMessageResult.class);
        // The only message targets another brand and there is no fallback, so nothing is returned.
        assertNull(filter.getBroadcastMessage(none));
    }
}
