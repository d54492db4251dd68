package com.talrira.fsadsdk.advertising;

/**
 * A banner slot in dp, with InMobi's code for that size (15 is 320x50, 11 is 728x90).
 */
public class BannerSize {
    final int width;
    final int height;
    final int inMobiSize;

    public BannerSize(int width, int height, int inMobiSize) {
        this.width = width;
        this.height = height;
        this.inMobiSize = inMobiSize;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
