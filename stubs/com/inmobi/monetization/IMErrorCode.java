// Stand-in for InMobi's request errors (see IMBanner.java).
package com.inmobi.monetization;

public enum IMErrorCode {
    INVALID_REQUEST
}
