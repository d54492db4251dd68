/*
 * Shows a scrollable list of users or games tied to one guid, fetched by list type (likers,
 * following or followers), with an optional invite-friends bar under it. Setting the guid or list
 * type starts a fresh load through refresh(), which clears the shared ResourceFactory and fills it
 * with the first page. Pulling past the list end makes the OverscrollView footer fetch the next
 * page at the current size as offset. A shared requestGeneration counter lets late replies from an
 * older load be dropped. Row taps go to the selection listener if one is set, or otherwise to the
 * SDK's avatar click intents.
 */
package im.getsocial.sdk.core.UI.content;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.components.AssetButton;
import im.getsocial.sdk.core.UI.components.EmptyView;
import im.getsocial.sdk.core.UI.components.LoadingIndicator;
import im.getsocial.sdk.core.UI.components.OverscrollingListView;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operations.GetCoreEntityList;
import im.getsocial.sdk.core.plugins.utils.PluginUtils;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.CoreEntity;
import im.getsocial.sdk.core.resources.entities.Game;
import im.getsocial.sdk.core.resources.entities.User;
import im.getsocial.sdk.core.strings.Localisation;

public class CoreEntityList extends ContentView {
    /**
     * Callback for hosts that use the list as a picker; while set, row taps are sent here instead
     * of opening profiles.
     */
    public interface OnCoreEntitySelectedListener {
        public void onCoreEntitySelected(CoreEntity coreEntity);

        /**
         * Called from onDestroy only when this view is on top, so a host can tell that the picker
         * closed with nothing chosen.
         */
        public void onCancel();
    }

    /**
     * Null until setListType runs; refresh() does nothing while this or guid is null.
     */
    private GetCoreEntityList.EntityListType listType;
    private String guid;
    private OnCoreEntitySelectedListener onCoreEntitySelectedListener;
    /**
     * The adapter gets this same store, so clear, prepend and append here show up in the list
     * after notifyDataSetChanged.
     */
    private ResourceFactory<CoreEntity> users;
    private CoreEntityAdapter coreEntityAdapter;
    private OverscrollingListView userListView;
    private EmptyView emptyView;
    private View divider;
    private AssetButton assetButton;
    private boolean showInviteButton = true;
    /**
     * Raised once per refresh(); each request keeps the value it started with, and a success reply
     * is applied only if the value still matches.
     */
    private int requestGeneration;

    public CoreEntityList(Context context) {
        super(context);
        users = new ResourceFactory<CoreEntity>(CoreEntity.class);
        coreEntityAdapter = new CoreEntityAdapter(context, users);

        // Container holding the empty view and the list
        LinearLayout.LayoutParams emptyViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
        emptyViewLayoutParams.weight = 1.0f;

        FrameLayout emptyViewLayout = new FrameLayout(context);
        emptyViewLayout.setLayoutParams(emptyViewLayoutParams);
        addStaticView(emptyViewLayout);

        emptyView = new EmptyView(context);
        emptyView.setVisibility(View.GONE);
        emptyViewLayout.addView(emptyView);

        // Stacked in the same frame as emptyView, so a visible placeholder overlays the list
        // column.
        LinearLayout verticalLayout = new LinearLayout(getContext());
        verticalLayout.setOrientation(LinearLayout.VERTICAL);
        emptyViewLayout.addView(verticalLayout);

        // Entity list
        LinearLayout.LayoutParams activityListLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
        activityListLayoutParams.weight = 1.0f;
        // The footer is built with before=false, so it sits under the last row and offers "load
        // more" rather than "refresh".
        userListView = new OverscrollingListView(context, null, new OverscrollView(context, false));
        userListView.setLayoutParams(activityListLayoutParams);
        userListView.setCacheColorHint(Color.TRANSPARENT);
        userListView.setDividerHeight(0);
        userListView.setAdapter(coreEntityAdapter);
        verticalLayout.addView(userListView);

        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener, a User opens that user's avatar intent and a Game opens the
                // app avatar intent; any other entity type does nothing.
                if (onCoreEntitySelectedListener == null) {
                    final CoreEntity coreEntity = (CoreEntity) parent.getAdapter().getItem(position);
                    if (coreEntity instanceof User) {
                        GetSocial.getInstance().onUserAvatarClickIntent((User) coreEntity);
                    } else if (coreEntity instanceof Game) {
                        GetSocial.getInstance().onAppAvatarClickIntent();
                    }
                } else {
                    CoreEntity coreEntity = users.get(position);
                    onCoreEntitySelectedListener.onCoreEntitySelected(coreEntity);
                }
            }
        });

        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, GetSocial.getConfiguration().getDimension("divider.height"));
        divider = new View(getContext());
        divider.setLayoutParams(dividerLayoutParams);
        divider.setBackgroundColor(GetSocial.getConfiguration().getColor("divider.bg-color"));
        verticalLayout.addView(divider);

        // The bar is a fixed scale(68) tall; the list above it keeps weight 1 and takes the rest.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, scale(68));
        assetButton = new AssetButton(getContext(),
                "invite-friends-button.bg-image-normal",
                "invite-friends-button.bg-image-normal-insets",
                "invite-friends-button.bg-image-pressed",
                "invite-friends-button.bg-image-pressed-insets"
        );

        assetButton.setTextStyle(GetSocial.getConfiguration().getTextStyle("invite-friends-button.text-style"));
        assetButton.setTextYOffsets(GetSocial.getConfiguration().getDimension("invite-friends-button.text-y-offset-normal"), GetSocial.getConfiguration().getDimension("invite-friends-button.text-y-offset-pressed"));
        assetButton.setBackgroundColor(GetSocial.getConfiguration().getColor("invite-friends-button.bar-color"));
        assetButton.setLayoutParams(buttonLayoutParams);
        assetButton.setPadding(scale(10), scale(10), scale(10), scale(10));
        assetButton.setText(Localisation.getStrings().InviteFriends);
        assetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GetSocial.getInstance().onInviteButtonClickListenerIntent(PluginUtils.Source.ConversationList);
            }
        });
        verticalLayout.addView(assetButton);
    }

    private void refresh() {
        // Both values are needed for a request, so setGuid and setListType may come in either
        // order and the first load starts once both are set.
        if (guid == null || listType == null) {
            return;
        }

        setLoading(true);

        // The old rows are cleared and redrawn before the request goes out, so the previous guid's
        // entities are not shown while loading.
        users.clear();
        coreEntityAdapter.notifyDataSetChanged();
        // Example: if two quick calls produce generations 3 and 4, the reply tagged 3 fails the
        // check in onSuccess and is dropped.
        final int generation = ++requestGeneration;

        GetCoreEntityList op = new GetCoreEntityList();
        op.list = listType;
        op.guid = guid;
        op.setObserver(new OperationObserver(true) {
            @Override
            protected void onFailure(OperationBase operation) {
                setLoading(false);
            }

            @Override
            protected void onSuccess(OperationBase operation) {
                if (generation != requestGeneration) {
                    return;
                }
                // The store was just cleared, so prepending puts the first page in as the whole
                // list.
                users.prepend(((GetCoreEntityList) operation).coreEntities);
                coreEntityAdapter.notifyDataSetChanged();

                // Only FOLLOWING gets the no-friends placeholder; for other types an empty result
                // leaves emptyView as it was.
                if (users.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else if (listType == GetCoreEntityList.EntityListType.FOLLOWING) {
                    emptyView.setEmptyImage(GetSocial.getConfiguration().getBitmap("no-friends-placeholder.bg-image"));
                    emptyView.setEmptyTitle(Localisation.getStrings().NoFriendsPlaceholderTitle);
                    emptyView.setEmptyText(Localisation.getStrings().NoFriendsPlaceholderMessage);
                    emptyView.setVisibility(View.VISIBLE);
                }

                setLoading(false);
            }
        });

        operationHandler.sendOperation(op);
    }

    private void updateInviteButtonVisibility() {
        // LIKERS and a null type always hide the bar; FOLLOWING and FOLLOWERS show it only while
        // showInviteButton is true.
        if (showInviteButton && (listType == GetCoreEntityList.EntityListType.FOLLOWING || listType == GetCoreEntityList.EntityListType.FOLLOWERS)) {
            divider.setVisibility(View.VISIBLE);
            assetButton.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
            assetButton.setVisibility(View.GONE);
        }
    }


    @Override
    protected String getNameForAnalytics() {
        // Switching on listType needs setListType to have run first.
        switch (listType) {
            case LIKERS:
                return "likelist";
            case FOLLOWING:
                return "followinglist";
            case FOLLOWERS:
                return "followerlist";
            default:
                return super.getNameForAnalytics();
        }
    }

    @Override
    public int getSourceIdentifier() {
        switch (listType) {
            case LIKERS:
                // FOLLOWERS is not listed here and falls through to the base value.
                return 7;
            case FOLLOWING:
                return 8;
            default:
                return super.getSourceIdentifier();
        }
    }

    @Override
    public void onDestroy() {
        if (isOnTop && onCoreEntitySelectedListener != null) {
            onCoreEntitySelectedListener.onCancel();
        }
    }

    public void setEnableToggleFollow(boolean enable) {
        coreEntityAdapter.setEnableToggleFollow(enable);
    }

    public void setGuid(String guid) {
        this.guid = guid;
        refresh();
    }

    /**
     * When updateTitle is false, the current showInviteButton value is kept and only the
     * title-free setup runs.
     */
    public void setListType(GetCoreEntityList.EntityListType listType, boolean updateTitle) {
        this.listType = listType;

        if (updateTitle) {
            switch (listType) {
                case LIKERS:
                    setTitle(Localisation.getStrings().LikesTitle);
                    setShowInviteButton(false);
                    break;
                case FOLLOWING:
                    setTitle(Localisation.getStrings().Following);
                    setShowInviteButton(true);
                    break;
                case FOLLOWERS:
                    setTitle(Localisation.getStrings().Followers);
                    setShowInviteButton(true);
                    break;
            }
        }

        // Needed even though setShowInviteButton already calls this, because with updateTitle
        // false that call never happens and the type change alone can change visibility.
        updateInviteButtonVisibility();

        // Every call reloads from the first page, even if the type is unchanged.
        refresh();
    }

    public void setOnCoreEntitySelectedListener(OnCoreEntitySelectedListener onCoreEntitySelectedListener) {
        this.onCoreEntitySelectedListener = onCoreEntitySelectedListener;
    }

    public void setShowInviteButton(boolean showInviteButton) {
        this.showInviteButton = showInviteButton;
        updateInviteButtonVisibility();
    }

    /**
     * Footer shown when the list is pulled past its end; it shows a hint while dragging and a
     * loading indicator while the next page loads.
     */
    private class OverscrollView extends LinearLayout implements OverscrollingListView.OnOverscrollListener {
        private LoadingIndicator progressBar;
        private TextView textView;
        /**
         * One threshold, used both as the row height and as the pull distance that triggers a
         * load.
         */
        private int point = scale(64);
        private boolean before;

        public OverscrollView(Context context, boolean before) {
            super(context);

            this.before = before;

            setOrientation(LinearLayout.VERTICAL);
            setGravity(before ? Gravity.BOTTOM : Gravity.TOP);

            LayoutParams textLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, point);
            textView = new TextView(context);
            Utilities.setTextStyle(textView, GetSocial.getConfiguration().getTextStyle("overscroll.text-style"));
            textView.setLayoutParams(textLayoutParams);
            textView.setGravity(Gravity.CENTER);
            addView(textView);

            LayoutParams progressBarLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, point);
            progressBar = new LoadingIndicator(getContext());
            progressBar.setLayoutParams(progressBarLayoutParams);
            progressBar.setPadding(scale(8), scale(8), scale(8), scale(8));
            progressBar.setVisibility(View.GONE);

            addView(progressBar);
        }

        /**
         * Returns point when a load starts and 0 otherwise; the listener is notified on success
         * and on failure.
         */
        public int onReleasedAt(int visiblePixels, final OverscrollingListView.OnOverscrollActionDoneListener listener) {
            if (visiblePixels >= point) {
                textView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                GetCoreEntityList op = new GetCoreEntityList();
                op.list = listType;
                op.guid = guid;
                // Example: with 20 entities loaded the request asks for offset 20, so the next
                // page follows the last row.
                op.offset = users.size();
                // The generation is read, not raised, so a load-more does not cancel a running
                // refresh, but a refresh that starts later makes this page be dropped.
                final int generation = requestGeneration;
                op.setObserver(new OperationObserver(true) {
                    @Override
                    protected void onFailure(OperationBase operation) {
                        progressBar.setVisibility(View.GONE);

                        listener.onOverscrollActionDone();
                    }

                    @Override
                    protected void onSuccess(OperationBase operation) {
                        // The progress bar is hidden and the listener notified even when the page
                        // is dropped, so the footer still closes.
                        if (generation == requestGeneration) {
                            users.append(((GetCoreEntityList) operation).coreEntities);
                            coreEntityAdapter.notifyDataSetChanged();
                        }

                        progressBar.setVisibility(View.GONE);

                        listener.onOverscrollActionDone();
                    }
                });

                operationHandler.sendOperation(op);

                return point;
            }

            return 0;
        }

        public void onVisiblePixelsChanged(int visiblePixels) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // The hint needs strictly more than point, while a release loads at point or more. At
            // exactly 64 scaled pixels the text is blank, yet releasing still loads.
            if (visiblePixels > point) {
                if (before) {
                    textView.setText(Localisation.getStrings().ReleaseToRefresh);
                } else {
                    textView.setText(Localisation.getStrings().ReleaseToLoadMore);
                }
            } else {
                textView.setText("");
            }
        }
    }
}
