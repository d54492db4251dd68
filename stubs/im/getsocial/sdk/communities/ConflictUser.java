// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

/**
 * The user that an identity already belongs to, given when adding it conflicts.
 */
public final class ConflictUser extends User {
    ConflictUser(User owner) {
        super(owner);
    }
}
