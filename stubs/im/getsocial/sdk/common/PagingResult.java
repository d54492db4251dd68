// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.common;

import im.getsocial.sdk.json.serializer.Key;

import java.util.List;

/** A page of entries; "next" asks for the page after it, and is empty on the last page. */
public final class PagingResult<T> {
    @Key("entries") public final List<T> entries;
    @Key("next") public final String next;

    PagingResult(List<T> entries, String next) {
        this.entries = entries;
        this.next = next;
    }
}
