/*
 * Tests house ads: campaigns the local server offers, shown as an ImageView in Host's layout. The
 * first test shows one campaign and keeps the same view across hide and show. On click it passes
 * the link to the LinkListener, opens it, and reports the click. The second test starts three
 * fresh hosts with a campaign limited to one showing and expects its image on the first start but
 * not the third. The third test points the first house ad provider at the server by a system
 * property and expects the campaign matching the device's locale.
 */
package com.talrira.fsadsdk.advertising;

import static com.talrira.fsadsdk.advertising.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.talrira.fsadsdk.advertising.providers.AdProviderFs;
import com.talrira.fsadsdk.advertising.providers.AdProviderTalrira;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    private static final String LINK = "market://details?id=com.example.partner";

    /**
     * Builds a host whose server holds one image and a single campaign that points at it, for this
     * app's package and the given locale.
     */
    private static Host hostWithCampaign(String locale) throws Exception {
        Host host = new Host();
        host.server.addFile("spring.png", Host.image());
        host.server.addCampaign(new JSONObject().put("identifier", "spring").put("guid", "guid-spring")
                .put("click_url", LINK).put("ad_image", host.server.url("spring.png")).put("display_time", 30)
                .put("appid", "com.talrira.benjibananas").put("locale", locale));
        return host;
    }

    /** Hides and shows the ads as the app does; the house ad's image goes and comes back with them. */
    private static void hideAndShow(Host host, AdManager ads, ImageView ad) {
        ads.hideAds();
        waitFor(() -> host.shown(ImageView.class) == null);
        ads.showAds();
        // Waiting for the very same view, not just any image, checks that the ad is shown again
        // rather than rebuilt.
        waitFor(() -> host.shown(ImageView.class) == ad);
    }

    @Test
    public void aCampaignFromTheServerIsShownAndItsServeAndClickAreCounted() throws Exception {
        Host host = hostWithCampaign("US");
        final List<String> clicked = new ArrayList<>();
        LinkListener links = new LinkListener() {
            public boolean canShowAdWithLink(String url) { return true; }
            // ArrayList.add always returns true, so this records the url and returns false. The
            // test then also expects the link to be opened as an activity.
            public boolean clickAdWithLink(String url) { return clicked.add(url) && false; }
        };
        AdManager ads = Host.start(host.ads(new AdProviderFs(links)));
        ads.showAds();
        // Waits until the server has had exactly one advert_image request, then expects the shown
        // view to hold a drawable.
        waitFor(() -> host.server.count("api/advert_image") == 1);
        ImageView ad = host.shown(ImageView.class);
        assertNotNull(ad.getDrawable());
        hideAndShow(host, ads, ad);

        ad.performClick();
        assertEquals(List.of(LINK), clicked);
        assertEquals(LINK, shadowOf(host.activity).getNextStartedActivity().getDataString());
        waitFor(() -> host.server.count("api/advert_click") == 1);
        // The click report is expected as form fields carrying the campaign's guid, a locale and
        // the platform.
        assertEquals("guid=guid-spring&locale=US&platform=android", host.server.requests("api/advert_click").get(0));
        host.finish(ads);
    }

    @Test
    public void aCampaignPastItsShowLimitGivesWayToTheNextOnLaterStarts() throws Exception {
        // shown[i] counts how often the spring image was served during the i-th start.
        int[] shown = new int[3];
        for (int start = 0; start < shown.length; start++) {
            // Each start gets a new Host and a new server, so the spent show limit must be kept by
            // the SDK rather than by the server.
            Host host = new Host();
            host.server.addFile("spring.png", Host.image());
            host.server.addFile("summer.png", Host.image());
            host.server.addCampaign(new JSONObject().put("identifier", "spring").put("guid", "guid-spring")
                    .put("click_url", LINK).put("ad_image", host.server.url("spring.png")).put("max_show_times", 1));
            host.server.addCampaign(new JSONObject().put("identifier", "summer").put("guid", "guid-summer")
                    .put("click_url", LINK).put("ad_image", host.server.url("summer.png")));
            // A null LinkListener is passed here; no click happens in this test.
            AdManager ads = Host.start(host.ads(new AdProviderFs(null)));
            ads.showAds();
            waitFor(() -> host.server.count("api/advert_image") == 1);
            shown[start] = host.server.count("spring.png");
            host.finish(ads);
        }
        assertEquals(1, shown[0]);
        // The first start serves spring once. By the third start spring is past its max_show_times
        // of 1 and is no longer fetched. The second start is not asserted.
        assertEquals(0, shown[2]);
    }

    @Test
    public void theFirstHouseAdProviderShowsTheAdOfTheServerItIsPointedAt() throws Exception {
        // The first campaign is for another locale; the server gives the one for the device's.
        Host host = hostWithCampaign("FR");
        // This link belongs to the second, US campaign, which reuses the spring image.
        String link = "market://details?id=com.example.summer";
        host.server.addCampaign(new JSONObject().put("click_url", link).put("ad_image", host.server.url("spring.png"))
                .put("appid", "com.talrira.benjibananas").put("locale", "US"));
        // The property points the provider at the local server and is cleared before finish, so
        // later tests do not inherit it.
        System.setProperty("fsadsdk.adserver", host.server.address());
        AdManager ads = Host.start(host.ads(new AdProviderTalrira()));
        ads.showAds();
        waitFor(() -> host.shown(ImageView.class) != null);
        // Exactly one request to requestad.php is expected for showing the ad.
        assertEquals(1, host.server.count("mobileads/requestad.php"));
        hideAndShow(host, ads, host.shown(ImageView.class));

        host.shown(ImageView.class).performClick();
        // Opening this link rather than LINK confirms that the second campaign is the one shown.
        assertEquals(link, shadowOf(host.activity).getNextStartedActivity().getDataString());
        System.clearProperty("fsadsdk.adserver");
        host.finish(ads);
    }
}
