/*
 * Runs AdManager against the Host's local ad server to check what the start-up exchange stores and
 * how cross promotions are offered. A manager's manage call sends the start-up request, and the
 * server's provider list and settings then decide provider order and install rewards. Later
 * managers in the same test read what earlier ones saved. The promotion tests let the server hand
 * out JSON promotions, wait for the dialog that Robolectric records and click its buttons by
 * resource name.
 */
package com.talrira.fsadsdk.advertising;

import static com.talrira.fsadsdk.advertising.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.talrira.fsadsdk.advertising.providers.AdProviderAdmob;
import com.talrira.fsadsdk.advertising.providers.AdProviderMoPub;
import com.talrira.fsadsdk.server.LocalAdServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigurationTest {

    /**
     * Builds one promotion in the server's JSON form. The identifier shapes the title and guid,
     * the click URL is a market link to the target package, and the image is fetched from this
     * server. Every promotion carries a reward of 50 and the type "reward", which a test may
     * overwrite.
     */
    private static JSONObject promotion(LocalAdServer server, String identifier, int position, int startCount,
            String targetPackage) throws Exception {
        return new JSONObject().put("title", "Title of " + identifier).put("dialog_title", "New game")
                .put("description", "About " + identifier).put("click_url", "market://details?id=" + targetPackage)
                .put("promotion_image", server.url("promo.png")).put("guid", "guid-" + identifier)
                .put("identifier", identifier).put("image_data", "").put("active", true).put("position", position)
                .put("start_count", startCount).put("targetPackageName", targetPackage).put("reward", 50)
                .put("type", "reward");
    }

    /**
     * Waits until Robolectric's most recent dialog exists and is showing, then returns it.
     */
    private static Dialog shownDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Looks the view id up by name in the app's resources; an unknown name gives 0.
     */
    private static int id(Host host, String name) {
        return host.activity.getResources().getIdentifier(name, "id", host.activity.getPackageName());
    }

    @Test
    public void startUpConfigurationIsStoredAndUsed() throws Exception {
        Host host = new Host();
        host.server.setProviders("mopub,admob");
        // These settings enable the install reward for one package with an amount of 30, which the
        // first manager must turn into a pending reward.
        host.server.addSetting("reward.install.on", "1");
        host.server.addSetting("reward.install.package", "com.example.partner");
        host.server.addSetting("reward.install.com.example.partner.amount", "30");
        AdManager first = host.ads(new AdProviderAdmob("admob-unit"), new AdProviderMoPub("mopub-unit", "mopub-unit"));
        first.manage();
        waitFor(() -> first.getPendingInstallRewards().size() == 1);
        assertEquals("com.example.partner", first.getPendingInstallRewards().get(0).getId());
        assertEquals(30, first.getPendingInstallRewards().get(0).getAmount());
        // The first start-up request is a JSON body whose data object carries the app's package
        // name and platform.
        JSONObject request = new JSONObject(host.server.requests("api/startup_request").get(0)).getJSONObject("data");
        assertEquals("com.talrira.benjibananas", request.getString("package_name"));
        assertEquals("android", request.getString("platform"));
        // Waiting here lets the received priorities be saved before the next manager reads them.
        waitFor(() -> first.mReceivedPriorities);

        // Built again with admob listed first; withGetRequest makes the next start-up request go
        // out as a query string.
        AdManager next = host.ads(new AdProviderAdmob("admob-unit"), new AdProviderMoPub("mopub-unit", "mopub-unit"))
                .withGetRequest();
        next.manage();
        // Checked straight after manage, before any response arrives, so the priorities saved by
        // the first run are applied before the server answers.
        assertEquals("mopub", next.mAdProviders.get(0).getName());
        waitFor(() -> next.mReceivedPriorities);
        // The second request's parameters include startCount=1.
        assertTrue(host.server.requests("api/startup_request").get(1).startsWith(
                "jsonver=2&package_name=com.talrira.benjibananas&locale=US&version=1&platform=android&startCount=1"));
        host.finish(first, next);
    }

    @Test
    public void aFailedStartUpRequestKeepsTheSavedPriorities() throws Exception {
        Host host = new Host();
        host.server.setProviders("mopub,admob");
        AdManager first = host.ads(new AdProviderAdmob("admob-unit"), new AdProviderMoPub("mopub-unit", "mopub-unit"));
        first.manage();
        waitFor(() -> first.mReceivedPriorities);

        AdManager failed = host.ads(new AdProviderAdmob("admob-unit"), new AdProviderMoPub("mopub-unit", "mopub-unit"))
                .withBaseServerAddress(host.server.url("down/"));
        failed.manage();
        waitFor(() -> failed.mReceivedPriorities);

        AdManager next = host.ads(new AdProviderAdmob("admob-unit"), new AdProviderMoPub("mopub-unit", "mopub-unit"));
        next.manage();
        // mopub still leads, so the failed request left the saved order in place.
        assertEquals("mopub", next.mAdProviders.get(0).getName());
        waitFor(() -> next.mReceivedPriorities);
        host.finish(first, failed, next);
    }

    @Test
    public void anAcceptedCrossPromotionOpensItsLinkAndQueuesItsReward() throws Exception {
        Host host = new Host();
        // Adds one active promotion at position 1 with a start count of 0; the image it names is
        // served on the next line.
        host.server.addPromotion(promotion(host.server, "partner-game", 1, 0, "com.example.partner"));
        host.server.addFile("promo.png", Host.image());
        AdManager ads = host.ads();
        Host.start(ads);
        Dialog dialog = shownDialog();
        assertEquals("Title of partner-game", ((TextView) dialog.findViewById(id(host, "apprelease_app_name"))).getText());
        // The promotion image is requested from the server exactly once.
        waitFor(() -> host.server.count("api/promotion_image") == 1);

        // Accepting the promotion must close the dialog, open its market link, report a click and
        // queue its reward of 50.
        dialog.findViewById(id(host, "apprelease_button_yes")).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.partner", store.getDataString());
        waitFor(() -> host.server.count("api/promotion_click") == 1);
        List<Reward> rewards = ads.getPendingInstallRewards();
        assertEquals(1, rewards.size());
        assertEquals(50, rewards.get(0).getAmount());
        // Marking the reward as granted empties the pending list.
        ads.updateRewardsStatus(rewards);
        assertTrue(ads.getPendingInstallRewards().isEmpty());

        // Accepted once, the promotion is not offered again.
        ads.onResume();
        // Robolectric counts every dialog shown during the test, so a count of one means onResume
        // opened none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        host.finish(ads);
    }

    @Test
    public void onlyAnEligiblePromotionIsOfferedAndNeverEndsIt() throws Exception {
        Host host = new Host();
        // Registers the package as installed with Robolectric's package manager, so a promotion
        // for it targets an app that is already present.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(host.activity.getPackageManager()).installPackage(installed);
        // The first promotion asks for a start count of 5 and the second targets the installed
        // package. The dialog must show the third, so both earlier ones are passed over at this
        // start.
        host.server.addPromotion(promotion(host.server, "later", 1, 5, "com.example.later"));
        host.server.addPromotion(promotion(host.server, "installed", 2, 0, "com.example.installed"));
        host.server.addPromotion(promotion(host.server, "eligible", 3, 0, "com.example.eligible"));
        AdManager ads = host.ads();
        Host.start(ads);
        Dialog dialog = shownDialog();
        assertEquals("Title of eligible", ((TextView) dialog.findViewById(id(host, "apprelease_app_name"))).getText());
        // Declining for good closes the dialog without queuing a reward, and a later resume shows
        // no dialog.
        dialog.findViewById(id(host, "apprelease_button_never")).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ads.getPendingInstallRewards().isEmpty());
        ads.onResume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        host.finish(ads);
    }

    @Test
    public void aPromotionOfAnUnknownTypeIsStillOffered() throws Exception {
        Host host = new Host();
        // The same promotion with its type overwritten to "video"; it must still reach the dialog.
        host.server.addPromotion(promotion(host.server, "partner-game", 1, 0, "com.example.partner").put("type", "video"));
        AdManager ads = host.ads();
        Host.start(ads);
        Dialog dialog = shownDialog();
        assertEquals("Title of partner-game", ((TextView) dialog.findViewById(id(host, "apprelease_app_name"))).getText());
        host.finish(ads);
    }
}
