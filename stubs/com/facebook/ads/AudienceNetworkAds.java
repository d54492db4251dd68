// Stand-in for the start of Meta Audience Network (see RewardedVideoAd.java): it starts for the
// placements it is given, and fails without any.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

/**
 * Initialization starts nothing and ignores the mediation service: on the main thread it only
 * reports success when placement ids were given and failure otherwise.
 */
public class AudienceNetworkAds {
    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static class InitSettingsBuilder {
        private List<String> placementIds = new ArrayList<>();
        private InitListener listener;

        public InitSettingsBuilder withPlacementIds(List<String> placementIds) {
            this.placementIds = placementIds;
            return this;
        }

        public InitSettingsBuilder withMediationService(String mediationService) {
            return this;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            boolean success = !placementIds.isEmpty();
            String message = success ? "Initialized" : "No placement ids";
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(new InitResult() {
                @Override
                public boolean isSuccess() {
                    return success;
                }

                @Override
                public String getMessage() {
                    return message;
                }
            }));
        }
    }
}
