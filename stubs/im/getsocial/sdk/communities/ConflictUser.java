// Part of the in-process stand-in for the GetSocial SDK (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

/**
 * The user that an identity already belongs to, given when adding it conflicts.
 */
public final class ConflictUser {
    ConflictUser() {
    }
}
