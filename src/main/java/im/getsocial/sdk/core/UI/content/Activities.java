/*
 * Shows the activity feed for an optional group and tag filter, with a post bar fixed above a list
 * that fills the rest of the screen. Each onResume sends a fresh GetActivities; on success the
 * loaded feed replaces the stored list and the adapter is told to redraw, and an empty result
 * shows the empty view. The adapter builds every row from the stored activity, loading avatars and
 * images through the same operation handler. Likes, author avatars, action buttons and the like
 * count each hand off to the SDK or push another content view with next.
 */
package im.getsocial.sdk.core.UI.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.components.AvatarView;
import im.getsocial.sdk.core.UI.components.EmptyView;
import im.getsocial.sdk.core.UI.components.RoundedButton;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operations.GetActivities;
import im.getsocial.sdk.core.operations.GetCoreEntityList;
import im.getsocial.sdk.core.operations.GetImage;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.CoreEntity;
import im.getsocial.sdk.core.resources.entities.User;
import im.getsocial.sdk.core.strings.Localisation;

/**
 * The activity feed of the game, or of a group and its tags: each post with its author, text, image
 * and action button, and its likes to toggle. The feed reloads whenever the screen comes to the top;
 * the bar above it opens a PostView.
 */
@SuppressLint("ViewConstructor")
public class Activities extends ContentView {
    /**
     * Group and tags are copied onto every GetActivities request; the tags also go to PostView so
     * a new post lands in the same feed.
     */
    private final String group;
    private final String tags;
    /**
     * The single store the adapter reads from; every change to it must be followed by
     * adapter.notifyDataSetChanged for the list to show it.
     */
    private final ResourceFactory<im.getsocial.sdk.core.resources.entities.Activity> activities = new ResourceFactory<>(im.getsocial.sdk.core.resources.entities.Activity.class);
    private final EmptyView emptyView;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return activities.size();
        }

        @Override
        public Object getItem(int position) {
            return activities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they do not stay tied to an activity once the feed
            // reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The whole row is built from the activity on each call, so after a like toggle and
            // notifyDataSetChanged it shows the current like status.
            return row(activities.get(position));
        }
    };

    public Activities(Context context) {
        this(context, null, null);
    }

    /**
     * tags is final because the post button's click listener captures it.
     */
    public Activities(Context context, String group, final String tags) {
        super(context);
        this.group = group;
        this.tags = tags;
        setTitle(Localisation.getStrings().ActivitiesTitle);

        RoundedButton post = new RoundedButton(context, RoundedButton.BUTTON_STYLE.BUTTON_CALL_TO_ACTION);
        post.setText(Localisation.getStrings().PostPlaceholder);
        post.setTextColor(0xFFFFFFFF);
        post.setContentDescription("Post");
        post.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is cast to Activity, so this view must be created with an Activity
                // context or the click throws ClassCastException.
                next(new PostView((Activity) getContext(), tags));
            }
        });
        // Height 42 and margins 8 are scaled design units, giving the same proportions on every
        // density.
        LinearLayout.LayoutParams postParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(42));
        postParams.setMargins(scale(8), scale(8), scale(8), scale(8));
        post.setLayoutParams(postParams);
        addStaticView(post);

        FrameLayout frame = new FrameLayout(context);
        // Height 0 with weight 1 makes the frame take all the height left under the post button.
        frame.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        emptyView = new EmptyView(context);
        emptyView.setEmptyTitle(Localisation.getStrings().NoActivitiesTitle);
        emptyView.setEmptyText(Localisation.getStrings().NoActivitiesMessage);
        emptyView.setVisibility(GONE);
        // The empty view goes in first, so the list added after it is drawn on top.
        frame.addView(emptyView);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        frame.addView(list);
        addStaticView(frame);
    }

    @Override
    public void onResume() {
        // A new request each time the screen comes to the top, so returning from PostView shows
        // the new post.
        final GetActivities getActivities = new GetActivities();
        getActivities.group = group;
        getActivities.tags = tags;
        getActivities.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                setLoading(false);
                // Clearing before appending makes a reload replace the feed rather than add
                // duplicates.
                activities.clear();
                activities.append(getActivities.activities);
                adapter.notifyDataSetChanged();
                // The empty view is decided only after a successful load; e.g. a result of 0
                // activities shows it, 3 hide it.
                emptyView.setVisibility(activities.size() == 0 ? VISIBLE : GONE);
            }

            @Override
            protected void onFailure(OperationBase operation) {
                // A failed load only clears the spinner and keeps whatever feed was already shown.
                setLoading(false);
            }
        });
        // Loading is shown before sending so both observer paths have a spinner to clear.
        setLoading(true);
        operationHandler.sendOperation(getActivities);
    }

    @Override
    public int getSourceIdentifier() {
        return GetSocial.SOURCE_ACTIVITIES;
    }

    private View row(final im.getsocial.sdk.core.resources.entities.Activity activity) {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(scale(8), scale(8), scale(8), scale(8));

        LinearLayout header = new LinearLayout(context);
        header.setGravity(android.view.Gravity.CENTER_VERTICAL);
        final AvatarView avatar = new AvatarView(context);
        avatar.setRound(true);
        // The default avatar shows until the owner's image arrives, and remains if it fails.
        avatar.setBitmap(GetSocial.getConfiguration().getBitmap("avatar.default-image"));
        header.addView(avatar, new LinearLayout.LayoutParams(scale(36), scale(36)));
        final CoreEntity owner = activity.getOwner();
        load(owner.getAvatar(), avatar, null);
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only users are handed to the avatar click callback; other owner types ignore the
                // tap.
                if (owner instanceof User) {
                    GetSocial.getInstance().onUserAvatarClickIntent((User) owner);
                }
            }
        });
        TextView name = new TextView(context);
        name.setText(owner.getDisplayName());
        name.setTextColor(0xFF333333);
        name.setPadding(scale(8), 0, 0, 0);
        header.addView(name);
        row.addView(header);

        // Text, image and action button are each added only when the activity has them, so rows
        // differ in height.
        if (activity.hasText()) {
            TextView text = new TextView(context);
            text.setText(activity.getText());
            text.setTextColor(0xFF333333);
            row.addView(text);
        }
        if (activity.hasImageUrl()) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            row.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            load(activity.getImageUrl(), null, image);
        }
        if (activity.hasButton()) {
            Button action = new Button(context);
            action.setText(activity.getButtonText());
            action.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action goes to the app's listener only when one is registered; otherwise
                    // the tap does nothing.
                    if (GetSocial.getInstance().getOnActivityActionClickListener() != null) {
                        GetSocial.getInstance().getOnActivityActionClickListener().onActivityActionClick(activity.getAction());
                    }
                }
            });
            row.addView(action);
        }

        LinearLayout footer = new LinearLayout(context);
        Button like = new Button(context);
        like.setAllCaps(false);
        // A filled heart when the current user likes the activity, an outline heart otherwise.
        like.setText(activity.getLikeStatus().isLiked() ? "\u2665" : "\u2661");
        like.setContentDescription("Like");
        like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the toggle the adapter redraws, rebuilding this row from the activity's
                // like status and count.
                activity.toggleLike(getContext());
                adapter.notifyDataSetChanged();
            }
        });
        footer.addView(like);
        TextView likes = new TextView(context);
        likes.setText(activity.getLikesSummary().getNumberOfLikes() + " " + Localisation.getStrings().LikesTitle);
        likes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the count opens the list of users who liked this activity, looked up by
                // its guid.
                CoreEntityList likers = new CoreEntityList(getContext());
                likers.setGuid(activity.getGuid());
                likers.setListType(GetCoreEntityList.EntityListType.LIKERS, true);
                next(likers);
            }
        });
        footer.addView(likes);
        row.addView(footer);
        return row;
    }

    /**
     * Callers pass exactly one target: a non-null avatar wins and the image is ignored; with both
     * null a successful load would throw NullPointerException.
     */
    private void load(String url, final AvatarView avatar, final ImageView image) {
        GetImage getImage = new GetImage(url);
        getImage.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                if (avatar != null) {
                    avatar.setBitmap(((GetImage) operation).bitmap);
                } else {
                    image.setImageBitmap(((GetImage) operation).bitmap);
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
            }
        });
        operationHandler.sendOperation(getImage);
    }
}
