/*
 * Holds seven follow counts read from the payload, and each key is required. The total followed
 * count and the per-kind counts are read separately, and nothing here checks that they add up.
 * Only the follower count can be changed locally.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationshipsSummary extends Resource {
    /**
     * Total followed count, kept separately from the per-kind counts below.
     */
    private int numberOfFollowed;
    private int numberOfFollowers;
    private int numberOfUsersFollowed;
    private int numberOfCausesFollowed;
    private int numberOfCharitiesFollowed;
    private int numberOfDevelopersFollowed;
    private int numberOfGamesFollowed;

    public int getNumberOfCausesFollowed() {
        return numberOfCausesFollowed;
    }

    public int getNumberOfCharitiesFollowed() {
        return numberOfCharitiesFollowed;
    }

    public int getNumberOfDevelopersFollowed() {
        return numberOfDevelopersFollowed;
    }

    public int getNumberOfFollowed() {
        return numberOfFollowed;
    }

    public int getNumberOfFollowers() {
        return numberOfFollowers;
    }

    public int getNumberOfGamesFollowed() {
        return numberOfGamesFollowed;
    }
    public int getNumberOfUsersFollowed() {
        return numberOfUsersFollowed;
    }

    @Override
    protected void parse(JSONObject data) throws JSONException {
        // A missing key throws JSONException after the earlier fields have already been
        // overwritten, so a failed parse can leave a mix of old and new counts.
        this.numberOfFollowers = data.getInt("numberOfFollowers");
        this.numberOfFollowed = data.getInt("numberOfFollowed");
        this.numberOfUsersFollowed = data.getInt("numberOfUsersFollowed");
        this.numberOfCausesFollowed = data.getInt("numberOfCausesFollowed");
        this.numberOfCharitiesFollowed = data.getInt("numberOfCharitiesFollowed");
        this.numberOfDevelopersFollowed = data.getInt("numberOfDevelopersFollowed");
        this.numberOfGamesFollowed =  data.getInt("numberOfGamesFollowed");
    }

    /**
     * Leaves the other six counts as they were and notifies observers without changing the stored
     * hash.
     */
    public void setNumberOfFollowers(int numberOfFollowers) {
        this.numberOfFollowers = numberOfFollowers;
        this.callOnResourceChanged();
    }
}
