/*
 * Builds the activities feed view, optionally narrowed to a group and a tag filter, and saves
 * those two settings to JSON and restores them on top of whatever the base builder handles. The
 * no-argument factory leaves group and tags null, which selects the unfiltered Activities
 * constructor. setTitle is overridden only so chained calls keep this builder's type.
 */
package im.getsocial.sdk.core.UI.builder;

import android.content.Context;
import android.text.TextUtils;

import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.UI.content.Activities;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesViewBuilder extends ViewBuilder {

    private String group;
    private String[] tags;

    protected ActivitiesViewBuilder() {
    }

    public static ActivitiesViewBuilder construct() {
        ActivitiesViewBuilder viewBuilder = new ActivitiesViewBuilder();
        return viewBuilder;
    }

    public static ActivitiesViewBuilder construct(String group, String[] tags) {
        ActivitiesViewBuilder viewBuilder = new ActivitiesViewBuilder();
        viewBuilder.group = group;
        viewBuilder.tags = tags;
        return viewBuilder;
    }

    @Override
    protected ContentView getContentView(Context context) {
        Activities activities;
        // Tags are only used together with a group; tags set without a group are ignored. For
        // example, group "g" with tags {"a","b"} gives the filter "a,b", and null tags pass a null
        // filter.
        if (group != null) {
            String tagsAsString = null;
            if (tags != null) {
                tagsAsString = TextUtils.join(",", tags);
            }
            activities = new Activities(context, group, tagsAsString);
        } else {
            activities = new Activities(context);
        }
        if (getTitle() != null) {
            activities.setTitle(getTitle());
        }
        return activities;
    }

    @Override
    protected boolean needsAuthenticatedUser() {
        return false;
    }

    @Override
    public void onDeserialize(JSONObject json) throws JSONException {
        super.onDeserialize(json);
        // The null fallback keeps an absent key as null, so a builder saved without a group comes
        // back as the unfiltered feed.
        group = json.optString("group", null);
        JSONArray array = json.optJSONArray("tags");
        // A missing tags array leaves the current tags as they are rather than clearing them.
        if (array != null) {
            tags = new String[array.length()];
            for (int i = 0; i < tags.length; i++) {
                tags[i] = array.getString(i);
            }
        }
    }

    @Override
    public void onSerialize(JSONObject json) throws JSONException {
        super.onSerialize(json);
        // putOpt writes nothing for a null value, so an unset group or unset tags produce no key
        // at all.
        json.putOpt("group", group);
        json.putOpt("tags", tags != null ? new JSONArray(Arrays.asList(tags)) : null);
    }

    @Override
    public ActivitiesViewBuilder setTitle(String title) {
        super.setTitle(title);
        return this;
    }

}
