// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.promocodes;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Date;
import java.util.Map;

/** A code left empty is made; a max claim count of 0 means no limit; the dates bound when it can be claimed. */
public final class PromoCodeContent {
    @Key("code") public String code;
    @Key("data") public Map<String, String> data;
    @Key("maxClaimCount") public int maxClaimCount;
    @Key("startDate") public Date startDate;
    @Key("endDate") public Date endDate;
}
