// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.common;

import im.getsocial.sdk.json.serializer.Key;

import java.util.ArrayList;
import java.util.List;

/** A page: "next" is the index of its first entry, empty for the first page; a limit of 0 means 20. */
public class SimplePagingQuery {
    @Key("limit") private int limit;
    @Key("next") private String next = "";

    protected SimplePagingQuery() {
    }

    public static SimplePagingQuery simple(int limit) {
        return new SimplePagingQuery().withLimit(limit);
    }

    public SimplePagingQuery withLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public SimplePagingQuery next(String next) {
        this.next = next;
        return this;
    }

    public <T> PagingResult<T> page(List<T> entries) {
        int from = next == null || next.isEmpty() ? 0 : Integer.parseInt(next);
        int to = Math.min(entries.size(), from + (limit > 0 ? limit : 20));
        return new PagingResult<>(new ArrayList<>(entries.subList(Math.min(from, to), to)),
                to < entries.size() ? String.valueOf(to) : "");
    }
}
