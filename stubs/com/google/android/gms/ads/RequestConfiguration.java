// Stand-in for Google Mobile Ads' global request configuration (see MobileAds.java): the test devices
// and whether requests are treated as directed at children.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the test devices and the child-directed tag are kept; the public class also carries the max
 * ad content rating and under-age settings, which this class and its toBuilder lack.
 */
public final class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    private final List<String> testDeviceIds;
    private final int tagForChildDirectedTreatment;

    private RequestConfiguration(Builder builder) {
        testDeviceIds = builder.testDeviceIds;
        tagForChildDirectedTreatment = builder.tagForChildDirectedTreatment;
    }

    public List<String> getTestDeviceIds() {
        return testDeviceIds;
    }

    public int getTagForChildDirectedTreatment() {
        return tagForChildDirectedTreatment;
    }

    public Builder toBuilder() {
        return new Builder().setTestDeviceIds(testDeviceIds).setTagForChildDirectedTreatment(tagForChildDirectedTreatment);
    }

    public static final class Builder {
        private List<String> testDeviceIds = new ArrayList<String>();
        private int tagForChildDirectedTreatment = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = new ArrayList<String>(testDeviceIds);
            return this;
        }

        public Builder setTagForChildDirectedTreatment(int tag) {
            tagForChildDirectedTreatment = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
