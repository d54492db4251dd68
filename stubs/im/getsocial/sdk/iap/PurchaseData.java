// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.iap;

import im.getsocial.sdk.json.serializer.Key;

public final class PurchaseData {
    @Key("productId") public String productId;
    @Key("price") public double price;
    @Key("priceCurrency") public String priceCurrency;
}
