/*
 * Reads a leaderboard's id, name, units, sort direction, format and publication flag from the
 * payload, and every key is required. The direction test is case-sensitive, so "desc" maps to 1.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resource.Resource;

import org.json.JSONObject;

public class LeaderboardMetaData extends Resource {
    private String leaderboardId;
    private String name;
    private String units;
    private int direction;
    private String format;
    private boolean published;

    public int getDirection() {
        return direction;
    }

    public String getFormat() {
        return format;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public String getName() {
        return name;
    }

    public String getUnits() {
        return units;
    }

    public boolean isPublished() {
        return published;
    }

    @Override
    protected void parse(JSONObject data) throws Exception {
        // The id comes from "dev_id_string", not from the resource uri.
        this.leaderboardId = data.getString("dev_id_string");
        this.name = data.getString("name");
        this.units = data.getString("units");
        // 2 for descending order, 1 otherwise
        this.direction = data.getString("direction").equals("DESC") ? 2 : 1;
        this.format = data.getString("format");
        // Only the exact string "1" counts as published; "true" or "0" give false.
        this.published = data.getString("published").equals("1");
    }
}
