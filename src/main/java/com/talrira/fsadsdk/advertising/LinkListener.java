package com.talrira.fsadsdk.advertising;

/**
 * Lets the embedding app vet and open the links of house ads and cross promotions.
 */
public interface LinkListener {
    /** False keeps an ad or promotion with this link from being shown. */
    boolean canShowAdWithLink(String url);

    /** True when the app opened the link itself; false lets the SDK open it in a view intent. */
    boolean clickAdWithLink(String url);
}
