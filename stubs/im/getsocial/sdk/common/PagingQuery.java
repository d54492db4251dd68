// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.common;

public final class PagingQuery<Q> extends SimplePagingQuery {
    public final Q query;

    public PagingQuery(Q query) {
        this.query = query;
    }
}
