package com.talrira.fsadsdk.advertising.Comparators;

import com.talrira.fsadsdk.advertising.providers.Interstitials.InterstitialProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders interstitial providers as AdProviderComparator orders banner providers.
 */
public class InterstitialProviderComparator implements Comparator<InterstitialProvider> {
    private final List<String> priority = new ArrayList<String>();

    public InterstitialProviderComparator(String priorityList) {
        for (String name : priorityList.split(",")) {
            priority.add(name.trim());
        }
    }

    private int rank(String name) {
        int index = priority.indexOf(name);
        return index < 0 ? priority.size() : index;
    }

    @Override
    public int compare(InterstitialProvider first, InterstitialProvider second) {
        return rank(first.getName()) - rank(second.getName());
    }

    /** A sorted copy of the list. */
    public List<InterstitialProvider> sort(List<InterstitialProvider> providers) {
        List<InterstitialProvider> sorted = new ArrayList<InterstitialProvider>(providers);
        Collections.sort(sorted, this);
        return sorted;
    }
}
