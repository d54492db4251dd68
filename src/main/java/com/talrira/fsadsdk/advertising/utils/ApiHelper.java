package com.talrira.fsadsdk.advertising.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URLs on the ad server. Each takes the server's base address (ending in "/") and ends with the
 * manager's extra request parameters, a query fragment such as "&networkMcc=244".
 */
public class ApiHelper {

    static String encode(Object value) {
        try {
            return URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The GET form of the start-up request, with the fields of the POST form. */
    public static String getStartUpRequestUrl(String base, String packageName, String country, String version,
            String platform, int startCount, int startCountThisVersion, String extraParams) {
        return base + "api/startup_request?jsonver=2&package_name=" + encode(packageName) + "&locale=" + encode(country)
                + "&version=" + encode(version) + "&platform=" + encode(platform) + "&startCount=" + startCount
                + "&currentversionstartcount=" + startCountThisVersion + extraParams;
    }

    /** Counts one showing of a promotion's image. */
    public static String getPromotionsImageUrl(String base, String guid, String image, String country, String platform,
            String extraParams) {
        return base + "api/promotion_image?guid=" + encode(guid) + "&image=" + encode(image) + "&locale="
                + encode(country) + "&platform=" + encode(platform) + extraParams;
    }

    /** Counts one accepted promotion. */
    public static String getPromoIncrementUrl(String base, String guid, String country, String platform,
            String extraParams) {
        return base + "api/promotion_click?guid=" + encode(guid) + "&locale=" + encode(country) + "&platform="
                + encode(platform) + extraParams;
    }

    /** Counts one served house ad image. */
    public static String getAdvertImageUrl(String base, String guid, String image, String country, String platform,
            String extraParams) {
        return base + "api/advert_image?guid=" + encode(guid) + "&image=" + encode(image) + "&locale="
                + encode(country) + "&platform=" + encode(platform) + extraParams;
    }

    /** Counts one click on a house ad. */
    public static String getAdIncrementUrl(String base, String guid, String country, String platform,
            String extraParams) {
        return base + "api/advert_click?guid=" + encode(guid) + "&locale=" + encode(country) + "&platform="
                + encode(platform) + extraParams;
    }

    /** The house ad campaigns for this app, as JSON: {"campaigns":[...]}. */
    public static String getCampaignsUrl(String base, String packageName, String country, String platform,
            int startCount, String extraParams) {
        return base + "api/campaigns?package_name=" + encode(packageName) + "&locale=" + encode(country) + "&platform="
                + encode(platform) + "&startCount=" + startCount + extraParams;
    }

    /** Reports the impressions and clicks of one banner provider since the last report. */
    public static String getStatisticsUrl(String base, String packageName, String provider, int impressions,
            int clicks, String platform, String extraParams) {
        return base + "api/ad_statistics?package_name=" + encode(packageName) + "&provider=" + encode(provider)
                + "&impressions=" + impressions + "&clicks=" + clicks + "&platform=" + encode(platform) + extraParams;
    }
}
