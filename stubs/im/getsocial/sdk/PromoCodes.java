// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see GetSocial.java).
package im.getsocial.sdk;

import im.getsocial.sdk.promocodes.PromoCode;
import im.getsocial.sdk.promocodes.PromoCodeContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds promo codes in memory by code: create fails on a duplicate code, get and claim on an
 * unknown one; claim acts for the current user.
 */
public final class PromoCodes {
    private static final Map<String, PromoCode> codes = new HashMap<>();

    private PromoCodes() {
    }

    static synchronized void clear() {
        codes.clear();
    }

    public static void create(PromoCodeContent content, Callback<PromoCode> onSuccess, FailureCallback onFailure) {
        Calls.answer(onSuccess, onFailure, () -> {
            PromoCode code = new PromoCode(content);
            synchronized (PromoCodes.class) {
                if (codes.putIfAbsent(code.code, code) != null) {
                    throw new IllegalArgumentException("The promo code " + code.code + " exists");
                }
            }
            return code;
        });
    }

    private static synchronized PromoCode find(String code) {
        PromoCode found = codes.get(code);
        if (found == null) throw new IllegalArgumentException("No promo code " + code);
        return found;
    }

    public static void get(String code, Callback<PromoCode> onSuccess, FailureCallback onFailure) {
        Calls.answer(onSuccess, onFailure, () -> find(code));
    }

    public static void claim(String code, Callback<PromoCode> onSuccess, FailureCallback onFailure) {
        Calls.answer(onSuccess, onFailure, () -> {
            synchronized (PromoCodes.class) {
                return find(code).claim(GetSocial.getCurrentUser().getId());
            }
        });
    }
}
