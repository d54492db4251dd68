// Stand-in for Google Mobile Ads' query info, the signals a server sends with a bid request for Google:
// each generation gives a new query for its ad format, answered on the main thread's next turn.
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import java.util.UUID;

public final class QueryInfo {
    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public static void generate(Context context, final AdFormat format, AdRequest request, final QueryInfoGenerationCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new QueryInfo(format.name().toLowerCase() + ":" + UUID.randomUUID())));
    }
}
