// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.promocodes;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Each user claims a code once, while it is open and not used up. */
public final class PromoCode {
    @Key("code") public final String code;
    @Key("data") public final Map<String, String> data;
    @Key("maxClaimCount") public final int maxClaimCount;
    @Key("claimCount") public int claimCount;
    @Key("startDate") public final Date startDate;
    @Key("endDate") public final Date endDate;
    private final Set<String> claimedBy = new HashSet<>();

    public PromoCode(PromoCodeContent content) {
        code = content.code == null || content.code.isEmpty()
                ? UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.ROOT) : content.code;
        data = content.data;
        maxClaimCount = content.maxClaimCount;
        startDate = content.startDate;
        endDate = content.endDate;
    }

    public PromoCode claim(String userId) {
        Date now = new Date();
        if (startDate != null && now.before(startDate) || endDate != null && now.after(endDate)) {
            throw new IllegalArgumentException("The promo code " + code + " is not open");
        }
        if (maxClaimCount > 0 && claimCount >= maxClaimCount) {
            throw new IllegalArgumentException("The promo code " + code + " is used up");
        }
        if (!claimedBy.add(userId)) throw new IllegalArgumentException("The promo code " + code + " is claimed already");
        claimCount++;
        return this;
    }
}
