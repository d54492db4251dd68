/*
 * Checks two rules of the SDK without a server: how a priority string orders ad providers, and how
 * pending install rewards are queued and retired.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.talrira.fsadsdk.advertising.Comparators.AdProviderComparator;
import com.talrira.fsadsdk.advertising.providers.AdProvider;
import com.talrira.fsadsdk.advertising.providers.AdProviderAdmob;
import com.talrira.fsadsdk.advertising.providers.AdProviderInMobi;
import com.talrira.fsadsdk.advertising.providers.AdProviderMoPub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    @Test
    public void providersFollowThePriorityAndUnnamedOnesKeepTheirOrderAfter() {
        // The providers are built in the order admob, in_mobi, mopub. The priority "mopub,admob"
        // names two of them, so those come first in its order, and in_mobi, which it does not
        // name, follows.
        List<AdProvider> providers = List.of(new AdProviderAdmob("a"), new AdProviderInMobi("i"), new AdProviderMoPub("m", "m"));
        List<String> sorted = new AdProviderComparator("mopub,admob").sort(providers).stream()
                .map(AdProvider::getName).collect(Collectors.toList());
        assertEquals(List.of("mopub", "admob", "in_mobi"), sorted);
    }

    @Test
    public void anInstallRewardIsQueuedOnceAndNotAgainAfterItIsGranted() {
        Context context = RuntimeEnvironment.getApplication();
        // Queuing the same package twice yields one pending reward.
        Reward.addPendingReward("com.example.partner", 30, context);
        Reward.addPendingReward("com.example.partner", 30, context);
        List<Reward> pending = Reward.getPendingInstallRewards(context);
        assertEquals(1, pending.size());
        // Marking the reward as granted removes it from the pending list, and queuing the package
        // again afterwards adds nothing.
        Reward.updateRewardsStatus(pending, context);
        Reward.addPendingReward("com.example.partner", 30, context);
        assertEquals(0, Reward.getPendingInstallRewards(context).size());
        assertNull(Reward.getPendingInstallReward(context, "com.example.partner"));
    }
}
