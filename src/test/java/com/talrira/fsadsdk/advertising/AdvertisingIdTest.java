/*
 * Checks that the ad manager reads the advertising id and its limit-ad-tracking flag. For every
 * test in the class, Play services is replaced by the PlayServices shadow. A first manager asks
 * for the id and is waited on until it has one. A second manager, built afterwards without asking,
 * is expected to report the same id and flag, so the values outlive the manager that read them.
 */
package com.talrira.fsadsdk.advertising;

import static com.talrira.fsadsdk.advertising.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Objects;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdvertisingIdTest.PlayServices.class)
public class AdvertisingIdTest {

    /**
     * Google Play services' answer on a device where the user limited ad tracking; like Play services, it refuses a
     * null context.
     */
    @Implements(AdvertisingIdClient.class)
    public static class PlayServices {
        @Implementation
        public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            Objects.requireNonNull(context);
            // The true here is the limit-ad-tracking flag that both managers are later expected to
            // report.
            return new AdvertisingIdClient.Info("38400000-8cf0-11bd-b23e-10b96e40000d", true);
        }
    }

    @Test
    public void theAdvertisingIdAndItsLimitAreReadAndKept() throws Exception {
        Host host = new Host();
        AdManager ads = host.ads().withAdvertisingId();
        // The id arrives asynchronously. waitFor idles the main looper until it is non-empty, and
        // gives up with an AssertionError after ten seconds.
        waitFor(() -> !ads.getAdvertisingId().isEmpty());
        Host.start(ads);
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", ads.getAdvertisingId());
        assertTrue(ads.isLimitAdTrackingEnabled());

        // This manager is started without withAdvertisingId, so its id can only come from what the
        // first manager read.
        AdManager next = Host.start(host.ads());
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", next.getAdvertisingId());
        assertTrue(next.isLimitAdTrackingEnabled());
        // Both managers are finished together so that no task left by either can act in the next
        // test.
        host.finish(ads, next);
    }
}
