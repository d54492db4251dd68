// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see GetSocial.java).
// Users (those that GetSocial has known), activities with comments, reactions, poll votes and bookmarks, groups
// with members and permissions, one-to-one chats, friends, follows and blocks. Topics and announcements are made
// on GetSocial's dashboard, which isn't here: there are none. Each call runs under this class's lock and answers
// through its callbacks; a call that the server would refuse fails with the reason.
package im.getsocial.sdk;

import android.util.Log;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.common.SimplePagingQuery;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.AddGroupMembersQuery;
import im.getsocial.sdk.communities.AnnouncementsQuery;
import im.getsocial.sdk.communities.Chat;
import im.getsocial.sdk.communities.ChatId;
import im.getsocial.sdk.communities.ChatMessage;
import im.getsocial.sdk.communities.ChatMessageContent;
import im.getsocial.sdk.communities.ChatMessagesPagingQuery;
import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.FollowQuery;
import im.getsocial.sdk.communities.FollowersQuery;
import im.getsocial.sdk.communities.FriendsQuery;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.Group;
import im.getsocial.sdk.communities.GroupContent;
import im.getsocial.sdk.communities.GroupMember;
import im.getsocial.sdk.communities.GroupsQuery;
import im.getsocial.sdk.communities.LabelsQuery;
import im.getsocial.sdk.communities.MemberStatus;
import im.getsocial.sdk.communities.MembersQuery;
import im.getsocial.sdk.communities.Membership;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.ReactionsQuery;
import im.getsocial.sdk.communities.RemoveActivitiesQuery;
import im.getsocial.sdk.communities.RemoveGroupMembersQuery;
import im.getsocial.sdk.communities.RemoveGroupsQuery;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.communities.Role;
import im.getsocial.sdk.communities.SearchQuery;
import im.getsocial.sdk.communities.TagsQuery;
import im.getsocial.sdk.communities.TopicsQuery;
import im.getsocial.sdk.communities.UpdateGroupMembersQuery;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.UserIdList;
import im.getsocial.sdk.communities.UsersQuery;
import im.getsocial.sdk.communities.VotesQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Communities {
    private static final Pattern TAG = Pattern.compile("#(\\w+)");
    /** Newest first. */
    private static final List<GetSocialActivity> activities = new ArrayList<>();
    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static final Map<String, Chat> chats = new LinkedHashMap<>();
    /** By user id: their friends (both ways), what they follow ("TYPE:id"), whom they block, their bookmarks. */
    private static final Map<String, Set<String>> friends = new HashMap<>();
    private static final Map<String, Set<String>> follows = new HashMap<>();
    private static final Map<String, Set<String>> blocked = new HashMap<>();
    private static final Map<String, Set<String>> bookmarks = new HashMap<>();

    private Communities() {
    }

    static synchronized void clear() {
        activities.clear();
        groups.clear();
        chats.clear();
        friends.clear();
        follows.clear();
        blocked.clear();
        bookmarks.clear();
    }

    /**
     * Answers synchronously: the job runs and its callback is called on the calling thread before
     * this method returns, unlike the real SDK, which answers only after its server replies. The
     * lock covers only the job, so the callback runs after the lock is released.
     */
    private static <T> void answer(Callback<T> onSuccess, FailureCallback onFailure, Calls.Job<T> job) {
        Calls.answer(onSuccess, onFailure, () -> {
            synchronized (Communities.class) {
                return job.run();
            }
        });
    }

    private static void complete(CompletionCallback onSuccess, FailureCallback onFailure, Runnable job) {
        Calls.complete(onSuccess, onFailure, () -> {
            synchronized (Communities.class) {
                job.run();
            }
        });
    }

    private static Set<String> of(Map<String, Set<String>> relation, String key) {
        return relation.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    private static String me() {
        return GetSocial.getCurrentUser().getId();
    }

    private static boolean holds(String text, String search) {
        return search == null || text != null && text.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT));
    }

    // Users

    /** By GetSocial id, or by the id at the provider when one is given; null when there is none. */
    private static CurrentUser find(String id, String provider) {
        return provider == null ? GetSocial.user(id) : GetSocial.userWithIdentity(provider, id);
    }

    static CurrentUser user(String id, String provider) {
        CurrentUser user = find(id, provider);
        if (user == null) throw new IllegalArgumentException("No user " + id);
        return user;
    }

    static CurrentUser user(UserId id) {
        return user(id.id, id.provider);
    }

    static List<CurrentUser> users(UserIdList list) {
        List<CurrentUser> found = new ArrayList<>();
        for (String id : list.ids) {
            found.add(user(id, list.provider));
        }
        return found;
    }

    /** The users, none of them the current one. */
    private static List<CurrentUser> others(UserIdList list) {
        List<CurrentUser> found = users(list);
        for (CurrentUser user : found) {
            if (user.getId().equals(me())) throw new IllegalArgumentException("Not with oneself");
        }
        return found;
    }

    private static List<User> userViews(Collection<String> ids) {
        List<User> found = new ArrayList<>();
        for (String id : ids) {
            found.add(new User(GetSocial.user(id)));
        }
        return found;
    }

    private static List<User> usersMatching(UsersQuery query) {
        List<User> found = new ArrayList<>();
        for (CurrentUser user : GetSocial.allUsers()) {
            if (holds(user.getDisplayName(), query.search)) found.add(new User(user));
        }
        return found;
    }

    public static void getUsers(PagingQuery<UsersQuery> query, Callback<PagingResult<User>> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> query.page(usersMatching(query.query)));
    }

    /** The users found, by the ids given. */
    public static void getUsers(UserIdList ids, Callback<Map<String, User>> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            Map<String, User> found = new LinkedHashMap<>();
            for (String id : ids.ids) {
                CurrentUser user = find(id, ids.provider);
                if (user != null) found.put(id, new User(user));
            }
            return found;
        });
    }

    public static void getUser(UserId id, Callback<User> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> new User(user(id)));
    }

    public static void getUsersCount(UsersQuery query, Callback<Integer> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> usersMatching(query).size());
    }

    // Friends and blocks

    private static void befriend(String a, String b, boolean friendly) {
        if (friendly) {
            of(friends, a).add(b);
            of(friends, b).add(a);
        } else {
            of(friends, a).remove(b);
            of(friends, b).remove(a);
        }
    }

    /** Answers with the current user's number of friends. */
    public static void addFriends(UserIdList ids, Callback<Integer> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            for (CurrentUser user : others(ids)) {
                befriend(me(), user.getId(), true);
            }
            return of(friends, me()).size();
        });
    }

    public static void removeFriends(UserIdList ids, Callback<Integer> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            for (CurrentUser user : users(ids)) {
                befriend(me(), user.getId(), false);
            }
            return of(friends, me()).size();
        });
    }

    /** The users become the current user's only friends. */
    public static void setFriends(UserIdList ids, Callback<Integer> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            List<CurrentUser> users = others(ids);
            for (String friend : new ArrayList<>(of(friends, me()))) {
                befriend(me(), friend, false);
            }
            for (CurrentUser user : users) {
                befriend(me(), user.getId(), true);
            }
            return of(friends, me()).size();
        });
    }

    public static void areFriends(UserIdList ids, Callback<Map<String, Boolean>> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            Map<String, Boolean> found = new LinkedHashMap<>();
            for (String id : ids.ids) {
                found.put(id, of(friends, me()).contains(user(id, ids.provider).getId()));
            }
            return found;
        });
    }

    public static void isFriend(UserId id, Callback<Boolean> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> of(friends, me()).contains(user(id).getId()));
    }

    private static Set<String> friendsOf(FriendsQuery query) {
        return of(friends, query.userId == null ? me() : user(query.userId).getId());
    }

    public static void getFriends(PagingQuery<FriendsQuery> query, Callback<PagingResult<User>> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> query.page(userViews(friendsOf(query.query))));
    }

    public static void getFriendsCount(FriendsQuery query, Callback<Integer> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> friendsOf(query).size());
    }

    /** Friends of friends who are not friends yet. */
    public static void getSuggestedFriends(SimplePagingQuery query, Callback<PagingResult<User>> onSuccess,
            FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            Set<String> suggested = new LinkedHashSet<>();
            for (String friend : new ArrayList<>(of(friends, me()))) {
                suggested.addAll(of(friends, friend));
            }
            suggested.remove(me());
            suggested.removeAll(of(friends, me()));
            return query.page(userViews(suggested));
        });
    }

    public static void blockUsers(UserIdList ids, CompletionCallback onSuccess, FailureCallback onFailure) {
        complete(onSuccess, onFailure, () -> {
            for (CurrentUser user : others(ids)) {
                of(blocked, me()).add(user.getId());
            }
        });
    }

    public static void unblockUsers(UserIdList ids, CompletionCallback onSuccess, FailureCallback onFailure) {
        complete(onSuccess, onFailure, () -> {
            for (CurrentUser user : users(ids)) {
                of(blocked, me()).remove(user.getId());
            }
        });
    }

    public static void getBlockedUsers(SimplePagingQuery query, Callback<PagingResult<User>> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> query.page(userViews(of(blocked, me()))));
    }

    // Activities

    private static GetSocialActivity activity(String id) {
        for (GetSocialActivity activity : activities) {
            if (activity.id.equals(id)) return activity;
        }
        throw new IllegalArgumentException("No activity " + id);
    }

    /** The current user's own activity. */
    private static GetSocialActivity own(GetSocialActivity activity) {
        if (!activity.authorId.equals(me())) throw new IllegalArgumentException("Not the author of activity " + activity.id);
        return activity;
    }

    /** Refused unless the current user is a member of the group with at least the role. */
    private static void allow(Group group, Role least, String what) {
        Membership membership = group.members.get(me());
        if (membership == null || membership.status != MemberStatus.MEMBER || membership.role.getValue() > least.getValue()) {
            throw new IllegalArgumentException("Not allowed to " + what + " in group " + group.id);
        }
    }

    /** A group's permission names the least role for the action; a member may do what it leaves out. */
    private static void allow(Group group, CommunitiesAction action) {
        allow(group, group.permissions.getOrDefault(action, Role.MEMBER), action.name().toLowerCase(Locale.ROOT));
    }

    /** The action on an activity in a group, or on a comment on one, is the group's to allow. */
    private static void check(GetSocialActivity activity, CommunitiesAction action) {
        PostActivityTarget source = activity.source;
        if (source.type == CommunitiesEntityType.ACTIVITY) {
            check(activity(source.id), action);
        } else if (source.type == CommunitiesEntityType.GROUP) {
            allow(group(source.id), action);
        }
    }

    private static GetSocialActivity view(GetSocialActivity activity) {
        activity.author = new User(GetSocial.user(activity.authorId));
        activity.reactionsCount = counts(activity.reactions);
        activity.myReactions = new TreeSet<>(of(activity.reactions, me()));
        activity.votesCount = counts(activity.votes);
        activity.myVotes = new TreeSet<>(of(activity.votes, me()));
        activity.commentsCount = 0;
        for (GetSocialActivity comment : activities) {
            if (comment.source.type == CommunitiesEntityType.ACTIVITY && activity.id.equals(comment.source.id)) {
                activity.commentsCount++;
            }
        }
        activity.bookmarked = of(bookmarks, me()).contains(activity.id);
        return activity;
    }

    private static Map<String, Integer> counts(Map<String, Set<String>> byUser) {
        Map<String, Integer> counts = new TreeMap<>();
        for (Set<String> values : byUser.values()) {
            for (String value : values) {
                counts.merge(value, 1, Integer::sum);
            }
        }
        return counts;
    }

    private static void apply(GetSocialActivity activity, ActivityContent content) {
        if ((content.text == null || content.text.trim().isEmpty())
                && (content.attachments == null || content.attachments.isEmpty())) {
            throw new IllegalArgumentException("An activity needs a text or an attachment");
        }
        activity.text = content.text;
        activity.attachments = content.attachments;
        activity.labels = content.labels;
    }

    /** To the current user's timeline (a user target without id), a group, or an activity as a comment. */
    public static void postActivity(ActivityContent content, PostActivityTarget target, Callback<GetSocialActivity> onSuccess,
            FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            GetSocialActivity activity = new GetSocialActivity(me(), target);
            switch (target.type) {
                case USER:
                    if (target.id == null) target.id = me();
                    if (!target.id.equals(me())) throw new IllegalArgumentException("Users post only to their own timeline");
                    break;
                case GROUP:
                    allow(group(target.id), CommunitiesAction.POST);
                    break;
                case ACTIVITY:
                    check(activity(target.id), CommunitiesAction.COMMENT);
                    break;
                default:
                    throw new IllegalArgumentException("No " + target.type + " " + target.id);
            }
            apply(activity, content);
            activity.poll = content.poll;
            activities.add(0, activity);
            return view(activity);
        });
    }

    public static void updateActivity(String id, ActivityContent content, Callback<GetSocialActivity> onSuccess,
            FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            GetSocialActivity activity = own(activity(id));
            apply(activity, content);
            return view(activity);
        });
    }

    /** Removes the activities with their comments. */
    private static void remove(Collection<GetSocialActivity> removed) {
        for (GetSocialActivity activity : removed) {
            activities.remove(activity);
            List<GetSocialActivity> comments = new ArrayList<>();
            for (GetSocialActivity comment : activities) {
                if (comment.source.type == CommunitiesEntityType.ACTIVITY && activity.id.equals(comment.source.id)) {
                    comments.add(comment);
                }
            }
            remove(comments);
        }
    }

    public static void removeActivities(RemoveActivitiesQuery query, CompletionCallback onSuccess, FailureCallback onFailure) {
        complete(onSuccess, onFailure, () -> {
            List<GetSocialActivity> removed = new ArrayList<>();
            for (String id : query.ids) {
                removed.add(own(activity(id)));
            }
            remove(removed);
        });
    }

    public static void getActivity(String id, Callback<GetSocialActivity> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> view(activity(id)));
    }

    public static void getActivities(PagingQuery<ActivitiesQuery> query, Callback<PagingResult<GetSocialActivity>> onSuccess,
            FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            PostActivityTarget target = query.query.target;
            List<GetSocialActivity> found = new ArrayList<>();
            for (GetSocialActivity activity : activities) {
                if (target == null ? activity.source.type != CommunitiesEntityType.ACTIVITY : target.matches(activity.source)) {
                    found.add(view(activity));
                }
            }
            return query.page(found);
        });
    }

    public static void getAnnouncements(AnnouncementsQuery query, Callback<List<GetSocialActivity>> onSuccess,
            FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> new ArrayList<>());
    }

    /** Reports go to the moderators on the dashboard, which isn't here: they are logged. */
    public static void reportActivity(String id, ReportingReason reason, String explanation, CompletionCallback onSuccess,
            FailureCallback onFailure) {
        complete(onSuccess, onFailure, () -> {
            activity(id);
            if (reason == null) throw new IllegalArgumentException("A report needs a reason");
            Log.i("GetSocial", "reportActivity " + id + " " + reason + " " + explanation);
        });
    }

    public static void bookmark(String id, CompletionCallback onSuccess, FailureCallback onFailure) {
        complete(onSuccess, onFailure, () -> of(bookmarks, me()).add(activity(id).id));
    }

    public static void removeBookmark(String id, CompletionCallback onSuccess, FailureCallback onFailure) {
        complete(onSuccess, onFailure, () -> of(bookmarks, me()).remove(activity(id).id));
    }

    // Reactions and votes: each user holds a set of each on an activity.

    private static void react(String reaction, String id, boolean alone, CompletionCallback onSuccess, FailureCallback onFailure) {
        complete(onSuccess, onFailure, () -> {
            GetSocialActivity activity = activity(id);
            check(activity, CommunitiesAction.REACT);
            if (reaction == null || reaction.isEmpty()) throw new IllegalArgumentException("A reaction needs a name");
            Set<String> mine = of(activity.reactions, me());
            if (alone) mine.clear();
            mine.add(reaction);
        });
    }

    public static void addReaction(String reaction, String id, CompletionCallback onSuccess, FailureCallback onFailure) {
        react(reaction, id, false, onSuccess, onFailure);
    }

    /** The reaction becomes the current user's only one. */
    public static void setReaction(String reaction, String id, CompletionCallback onSuccess, FailureCallback onFailure) {
        react(reaction, id, true, onSuccess, onFailure);
    }

    public static void removeReaction(String reaction, String id, CompletionCallback onSuccess, FailureCallback onFailure) {
        complete(onSuccess, onFailure, () -> of(activity(id).reactions, me()).remove(reaction));
    }

    private static void vote(Set<String> optionIds, String id, boolean alone, CompletionCallback onSuccess,
            FailureCallback onFailure) {
        complete(onSuccess, onFailure, () -> {
            GetSocialActivity activity = activity(id);
            check(activity, CommunitiesAction.REACT);
            if (activity.poll == null || !activity.poll.keySet().containsAll(optionIds)) {
                throw new IllegalArgumentException("No such poll option in activity " + id);
            }
            Set<String> mine = of(activity.votes, me());
            if (alone) mine.clear();
            mine.addAll(optionIds);
        });
    }

    public static void addVotes(Set<String> optionIds, String id, CompletionCallback onSuccess, FailureCallback onFailure) {
        vote(optionIds, id, false, onSuccess, onFailure);
    }

    /** The options become the current user's only votes. */
    public static void setVotes(Set<String> optionIds, String id, CompletionCallback onSuccess, FailureCallback onFailure) {
        vote(optionIds, id, true, onSuccess, onFailure);
    }

    public static void removeVotes(Set<String> optionIds, String id, CompletionCallback onSuccess, FailureCallback onFailure) {
        complete(onSuccess, onFailure, () -> of(activity(id).votes, me()).removeAll(optionIds));
    }

    /** Each user with their values under the key, of those who hold the one value when it is given. */
    private static List<Map<String, Object>> byUser(Map<String, Set<String>> values, String only, String key) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : values.entrySet()) {
            if (e.getValue().isEmpty() || only != null && !e.getValue().contains(only)) continue;
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("user", new User(GetSocial.user(e.getKey())));
            entry.put(key, new TreeSet<>(e.getValue()));
            found.add(entry);
        }
        return found;
    }

    public static void getReactions(PagingQuery<ReactionsQuery> query, Callback<PagingResult<Map<String, Object>>> onSuccess,
            FailureCallback onFailure) {
        answer(onSuccess, onFailure, () ->
                query.page(byUser(activity(query.query.activityId).reactions, query.query.reaction, "reactions")));
    }

    public static void getVotes(PagingQuery<VotesQuery> query, Callback<PagingResult<Map<String, Object>>> onSuccess,
            FailureCallback onFailure) {
        answer(onSuccess, onFailure, () ->
                query.page(byUser(activity(query.query.activityId).votes, query.query.pollOptionId, "votes")));
    }

    // Tags (words after # in activities' texts) and labels

    private static List<String> tags() {
        Set<String> tags = new LinkedHashSet<>();
        for (GetSocialActivity activity : activities) {
            Matcher m = TAG.matcher(activity.text == null ? "" : activity.text);
            while (m.find()) {
                tags.add(m.group(1));
            }
        }
        return new ArrayList<>(tags);
    }

    private static List<String> labels() {
        Set<String> labels = new LinkedHashSet<>();
        for (GetSocialActivity activity : activities) {
            if (activity.labels != null) labels.addAll(activity.labels);
        }
        return new ArrayList<>(labels);
    }

    private static List<String> startingWith(List<String> names, String prefix) {
        List<String> found = new ArrayList<>();
        for (String name : names) {
            if (prefix == null || name.startsWith(prefix)) found.add(name);
        }
        return found;
    }

    public static void getTags(PagingQuery<TagsQuery> query, Callback<PagingResult<String>> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> query.page(startingWith(tags(), query.query.search)));
    }

    public static void getTagsCount(TagsQuery query, Callback<Integer> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> startingWith(tags(), query.search).size());
    }

    public static void getLabels(PagingQuery<LabelsQuery> query, Callback<PagingResult<String>> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> query.page(startingWith(labels(), query.query.search)));
    }

    public static void getLabelsCount(LabelsQuery query, Callback<Integer> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> startingWith(labels(), query.search).size());
    }

    // Topics

    public static void getTopics(PagingQuery<TopicsQuery> query, Callback<PagingResult<Object>> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> query.page(new ArrayList<>()));
    }

    public static void getTopic(String id, Callback<Object> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            throw new IllegalArgumentException("No topic " + id);
        });
    }

    public static void getTopicsCount(TopicsQuery query, Callback<Integer> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> 0);
    }

    // Follows

    /** Refused unless the entity is there to follow: a user, a group or a tag in use. */
    private static String followed(CommunitiesEntityType type, String id) {
        switch (type) {
            case USER:
                user(id, null);
                break;
            case GROUP:
                group(id);
                break;
            case TAG:
                if (!tags().contains(id)) throw new IllegalArgumentException("No tag " + id);
                break;
            default:
                throw new IllegalArgumentException("No " + type + " " + id);
        }
        return type + ":" + id;
    }

    /** Answers with how many entities of the type the current user follows. */
    private static int follow(FollowQuery query, boolean following) {
        Set<String> mine = of(follows, me());
        for (String id : query.ids) {
            if (following) mine.add(followed(query.entityType, id));
            else mine.remove(query.entityType + ":" + id);
        }
        int count = 0;
        for (String key : mine) {
            if (key.startsWith(query.entityType + ":")) count++;
        }
        return count;
    }

    public static void follow(FollowQuery query, Callback<Integer> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> follow(query, true));
    }

    public static void unfollow(FollowQuery query, Callback<Integer> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> follow(query, false));
    }

    public static void isFollowing(UserId id, FollowQuery query, Callback<Map<String, Boolean>> onSuccess,
            FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            Set<String> theirs = of(follows, user(id).getId());
            Map<String, Boolean> found = new LinkedHashMap<>();
            for (String followedId : query.ids) {
                found.put(followedId, theirs.contains(query.entityType + ":" + followedId));
            }
            return found;
        });
    }

    private static List<String> followers(FollowersQuery query) {
        String key = followed(query.entityType, query.id);
        List<String> found = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
            if (e.getValue().contains(key)) found.add(e.getKey());
        }
        return found;
    }

    public static void getFollowers(PagingQuery<FollowersQuery> query, Callback<PagingResult<User>> onSuccess,
            FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> query.page(userViews(followers(query.query))));
    }

    public static void getFollowersCount(FollowersQuery query, Callback<Integer> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> followers(query).size());
    }

    // Groups: the creator owns one; a user joins a public group at once and a private one once approved.

    private static Group group(String id) {
        Group group = groups.get(id);
        if (group == null) throw new IllegalArgumentException("No group " + id);
        return group;
    }

    private static Group view(Group group) {
        group.membersCount = 0;
        for (Membership membership : group.members.values()) {
            if (membership.status == MemberStatus.MEMBER) group.membersCount++;
        }
        group.membership = group.members.get(me());
        return group;
    }

    private static void apply(Group group, GroupContent content) {
        String title = content.title != null ? content.title : group.title;
        if (title == null || title.trim().isEmpty()) throw new IllegalArgumentException("A group needs a title");
        group.title = title;
        if (content.description != null) group.description = content.description;
        if (content.isPrivate != null) group.isPrivate = content.isPrivate;
        if (content.permissions != null) group.permissions.putAll(content.permissions);
    }

    public static void createGroup(GroupContent content, Callback<Group> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            if (content.id == null || content.id.isEmpty()) throw new IllegalArgumentException("A group needs an id");
            if (groups.containsKey(content.id)) throw new IllegalArgumentException("Group " + content.id + " exists");
            Group group = new Group(content.id);
            apply(group, content);
            group.members.put(me(), new Membership(Role.OWNER, MemberStatus.MEMBER));
            groups.put(group.id, group);
            return view(group);
        });
    }

    public static void updateGroup(String id, GroupContent content, Callback<Group> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            Group group = group(id);
            allow(group, Role.ADMIN, "update");
            apply(group, content);
            return view(group);
        });
    }

    /** Only the owner removes a group, and its activities go with it. */
    public static void removeGroups(RemoveGroupsQuery query, CompletionCallback onSuccess, FailureCallback onFailure) {
        complete(onSuccess, onFailure, () -> {
            for (String id : query.groupIds) {
                allow(group(id), Role.OWNER, "remove");
            }
            for (String id : query.groupIds) {
                groups.remove(id);
                List<GetSocialActivity> removed = new ArrayList<>();
                for (GetSocialActivity activity : activities) {
                    if (activity.source.type == CommunitiesEntityType.GROUP && id.equals(activity.source.id)) removed.add(activity);
                }
                remove(removed);
            }
        });
    }

    private static List<Group> groupsMatching(GroupsQuery query) {
        List<Group> found = new ArrayList<>();
        for (Group group : groups.values()) {
            if (holds(group.title, query.search)) found.add(view(group));
        }
        return found;
    }

    public static void getGroups(PagingQuery<GroupsQuery> query, Callback<PagingResult<Group>> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> query.page(groupsMatching(query.query)));
    }

    public static void getGroupsCount(GroupsQuery query, Callback<Integer> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> groupsMatching(query).size());
    }

    public static void getGroup(String id, Callback<Group> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> view(group(id)));
    }

    public static void getGroupMembers(PagingQuery<MembersQuery> query, Callback<PagingResult<GroupMember>> onSuccess,
            FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            MembersQuery members = query.query;
            List<GroupMember> found = new ArrayList<>();
            for (Map.Entry<String, Membership> e : group(members.groupId).members.entrySet()) {
                Membership m = e.getValue();
                if ((members.role == null || members.role == m.role) && (members.status == null || members.status == m.status)) {
                    found.add(new GroupMember(GetSocial.user(e.getKey()), m));
                }
            }
            return query.page(found);
        });
    }

    /** The current user alone joins; owners and admins add others, with the role and status given (member by default). */
    public static void addGroupMembers(AddGroupMembersQuery query, Callback<List<GroupMember>> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            Group group = group(query.groupId);
            List<CurrentUser> users = users(query.userIdList);
            List<GroupMember> added = new ArrayList<>();
            if (users.size() == 1 && users.get(0).getId().equals(me())) {
                if (group.members.containsKey(me())) throw new IllegalArgumentException("Already in group " + group.id);
                Membership membership = new Membership(Role.MEMBER, group.isPrivate ? MemberStatus.APPROVAL_PENDING : MemberStatus.MEMBER);
                group.members.put(me(), membership);
                added.add(new GroupMember(users.get(0), membership));
                return added;
            }
            allow(group, Role.ADMIN, "add members");
            for (CurrentUser user : users) {
                Membership membership = new Membership(query.role != null ? query.role : Role.MEMBER,
                        query.status != null ? query.status : MemberStatus.MEMBER);
                group.members.put(user.getId(), membership);
                added.add(new GroupMember(user, membership));
            }
            return added;
        });
    }

    /** Owners and admins change members' roles and statuses, such as approving a request to join. */
    public static void updateGroupMembers(UpdateGroupMembersQuery query, Callback<List<GroupMember>> onSuccess,
            FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            Group group = group(query.groupId);
            allow(group, Role.ADMIN, "update members");
            List<GroupMember> updated = new ArrayList<>();
            for (CurrentUser user : users(query.userIdList)) {
                Membership membership = group.members.get(user.getId());
                if (membership == null) throw new IllegalArgumentException("Not in group " + group.id + ": " + user.getId());
                if (query.role != null) membership.role = query.role;
                if (query.status != null) membership.status = query.status;
                updated.add(new GroupMember(user, membership));
            }
            return updated;
        });
    }

    /** The current user alone leaves; owners and admins remove others. */
    public static void removeGroupMembers(RemoveGroupMembersQuery query, CompletionCallback onSuccess, FailureCallback onFailure) {
        complete(onSuccess, onFailure, () -> {
            Group group = group(query.groupId);
            List<CurrentUser> users = users(query.userIdList);
            if (users.size() != 1 || !users.get(0).getId().equals(me())) allow(group, Role.ADMIN, "remove members");
            for (CurrentUser user : users) {
                group.members.remove(user.getId());
            }
        });
    }

    /** The memberships of those who have one, by the ids given. */
    public static void areGroupMembers(String groupId, UserIdList ids, Callback<Map<String, Membership>> onSuccess,
            FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            Group group = group(groupId);
            Map<String, Membership> found = new LinkedHashMap<>();
            for (String id : ids.ids) {
                Membership membership = group.members.get(user(id, ids.provider).getId());
                if (membership != null) found.put(id, membership);
            }
            return found;
        });
    }

    // Chats: one for each pair of users, its id made of theirs; a user who blocks the other ends it.

    private static Chat chat(ChatId id) {
        if (id.id != null) {
            Chat chat = chats.get(id.id);
            if (chat == null || !chat.memberIds.contains(me())) throw new IllegalArgumentException("No chat " + id.id);
            return chat;
        }
        String other = user(id.userId).getId();
        if (other.equals(me())) throw new IllegalArgumentException("Not with oneself");
        List<String> members = new ArrayList<>(Arrays.asList(me(), other));
        Collections.sort(members);
        return chats.computeIfAbsent(String.join(":", members), chatId -> new Chat(chatId, members));
    }

    private static String other(Chat chat) {
        return chat.memberIds.get(chat.memberIds.get(0).equals(me()) ? 1 : 0);
    }

    private static Chat view(Chat chat) {
        chat.otherMember = new User(GetSocial.user(other(chat)));
        chat.lastMessage = chat.messages.isEmpty() ? null : chat.messages.get(chat.messages.size() - 1);
        return chat;
    }

    public static void sendChatMessage(ChatMessageContent content, ChatId id, Callback<ChatMessage> onSuccess,
            FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            Chat chat = chat(id);
            if (of(blocked, other(chat)).contains(me()) || of(blocked, me()).contains(other(chat))) {
                throw new IllegalArgumentException("Blocked in chat " + chat.id);
            }
            if ((content.text == null || content.text.isEmpty()) && (content.attachments == null || content.attachments.isEmpty())) {
                throw new IllegalArgumentException("A message needs a text or an attachment");
            }
            ChatMessage message = new ChatMessage(new User(GetSocial.getCurrentUser()), content);
            chat.messages.add(message);
            return message;
        });
    }

    public static void getChatMessages(ChatMessagesPagingQuery query, Callback<PagingResult<ChatMessage>> onSuccess,
            FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> query.page(chat(query.chatId).messages));
    }

    /** The current user's chats that hold messages. */
    public static void getChats(SimplePagingQuery query, Callback<PagingResult<Chat>> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            List<Chat> found = new ArrayList<>();
            for (Chat chat : chats.values()) {
                if (chat.memberIds.contains(me()) && !chat.messages.isEmpty()) found.add(view(chat));
            }
            return query.page(found);
        });
    }

    public static void getChat(ChatId id, Callback<Chat> onSuccess, FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> view(chat(id)));
    }

    // Search

    /** Activities, users and groups that hold the text, a page of each. */
    public static void search(PagingQuery<SearchQuery> query, Callback<Map<String, PagingResult<?>>> onSuccess,
            FailureCallback onFailure) {
        answer(onSuccess, onFailure, () -> {
            String text = query.query.text;
            List<GetSocialActivity> found = new ArrayList<>();
            for (GetSocialActivity activity : activities) {
                if (holds(activity.text, text)) found.add(view(activity));
            }
            UsersQuery users = new UsersQuery();
            users.search = text;
            GroupsQuery groups = new GroupsQuery();
            groups.search = text;
            Map<String, PagingResult<?>> result = new LinkedHashMap<>();
            result.put("activities", query.page(found));
            result.put("users", query.page(usersMatching(users)));
            result.put("groups", query.page(groupsMatching(groups)));
            return result;
        });
    }
}
