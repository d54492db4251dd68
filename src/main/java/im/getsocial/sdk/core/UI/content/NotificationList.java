/*
 * Lists the user's notifications, refetched on every onResume and replacing the stored list on
 * success, with an empty view when none come back. Rows are reused notification components filled
 * with the origin's avatar and name, a type-specific message, a relative time and a background
 * colour chosen by read status. Tapping a row first marks an unread one read, locally at once and
 * on the server through ToggleRead, then navigates by the subject's type.
 */
package im.getsocial.sdk.core.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.builder.ActivitiesViewBuilder;
import im.getsocial.sdk.core.UI.components.EmptyView;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operations.GetNotifications;
import im.getsocial.sdk.core.operations.ToggleRead;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Notification;
import im.getsocial.sdk.core.resources.entities.Activity;
import im.getsocial.sdk.core.resources.entities.User;
import im.getsocial.sdk.core.strings.Localisation;

import java.util.Locale;

/**
 * The user's notifications, newest first, unread ones highlighted. Tapping one marks it read and
 * opens what it is about: the feed for a post, the profile for a user.
 */
@SuppressLint("ViewConstructor")
public class NotificationList extends ContentView {
    /**
     * The adapter and the click handler both index into this store, so positions in the list match
     * positions here.
     */
    private final ResourceFactory<Notification> notifications = new ResourceFactory<>(Notification.class);
    private final EmptyView emptyView;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public Object getItem(int position) {
            return notifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Notification notification = notifications.get(position);
            // A recycled view can be cast back because this list creates no other row type.
            im.getsocial.sdk.core.UI.components.Notification row = convertView != null
                    ? (im.getsocial.sdk.core.UI.components.Notification) convertView
                    : new im.getsocial.sdk.core.UI.components.Notification(getContext());
            // Read and unread rows take different configured colours, so marking a row read
            // changes its look on the next redraw.
            row.setBackgroundColor(GetSocial.getConfiguration().getColor(notification.isRead() ? "notification-list-item.bg-color-read" : "notification-list-item.bg-color-unread"));
            row.setAvatar(notification.getOrigin());
            row.setText(text(notification.getType()), notification.getOrigin().getDisplayName());
            // The created date is in seconds and DateUtils wants milliseconds; e.g. a date 120
            // seconds before now, times 1000, reads as "2 minutes ago".
            row.setTime(DateUtils.getRelativeTimeSpanString(notification.getCreated_date() * 1000).toString());
            return row;
        }
    };

    public NotificationList(Context context) {
        super(context);
        setTitle(Localisation.getStrings().NotificationsTitle);
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        emptyView = new EmptyView(context);
        emptyView.setEmptyTitle(Localisation.getStrings().NoNotificationsTitle);
        emptyView.setEmptyText(Localisation.getStrings().NoNotificationsMessage);
        emptyView.setVisibility(GONE);
        frame.addView(emptyView);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes straight from the list, so it indexes the same store the
                // adapter showed.
                open(notifications.get(position));
            }
        });
        frame.addView(list);
        addStaticView(frame);
    }

    private static String text(String type) {
        // Uppercasing in the English locale makes "like" match "LIKE" on every device language;
        // the type must not be null.
        switch (type.toUpperCase(Locale.ENGLISH)) {
            case "LIKE":
                return Localisation.getStrings().NotificationLike;
            case "COMMENT":
                return Localisation.getStrings().NotificationComment;
            case "FOLLOW":
                return Localisation.getStrings().NotificationFollow;
            // Any other type, including an unknown one, gets the generic activity message.
            default:
                return Localisation.getStrings().NotificationActivity;
        }
    }

    private void open(Notification notification) {
        // Already-read notifications skip the server call and go straight to navigation.
        if (!notification.isRead()) {
            ToggleRead toggleRead = new ToggleRead();
            toggleRead.id = notification.getGuid();
            toggleRead.status = "1";
            operationHandler.sendOperation(toggleRead);
            // The local status is set without waiting for the server, so the redraw below shows
            // the row as read at once.
            notification.setStatus("1");
            adapter.notifyDataSetChanged();
        }
        // A post opens the feed screen as a whole; a user opens that profile on top of this view;
        // any other subject only marks the row read.
        if (notification.getSubject() instanceof Activity) {
            ActivitiesViewBuilder.construct().show();
        } else if (notification.getSubject() instanceof User) {
            next(new UserProfile(getContext(), (User) notification.getSubject()));
        }
    }

    @Override
    public void onResume() {
        final GetNotifications getNotifications = new GetNotifications();
        getNotifications.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                setLoading(false);
                // Clearing first makes each reload replace the list rather than append to it.
                notifications.clear();
                notifications.append(getNotifications.notifications);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(notifications.size() == 0 ? VISIBLE : GONE);
            }

            @Override
            protected void onFailure(OperationBase operation) {
                setLoading(false);
            }
        });
        setLoading(true);
        operationHandler.sendOperation(getNotifications);
    }

    @Override
    public int getSourceIdentifier() {
        return GetSocial.SOURCE_NOTIFICATIONS;
    }
}
