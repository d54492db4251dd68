// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

/** Topics are made on GetSocial's dashboard, which isn't here, so there is nothing to narrow. */
public final class TopicsQuery {
}
