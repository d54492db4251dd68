package com.talrira.fsadsdk.advertising.Comparators;

import com.talrira.fsadsdk.advertising.providers.AdProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders banner providers by the place of their name in a priority list such as
 * "admob,in_mobi,mopub". Providers the list does not name keep their order, after the named ones.
 */
public class AdProviderComparator implements Comparator<AdProvider> {
    private final List<String> priority = new ArrayList<String>();

    public AdProviderComparator(String priorityList) {
        for (String name : priorityList.split(",")) {
            priority.add(name.trim());
        }
    }

    int rank(String name) {
        int index = priority.indexOf(name);
        return index < 0 ? priority.size() : index;
    }

    @Override
    public int compare(AdProvider first, AdProvider second) {
        return rank(first.getName()) - rank(second.getName());
    }

    /** A sorted copy of the list. */
    public List<AdProvider> sort(List<AdProvider> providers) {
        List<AdProvider> sorted = new ArrayList<AdProvider>(providers);
        Collections.sort(sorted, this);
        return sorted;
    }
}
