/*
 * Ranks interstitial providers by name using the rank method of an AdProviderComparator it holds,
 * so both comparators parse the priority list the same way.
 */
package com.talrira.fsadsdk.advertising.Comparators;

import com.talrira.fsadsdk.advertising.providers.Interstitials.InterstitialProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders interstitial providers by the same priority list as AdProviderComparator orders banner providers.
 */
public class InterstitialProviderComparator implements Comparator<InterstitialProvider> {
    private final AdProviderComparator byName;

    public InterstitialProviderComparator(String priorityList) {
        byName = new AdProviderComparator(priorityList);
    }

    @Override
    public int compare(InterstitialProvider first, InterstitialProvider second) {
        // A rank is the name's index, or the list size for names not in the list; for "a,b", a
        // gives 0, b 1 and c 2, so a sorts first.
        return byName.rank(first.getName()) - byName.rank(second.getName());
    }

    /** A sorted copy of the list. */
    public List<InterstitialProvider> sort(List<InterstitialProvider> providers) {
        List<InterstitialProvider> sorted = new ArrayList<InterstitialProvider>(providers);
        Collections.sort(sorted, this);
        return sorted;
    }
}
