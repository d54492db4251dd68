/*
 * Holds one leaderboard entry: the player, the score value and the rank.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.UserIdentity;
import im.getsocial.sdk.core.resource.Resource;
import im.getsocial.sdk.core.resources.entities.Entity;
import im.getsocial.sdk.core.resources.entities.User;

import org.json.JSONObject;

public class LeaderboardScore extends Resource {

    private User user;
    private int value;
    private int rank;

    public int getRank() {
        return rank;
    }

    /**
     * Builds a new UserIdentity from the parsed user on every call, so parse must have run first.
     */
    public UserIdentity getUser() {
        return new UserIdentity(user.getGuid(), user.getDisplayName(), user.getAvatar(), user.getIdentities());
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void parse(JSONObject data) throws Exception {
        // Entity.getEntity reads the user from the same payload object that carries "value" and
        // "rank", and the result is cast to User.
        user = (User) Entity.getEntity(data);
        value = data.getInt("value");
        rank = data.getInt("rank");
    }
}
