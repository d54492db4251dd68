// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see GetSocial.java).
// Events are written to the log, with a copy of their parameters, instead of being sent.
package im.getsocial.sdk;

import android.util.Log;

import im.getsocial.sdk.iap.PurchaseData;

import java.util.Map;
import java.util.TreeMap;

public final class Analytics {
    private Analytics() {
    }

    public static boolean trackCustomEvent(String name, Map<String, String> properties) {
        if (name == null || name.trim().isEmpty()) {
            return false;
        }
        Map<String, String> copy = properties == null ? new TreeMap<>() : new TreeMap<>(properties);
        Log.i("GetSocial", "trackCustomEvent " + name + " " + copy);
        return true;
    }

    /** A purchase needs a product id and a price in a three-letter currency code. */
    public static boolean trackPurchaseEvent(PurchaseData purchase) {
        if (purchase == null || purchase.productId == null || purchase.productId.trim().isEmpty()
                || purchase.priceCurrency == null || !purchase.priceCurrency.matches("[A-Z]{3}")) {
            return false;
        }
        Log.i("GetSocial", "trackPurchaseEvent " + purchase.productId + " " + purchase.price + " " + purchase.priceCurrency);
        return true;
    }
}
