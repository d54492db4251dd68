// Stand-in for LevelPlay's waterfall settings of an ad format (see IronSource.java).
package com.ironsource.mediationsdk;

/**
 * Keeps only a floor; LevelPlay's builder also sets a ceiling, absent here.
 */
public class WaterfallConfiguration {
    final Double floor;

    private WaterfallConfiguration(Double floor) {
        this.floor = floor;
    }

    public static WaterfallConfiguration empty() {
        return new WaterfallConfiguration(null);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Double floor;

        public Builder setFloor(double floor) {
            this.floor = floor;
            return this;
        }

        public WaterfallConfiguration build() {
            return new WaterfallConfiguration(floor);
        }
    }
}
