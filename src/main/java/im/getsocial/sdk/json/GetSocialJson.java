/*
 * Connects a caller that speaks only in strings to the SDK's Java API. Each request is a method
 * name plus a parameter string, usually JSON; it is decoded into SDK objects, dispatched to the
 * matching SDK call, and the result is turned back into a JSON string. The static initializer
 * registers Getson custom serializers and deserializers when the class loads, so later parse and
 * toJson calls here use those conversions. callSync returns its result directly, callAsync answers
 * through a success and a failure string callback, and registerListener attaches long-lived
 * listeners that push JSON strings. The parse helpers build plain objects, paging queries or maps,
 * and rethrow lets checked JSON errors escape unchecked so callAsync's catch can turn them into
 * failure callbacks.
 */
package im.getsocial.sdk.json;

import android.graphics.Bitmap;
import android.util.Base64;

import im.getsocial.sdk.Analytics;
import im.getsocial.sdk.Callback;
import im.getsocial.sdk.Communities;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.Invites;
import im.getsocial.sdk.Notifications;
import im.getsocial.sdk.PromoCodes;
import im.getsocial.sdk.UnityLifecycle;
import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.api.json.entities.UserUpdateEntity;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.SimplePagingQuery;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.AddGroupMembersQuery;
import im.getsocial.sdk.communities.AnnouncementsQuery;
import im.getsocial.sdk.communities.ChatId;
import im.getsocial.sdk.communities.ChatMessageContent;
import im.getsocial.sdk.communities.ChatMessagesPagingQuery;
import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.FollowQuery;
import im.getsocial.sdk.communities.FollowersQuery;
import im.getsocial.sdk.communities.FriendsQuery;
import im.getsocial.sdk.communities.GroupContent;
import im.getsocial.sdk.communities.GroupsQuery;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.LabelsQuery;
import im.getsocial.sdk.communities.MemberStatus;
import im.getsocial.sdk.communities.MembersQuery;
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
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.UserIdList;
import im.getsocial.sdk.communities.UserUpdate;
import im.getsocial.sdk.communities.UserUpdateAccessor;
import im.getsocial.sdk.communities.UsersQuery;
import im.getsocial.sdk.communities.VotesQuery;
import im.getsocial.sdk.iap.PurchaseData;
import im.getsocial.sdk.internal.common.error.ErrorConverter;
import im.getsocial.sdk.internal.common.log.Logger;
import im.getsocial.sdk.internal.common.log.LoggerFactory;
import im.getsocial.sdk.internal.graphics.BitmapEncoder;
import im.getsocial.sdk.internal.media.model.MediaContent;
import im.getsocial.sdk.internal.media.model.MediaType;
import im.getsocial.sdk.internal.unity.BitmapFactory;
import im.getsocial.sdk.invites.InviteContent;
import im.getsocial.sdk.invites.LocalizableText;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.ReferralUsersQuery;
import im.getsocial.sdk.json.serializer.Getson;
import im.getsocial.sdk.json.serializer.Key;
import im.getsocial.sdk.media.MediaAttachment;
import im.getsocial.sdk.media.MediaAttachmentAccessor;
import im.getsocial.sdk.notifications.Notification;
import im.getsocial.sdk.notifications.NotificationContent;
import im.getsocial.sdk.notifications.NotificationContentAccessor;
import im.getsocial.sdk.notifications.NotificationContext;
import im.getsocial.sdk.notifications.NotificationsQuery;
import im.getsocial.sdk.notifications.SendNotificationTarget;
import im.getsocial.sdk.notifications.internal.model.NotificationContentData;
import im.getsocial.sdk.promocodes.PromoCodeContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSocialJson {

  /**
   * Shared by the static initializer and every dispatch method, under the tag "JSON".
   */
  private static final Logger logger = LoggerFactory.getLogger("JSON");

  static {
    // These registrations run once, when the class is initialized, and go into Getson's registry.
    // A Bitmap is written as Base64 of the bytes BitmapEncoder produces, and a null bitmap stays
    // null.
    Getson.registerCustomSerializer(Bitmap.class, new Getson.CustomSerializer<Bitmap>() {
      @Override
      public Object serialize(Bitmap bitmap) {
        return bitmap == null ? null : Base64.encodeToString(BitmapEncoder.toBytes(bitmap), Base64.DEFAULT);
      }
    });

    // Writes both URL fields and the raw content for both media types into one object. If a put
    // fails, the JSONException is logged and the partly filled object is still returned, not null.
    Getson.registerCustomSerializer(MediaAttachment.class, new Getson.CustomSerializer<MediaAttachment>() {
      @Override
      public Object serialize(MediaAttachment attachment) {
        if (attachment == null) {
          return null;
        }

        final JSONObject jso = new JSONObject();
        try {
          jso.put("imageUrl", attachment.getImageUrl());
          jso.put("videoUrl", attachment.getVideoUrl());
          jso.put("video", MediaAttachmentAccessor.getContent(attachment, MediaType.VIDEO));
          jso.put("image", MediaAttachmentAccessor.getContent(attachment, MediaType.IMAGE));
        } catch (JSONException e) {
          logger.exception(e);
        }
        return jso;
      }
    });

    // Accepts either the numeric value or the name. Any other input, including null, gives null
    // rather than an error.
    Getson.registerCustomDeserializer(CommunitiesAction.class, new Getson.CustomDeserializer<CommunitiesAction>() {
      @Override
      public CommunitiesAction deserialize(Object object) {
        if (object instanceof Number) {
          final int actionId = ((Number)object).intValue();
          return CommunitiesAction.findByValue(actionId);
        }

        if (object instanceof String) {
          final String actionName = ((String)object);
          return CommunitiesAction.findByName(actionName);
        }

        return null;
      }
    });

    // Only numbers are recognized; a string or null gives null.
    Getson.registerCustomDeserializer(MemberStatus.class, new Getson.CustomDeserializer<MemberStatus>() {
      @Override
      public MemberStatus deserialize(Object object) {
        if (object instanceof Number) {
          final int statusId = ((Number)object).intValue();
          return MemberStatus.findByValue(statusId);
        }

        return null;
      }
    });

    // Numeric only. The Role serializer registered below writes getValue, so a serialized role
    // reads back through this path.
    Getson.registerCustomDeserializer(Role.class, new Getson.CustomDeserializer<Role>() {
      @Override
      public Role deserialize(Object object) {
        if (object instanceof Number) {
          final int roleId = ((Number)object).intValue();
          return Role.findByValue(roleId);
        }

        return null;
      }
    });

    // Numeric only. It mirrors the CommunitiesEntityType serializer below, which writes getValue.
    Getson.registerCustomDeserializer(CommunitiesEntityType.class, new Getson.CustomDeserializer<CommunitiesEntityType>() {
      @Override
      public CommunitiesEntityType deserialize(Object object) {
        if (object instanceof Number) {
          final int entityTypeId = ((Number)object).intValue();
          return CommunitiesEntityType.findByValue(entityTypeId);
        }

        return null;
      }
    });

    // Writes the enum's numeric value instead of an object, matching the numeric-only deserializer
    // above.
    Getson.registerCustomSerializer(Role.class, new Getson.CustomSerializer<Role>() {
      @Override
      public Object serialize(Role role) {
        return role.getValue();
      }
    });

    // Numeric value out, matching the deserializer above.
    Getson.registerCustomSerializer(CommunitiesEntityType.class, new Getson.CustomSerializer<CommunitiesEntityType>() {
      @Override
      public Object serialize(CommunitiesEntityType communitiesEntityType) {
        return communitiesEntityType.getValue();
      }
    });

    // The JSON is first read as a UserUpdateEntity, and UserUpdateAccessor then builds the
    // UserUpdate. The input must be a JSONObject, or the cast throws.
    Getson.registerCustomDeserializer(UserUpdate.class, new Getson.CustomDeserializer<UserUpdate>() {
      @Override
      public UserUpdate deserialize(Object object) {
        return UserUpdateAccessor.toUserUpdate(Getson.<UserUpdateEntity>fromJson((JSONObject) object, UserUpdateEntity.class));
      }
    });

    // Only one source is used, in this priority: Base64 image bytes, Base64 video bytes, image
    // URL, video URL. For example, {"image":"<b64>","imageUrl":"u"} yields image bytes and ignores
    // the URL. An object with none of the four keys yields null.
    Getson.registerCustomDeserializer(MediaContent.class, new Getson.CustomDeserializer<MediaContent>() {
      @Override
      public MediaContent deserialize(Object object) {
        if (object == null) return null;
        final JSONObject media = (JSONObject)object;
        try {
          if (!media.isNull("image")) {
            return MediaContent.imageFromBytes(Base64.decode(media.getString("image"), Base64.DEFAULT));
          } else if (!media.isNull("video")) {
            return MediaContent.videoFromBytes(Base64.decode(media.getString("video"), Base64.DEFAULT));
          } else if (!media.isNull("imageUrl")) {
            return MediaContent.imageFromUrl(media.getString("imageUrl"));
          } else if (!media.isNull("videoUrl")) {
            return MediaContent.videoFromUrl(media.getString("videoUrl"));
          }
        } catch (JSONException e) {
          throw rethrow(e);
        }
        return null;
      }
    });

    // Delegates to the MediaContent deserializer registered just above. If no media key was
    // present, the attachment is null, not an empty one.
    Getson.registerCustomDeserializer(MediaAttachment.class, new Getson.CustomDeserializer<MediaAttachment>() {
      @Override
      public MediaAttachment deserialize(Object object) {
        final MediaContent attachment = Getson.fromJson((JSONObject)object, MediaContent.class);
        return attachment == null ? null : MediaAttachmentAccessor.toMediaAttachment(attachment);
      }
    });

    // Reads the intermediate NotificationContentData form, then NotificationContentAccessor
    // converts it.
    Getson.registerCustomDeserializer(NotificationContent.class, new Getson.CustomDeserializer<NotificationContent>() {
      @Override
      public NotificationContent deserialize(Object object) {
        return NotificationContentAccessor.toNotificationContent(Getson.<NotificationContentData>fromJson((JSONObject) object, NotificationContentData.class));
      }
    });

    // Only the single string from getLocalisedString is emitted, not an object.
    Getson.registerCustomSerializer(LocalizableText.class, new Getson.CustomSerializer<LocalizableText>() {
      @Override
      public Object serialize(LocalizableText localizableText) {
        return localizableText.getLocalisedString();
      }
    });

    // The incoming number is taken as seconds and multiplied by 1000 for the millisecond Date
    // constructor. For example, 90 becomes new Date(90000). Zero and non-numeric input both mean
    // "no date" and return null.
    Getson.registerCustomDeserializer(Date.class, new Getson.CustomDeserializer<Date>() {
      @Override
      public Date deserialize(Object object) {
        if (!(object instanceof Number)) return null;
        final Number time = (Number)object;
        if (time.longValue() == 0L) return null;
        return new Date(time.longValue() * 1000);
      }
    });

    // A non-zero "increase" wins. Otherwise "value" and then "badge" set an absolute count. For
    // example, {"increase":0,"value":5} gives setTo(5), while {"increase":2,"value":5} gives
    // increaseBy(2). With none of these keys the result is null.
    Getson.registerCustomDeserializer(NotificationContent.Badge.class, new Getson.CustomDeserializer<NotificationContent.Badge>() {
      @Override
      public NotificationContent.Badge deserialize(Object object) {
        if (object == null) return null;
        final JSONObject badge = (JSONObject)object;
        try {
          if (!badge.isNull("increase") && badge.getInt("increase") != 0) return NotificationContent.Badge.increaseBy(badge.getInt("increase"));
          if (!badge.isNull("value")) return NotificationContent.Badge.setTo(badge.getInt("value"));
          if (!badge.isNull("badge")) return NotificationContent.Badge.setTo(badge.getInt("badge"));
        } catch (JSONException e) {
          throw rethrow(e);
        }
        return null;
      }
    });
  }

  /**
   * Handles calls that finish before returning. The result is serialized with Getson.toJson, and a
   * null JSON value comes back as a null string. There is no local catch except for JSONException,
   * which is rethrown unchecked, so other exceptions reach the caller.
   */
  public static String callSync(String name, String params) {
    try {
      Object response = null;
      switch (name) {
        case "GetSocial.init": {
          // The parameter string is passed through unparsed.
          GetSocial.init(params);
          break;
        }
        case "GetSocial.setLanguage": {
          response = GetSocial.setLanguage(params);
          break;
        }
        case "Analytics.trackCustomEvent": {
          // Expects {"eventName":..., "eventData":{string map}}.
          final TrackCustomEventParams trackRequest = Getson.fromJson(new JSONObject(params), TrackCustomEventParams.class);
          response = Analytics.trackCustomEvent(trackRequest.eventName, trackRequest.eventData);
          break;
        }

        case "Notifications.registerDevice": {
          Notifications.registerDevice();
          break;
        }
        case "Invites.registerPlugin": {
          // Answers with a constant false; no SDK call is made.
          response = false;
          break;
        }

        // Device
        case "GetSocial.getDeviceId": {
          response = GetSocial.Device.getIdentifier();
          break;
        }
        case "GetSocial.isTestDevice": {
          response = GetSocial.Device.isTestDevice();
          break;
        }

        // Analytics
        case "Analytics.trackPurchase": {
          response = Analytics.trackPurchaseEvent(Getson.fromJson(new JSONObject(params), PurchaseData.class));
          break;
        }

        // Current user
        case "GetSocial.getCurrentUser": {
          response = GetSocial.getCurrentUser();
          break;
        }
        case "GetSocial.getLanguage": {
          response = GetSocial.getLanguage();
          break;
        }
        case "CurrentUser.isBanned": {
          // With no current user this reports false instead of failing.
          response = GetSocial.getCurrentUser() != null ? GetSocial.getCurrentUser().isBanned() : false;
          break;
        }
        case "CurrentUser.getBanInfo": {
          // With no current user this reports null.
          response = GetSocial.getCurrentUser() != null ? GetSocial.getCurrentUser().getBanInfo() : null;
          break;
        }

        case "GetSocial.handleAction": {
          // A params value of the literal "null" parses to null, which is passed on to handle.
          GetSocial.handle(parse(params, Action.class));
          break;
        }
        case "GetSocial.removeOnCurrentUserChangedListener": {
          // params is the plain listener id string that registerListener returned for the
          // user-changed listener.
          GetSocial.removeOnUserChangedListener(params);
          break;
        }
        case "GetSocial.handleOnStartUnityEvent": {
          UnityLifecycle.onStart();
          break;
        }
        case "GetSocial.isInitialized": {
          response = GetSocial.isInitialized();
          break;
        }

        default:
          // An unknown name is only logged; response stays null and goes through the same
          // serialization below.
          logger.error("Unknown method " + name + " {" + params + "}");
          break;
      }

      // Every case above leaves its value in response, and this single step converts it.
      Object json = Getson.toJson(response);
      return json == null ? null : json.toString();
    } catch (JSONException e) {
      throw rethrow(e);
    }
  }

  /**
   * Handles calls whose result arrives later. Exactly one of the two callbacks receives a string
   * on each path shown here, except the CurrentUser cases with no current user. Both success and
   * failure payloads are JSON text, and the failure payload is the serialized GetSocialError.
   */
  public static void callAsync(String name, String params, final Callback<String> success, final Callback<String> failure) {
    // Failures are delivered through failure.onSuccess, because the caller-facing callback type is
    // a string Callback. The catch block below reuses this for parse and dispatch errors.
    final FailureCallback errorCallback = new FailureCallback() {
      @Override
      public void onFailure(GetSocialError error) {
        failure.onSuccess(Getson.toJson(error).toString());
      }
    };

    try {
      // raw type so that it can be passed to every API regardless of its result type
      final Callback wrappedCallback = new Callback() {
        @Override
        public void onSuccess(Object response) {
          // Any SDK result, including null for void operations, is serialized here. A null JSON
          // value is forwarded as a null string, not as the text "null".
          final Object result = Getson.toJson(response);
          logger.debug("JSON RESPONSE: " + (result == null ? "" : result.toString()));
          success.onSuccess(result == null ? null : result.toString());
        }
      };

      // The current user is read once, before dispatch. In the CurrentUser cases below, a null
      // user means the operation is skipped and neither callback is called.
      final CurrentUser currentUser = GetSocial.getCurrentUser();
      switch (name) {
        // Users
        case "GetSocial.initWithIdentity": {
          // Operations with no result report success by passing null through wrappedCallback, so
          // the caller's success callback receives null.
          GetSocial.init(parse(params, Identity.class), () -> wrappedCallback.onSuccess(null), errorCallback);
          break;
        }
        case "CurrentUser.addIdentity": {
          if (currentUser != null) {
            // The caller tells the two outcomes apart by payload: null means the identity was
            // added, and a user JSON means a conflicting user was returned.
            currentUser.addIdentity(parse(params, Identity.class), () -> wrappedCallback.onSuccess(null),
                conflictUser -> wrappedCallback.onSuccess(conflictUser), errorCallback);
          }
          break;
        }
        case "CurrentUser.removeIdentity": {
          if (currentUser != null) {
            // params is the raw identity identifier string, not JSON.
            currentUser.removeIdentity(params, () -> wrappedCallback.onSuccess(null), errorCallback);
          }
          break;
        }
        case "CurrentUser.updateDetails": {
          if (currentUser != null) {
            currentUser.updateDetails(parse(params, UserUpdate.class), () -> wrappedCallback.onSuccess(null), errorCallback);
          }
          break;
        }
        case "CurrentUser.refresh": {
          if (currentUser != null) {
            currentUser.refresh(() -> wrappedCallback.onSuccess(null), errorCallback);
          }
          break;
        }
        case "GetSocial.switchUser": {
          GetSocial.switchUser(parse(params, Identity.class), () -> wrappedCallback.onSuccess(null), errorCallback);
          break;
        }
        case "GetSocial.resetUser": {
          GetSocial.resetUser(() -> wrappedCallback.onSuccess(null), errorCallback);
          break;
        }
        case "GetSocial.resetUserWithoutInit": {
          GetSocial.reset(() -> wrappedCallback.onSuccess(null), errorCallback);
          break;
        }

        // Communities
        case "Communities.search": {
          // parsePagingQuery expects {"query":{...},"limit":n,"next":"..."}. The same shape is
          // used by every parsePagingQuery case below.
          final PagingQuery<SearchQuery> query = parsePagingQuery(params, SearchQuery.class);
          Communities.search(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getActivities": {
          final PagingQuery<ActivitiesQuery> query = parsePagingQuery(params, ActivitiesQuery.class);
          Communities.getActivities(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getAnnouncements": {
          final AnnouncementsQuery query = parse(params, AnnouncementsQuery.class);
          Communities.getAnnouncements(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getActivity": {
          // params is the bare activity id, not JSON.
          Communities.getActivity(params, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.postActivity": {
          final PostActivityParams request = parse(params, PostActivityParams.class);
          // Expects {"target":{...},"content":{...}}. Note the argument order here: content first,
          // then target.
          Communities.postActivity(request.content, request.target, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.updateActivity": {
          final ActivityUpdateParams request = parse(params, ActivityUpdateParams.class);
          // The target here is just the activity id string, unlike postActivity's object target.
          Communities.updateActivity(request.target, request.content, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.removeActivities": {
          Communities.removeActivities(
              parse(params, RemoveActivitiesQuery.class),
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;
        }
        case "Communities.getReactions": {
          final PagingQuery<ReactionsQuery> query = parsePagingQuery(params, ReactionsQuery.class);
          Communities.getReactions(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.addReaction": {
          // ReactionParams is shared by the reaction and bookmark cases; the bookmark calls read
          // only activityId.
          final ReactionParams request = parse(params, ReactionParams.class);
          Communities.addReaction(
              request.reaction,
              request.activityId,
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;
        }
        case "Communities.setReaction": {
          final ReactionParams request = parse(params, ReactionParams.class);
          Communities.setReaction(
              request.reaction,
              request.activityId,
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;
        }
        case "Communities.removeReaction": {
          final ReactionParams request = parse(params, ReactionParams.class);
          Communities.removeReaction(
              request.reaction,
              request.activityId,
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;
        }
        case "Communities.bookmark": {
          final ReactionParams request = parse(params, ReactionParams.class);
          Communities.bookmark(
              request.activityId,
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;
        }
        case "Communities.removeBookmark": {
          final ReactionParams request = parse(params, ReactionParams.class);
          Communities.removeBookmark(
              request.activityId,
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;
        }
        case "Communities.getVotes": {
          final PagingQuery<VotesQuery> query = parsePagingQuery(params, VotesQuery.class);
          Communities.getVotes(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.addVotes": {
          // Expects {"pollOptionIds":[...],"activityId":"..."}. Ids go into a Set, so duplicates
          // collapse.
          final VotesParams request = parse(params, VotesParams.class);
          Communities.addVotes(
              request.pollOptionIds,
              request.activityId,
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;
        }
        case "Communities.setVotes": {
          final VotesParams request = parse(params, VotesParams.class);
          Communities.setVotes(
              request.pollOptionIds,
              request.activityId,
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;
        }
        case "Communities.removeVotes": {
          final VotesParams request = parse(params, VotesParams.class);
          Communities.removeVotes(
              request.pollOptionIds,
              request.activityId,
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;
        }
        case "Communities.getTags": {
          final PagingQuery<TagsQuery> query = parsePagingQuery(params, TagsQuery.class);
          Communities.getTags(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getTagsCount": {
          // Count calls take the bare query object, without the paging wrapper.
          final TagsQuery query = parse(params, TagsQuery.class);
          Communities.getTagsCount(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getLabels": {
          final PagingQuery<LabelsQuery> query = parsePagingQuery(params, LabelsQuery.class);
          Communities.getLabels(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getLabelsCount": {
          final LabelsQuery query = parse(params, LabelsQuery.class);
          Communities.getLabelsCount(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.reportActivity": {
          final ReportActivityParams request = parse(params, ReportActivityParams.class);
          // reason is decoded by Getson into ReportingReason from the "reason" key.
          Communities.reportActivity(
              request.activityId,
              request.reason,
              request.explanation,
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;
        }
        case "Communities.addFriends": {
          final UserIdList userIdList = parse(params, UserIdList.class);
          Communities.addFriends(userIdList, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.removeFriends": {
          final UserIdList userIdList = parse(params, UserIdList.class);
          Communities.removeFriends(userIdList, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getFriends": {
          final PagingQuery<FriendsQuery> query = parsePagingQuery(params, FriendsQuery.class);
          Communities.getFriends(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getFriendsCount": {
          final FriendsQuery query = parse(params, FriendsQuery.class);
          Communities.getFriendsCount(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getSuggestedFriends": {
          // Simple paging carries only "limit" and "next"; there is no "query" object.
          final SimplePagingQuery query = parseSimplePagingQuery(params);
          Communities.getSuggestedFriends(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.areFriends": {
          final UserIdList userIdList = parse(params, UserIdList.class);
          Communities.areFriends(userIdList, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.setFriends": {
          final UserIdList userIdList = parse(params, UserIdList.class);
          Communities.setFriends(userIdList, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.isFriend": {
          final UserId userId = parse(params, UserId.class);
          Communities.isFriend(userId, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.isFollowing": {
          final IsFollowingParams args = parse(params, IsFollowingParams.class);
          // Expects {"userId":{...},"query":{...}}.
          Communities.isFollowing(args.userId, args.query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getUsers": {
          final PagingQuery<UsersQuery> query = parsePagingQuery(params, UsersQuery.class);
          Communities.getUsers(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getUsersByIds": {
          final UserIdList userIdList = parse(params, UserIdList.class);
          // Same SDK method name as getUsers above, but the UserIdList overload is chosen here by
          // argument type.
          Communities.getUsers(userIdList, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getUserById": {
          final UserId userId = parse(params, UserId.class);
          Communities.getUser(userId, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getUsersCount": {
          final UsersQuery usersQuery = parse(params, UsersQuery.class);
          Communities.getUsersCount(usersQuery, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getTopics": {
          final PagingQuery<TopicsQuery> query = parsePagingQuery(params, TopicsQuery.class);
          Communities.getTopics(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getTopic": {
          // params is the bare topic id.
          Communities.getTopic(params, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getTopicsCount": {
          final TopicsQuery query = parse(params, TopicsQuery.class);
          Communities.getTopicsCount(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.follow": {
          final FollowQuery query = parse(params, FollowQuery.class);
          Communities.follow(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.unfollow": {
          final FollowQuery query = parse(params, FollowQuery.class);
          Communities.unfollow(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getFollowers": {
          final PagingQuery<FollowersQuery> query = parsePagingQuery(params, FollowersQuery.class);
          Communities.getFollowers(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getFollowersCount": {
          final FollowersQuery query = parse(params, FollowersQuery.class);
          Communities.getFollowersCount(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.createGroup": {
          final GroupContent groupContent = parse(params, GroupContent.class);
          Communities.createGroup(groupContent, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.updateGroup": {
          final UpdateGroupParams request = parse(params, UpdateGroupParams.class);
          // Expects {"groupId":"...","content":{...}}.
          Communities.updateGroup(request.groupId, request.content, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.removeGroups": {
          // params must be a JSON array of group id strings. For example, ["g1","g2"] becomes a
          // two-element list. Non-array text throws JSONException, which the catch below reports
          // as a failure.
          final JSONArray jsonArray = new JSONArray(params);
          final List<String> groupIds = new ArrayList<>();
          for (int i = 0; i < jsonArray.length(); i++) {
            groupIds.add(jsonArray.getString(i));
          }
          Communities.removeGroups(
              RemoveGroupsQuery.groups(groupIds),
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;
        }
        case "Communities.getGroups": {
          final PagingQuery<GroupsQuery> query = parsePagingQuery(params, GroupsQuery.class);
          Communities.getGroups(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getGroupsCount": {
          final GroupsQuery query = parse(params, GroupsQuery.class);
          Communities.getGroupsCount(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getGroup": {
          // params is the bare group id.
          Communities.getGroup(params, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getGroupMembers": {
          final PagingQuery<MembersQuery> query = parsePagingQuery(params, MembersQuery.class);
          Communities.getGroupMembers(query, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.updateGroupMembers": {
          final UpdateGroupMembersQuery updateGroupMembersQuery = parse(params, UpdateGroupMembersQuery.class);
          Communities.updateGroupMembers(updateGroupMembersQuery, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.addGroupMembers": {
          final AddGroupMembersQuery addGroupMembersQuery = parse(params, AddGroupMembersQuery.class);
          Communities.addGroupMembers(addGroupMembersQuery, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.removeGroupMembers": {
          final RemoveGroupMembersQuery removeGroupMembersQuery = parse(params, RemoveGroupMembersQuery.class);
          Communities.removeGroupMembers(
              removeGroupMembersQuery,
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;
        }
        case "Communities.areGroupMembers": {
          final GroupMembersCheckParams request = parse(params, GroupMembersCheckParams.class);
          // Expects {"groupId":"...","userIdList":{...}}.
          Communities.areGroupMembers(request.groupId, request.userIdList, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.sendChatMessage": {
          final SendChatMessageParams request = parse(params, SendChatMessageParams.class);
          Communities.sendChatMessage(request.content, request.target, wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getChatMessages": {
          // The chat paging query is parsed as a whole object with parse, not through
          // parsePagingQuery.
          Communities.getChatMessages(parse(params, ChatMessagesPagingQuery.class), wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getChats": {
          Communities.getChats(parseSimplePagingQuery(params), wrappedCallback, errorCallback);
          break;
        }
        case "Communities.getChat": {
          Communities.getChat(parse(params, ChatId.class), wrappedCallback, errorCallback);
          break;
        }
        case "Communities.blockUsers": {
          Communities.blockUsers(parse(params, UserIdList.class),
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;
        }
        case "Communities.unblockUsers": {
          Communities.unblockUsers(parse(params, UserIdList.class),
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;
        }
        case "Communities.getBlockedUsers": {
          Communities.getBlockedUsers(parseSimplePagingQuery(params), wrappedCallback, errorCallback);
          break;
        }
        // Invites
        case "Invites.getAvailableChannels":
          Invites.getAvailableChannels(wrappedCallback, errorCallback);
          break;
        case "Invites.send":
          final SendInviteParams request = parse(params, SendInviteParams.class);
          // Before sending, decodeImage replaces a Base64 "$image" link parameter with a Bitmap in
          // the map that getLinkParams returns. The null check covers a params string of "null" or
          // a missing "content".
          if (request.content != null) decodeImage(request.content.getLinkParams());
          Invites.send(request.content, request.channelId,
              () -> wrappedCallback.onSuccess(null),
              () -> wrappedCallback.onSuccess("cancel"),
              errorCallback);
          break;
        case "Invites.create":
          final InviteContent inviteContent = parse(params, InviteContent.class);
          // The same image decoding as in send, applied to the parsed invite content.
          decodeImage(inviteContent.getLinkParams());
          Invites.create(inviteContent, wrappedCallback, errorCallback);
          break;
        case "Invites.createLink":
          // parseMap decodes a "$image64" entry into a Bitmap stored under "$image".
          Invites.createLink(parseMap(params), wrappedCallback, errorCallback);
          break;
        case "Invites.getReferredUsers":
          Invites.getReferredUsers(parsePagingQuery(params, ReferralUsersQuery.class), wrappedCallback, errorCallback);
          break;
        case "Invites.getReferrerUsers":
          Invites.getReferrerUsers(parsePagingQuery(params, ReferralUsersQuery.class), wrappedCallback, errorCallback);
          break;
        case "Invites.setReferrer":
          final SetReferrerParams referrerParams = parse(params, SetReferrerParams.class);
          // Expects {"userId":{...},"eventName":"...","customData":{string map}}.
          Invites.setReferrer(referrerParams.userId, referrerParams.eventName, referrerParams.customData,
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;

        case "PromoCodes.create":
          PromoCodes.create(parse(params, PromoCodeContent.class), wrappedCallback, errorCallback);
          break;
        case "PromoCodes.get":
          // params is the bare promo code.
          PromoCodes.get(params, wrappedCallback, errorCallback);
          break;
        case "PromoCodes.claim":
          PromoCodes.claim(params, wrappedCallback, errorCallback);
          break;

        // Notifications
        case "Notifications.get":
          Notifications.get(parsePagingQuery(params, NotificationsQuery.class), wrappedCallback, errorCallback);
          break;
        case "Notifications.count":
          // Count uses the bare NotificationsQuery, not the paging wrapper.
          Notifications.getCount(parse(params, NotificationsQuery.class), wrappedCallback, errorCallback);
          break;
        case "Notifications.setStatus":
          final SetNotificationStatusParams statusRequest = parse(params, SetNotificationStatusParams.class);
          // Expects {"status":"...","notificationIds":[...]}.
          Notifications.setStatus(
              statusRequest.status,
              statusRequest.notificationIds,
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;
        case "Notifications.setEnabled":
          Notifications.setPushNotificationsEnabled(
              Boolean.parseBoolean(params),
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;
        case "Notifications.areEnabled":
          Notifications.arePushNotificationsEnabled(wrappedCallback, errorCallback);
          break;
        case "Notifications.send":
          final SendNotificationParams sendRequest = parse(params, SendNotificationParams.class);
          // Expects {"target":{...},"content":{...}}. The content goes through the
          // NotificationContent and Badge deserializers registered above.
          Notifications.send(
              sendRequest.content,
              sendRequest.target,
              () -> wrappedCallback.onSuccess(null),
              errorCallback);
          break;

        default:
          final String errorMessage = "Unsupported method: " + name + ", body: " + params;
          // Thrown so that the catch below reports the unsupported name through the failure
          // callback.
          throw new RuntimeException(errorMessage);
      }
    } catch (Exception e) {
      // Catches parse failures, unchecked JSONExceptions from rethrow, and unknown names. Each is
      // converted by ErrorConverter and sent to the failure callback rather than thrown to the
      // caller.
      logger.error("Call failed: " + name + ", body: " + params);
      logger.exception(e);
      errorCallback.onFailure(ErrorConverter.toGetSocialError(e));
    }
  }

  /**
   * A null or literal "null" string gives a null map. Each key is copied with its JSON value. A
   * "$image64" key is additionally decoded into a Bitmap under "$image", while the raw text stays
   * under "$image64". For example, {"$image64":"<b64>","a":1} yields three entries when decoding
   * succeeds.
   */
  private static Map<String, Object> parseMap(String data) {
    if (data == null || data.equals("null")) return null;

    try {
      final JSONObject jso = new JSONObject(data);
      final Map<String, Object> result = new HashMap<>();
      for (Iterator<String> iter = jso.keys(); iter.hasNext(); ) {
        final String key = iter.next();
        if (key.equals("$image64")) {
          final Bitmap image = BitmapFactory.decodeBase64(jso.getString(key));
          // If decoding returns null, no "$image" entry is added.
          if (image != null) result.put("$image", image);
        }
        result.put(key, jso.get(key));
      }
      return result;
    } catch (JSONException e) {
      throw rethrow(e);
    }
  }

  /**
   * Attaches a persistent listener that pushes JSON strings to callback each time the SDK fires
   * it. Only the user-changed listener returns an id, which can later be passed to
   * removeOnCurrentUserChangedListener through callSync. Every other case returns null.
   */
  public static String registerListener(String name, final Callback<String> callback) {
    switch (name) {
      case "GetSocial.addOnCurrentUserChangedListener":
        return GetSocial.addOnCurrentUserChangedListener(
            currentUser -> callback.onSuccess(Getson.toJson(currentUser).toString()));
      case "GetSocial.addOnInitializedListener": {
        // The initialized event carries no data, so an empty string is sent.
        GetSocial.addOnInitializeListener(() -> callback.onSuccess(""));
        return null;
      }
      case "Invites.setOnReferralDataReceivedListener":
        Invites.setReferralDataListener(new Invites.InviteReferralDataListener() {
          @Override
          public void onReferralDataReceived(ReferralData referralData) {
            // A null referral reaches the callback as null, not as the text "null".
            callback.onSuccess(referralData == null ? null : Getson.toJson(referralData).toString());
          }
        });
        return null;
      case "Notifications.setOnTokenReceivedListener":
        Notifications.setOnTokenReceivedListener(new Notifications.OnTokenReceivedListener() {
          @Override
          public void onTokenReceived(String deviceToken) {
            // The device token is forwarded as plain text, not JSON.
            callback.onSuccess(deviceToken);
          }
        });
        return null;
      case "Notifications.setOnNotificationReceivedListener":
        Notifications.setOnNotificationReceivedListener(new Notifications.OnNotificationReceivedListener() {
          @Override
          public void onNotificationReceived(Notification notification) {
            callback.onSuccess(Getson.toJson(notification).toString());
          }
        });
        return null;
      case "Notifications.setOnNotificationClickedListener":
        Notifications.setOnNotificationClickedListener(new Notifications.OnNotificationClickedListener() {
          @Override
          public void onNotificationClicked(Notification notification, NotificationContext context) {
            // Wrapped so that both values go out together as {"notification":...,"context":...}.
            callback.onSuccess(toJson(new NotificationClickEvent(notification, context)));
          }
        });
        return null;
      default:
        // An unknown name is only logged; nothing is registered.
        logger.error("Unknown method " + name);
        return null;
    }
  }

  /**
   * Serializes any value with the Getson registrations above and returns its string form.
   */
  public static String toJson(Object object) {
    return Getson.toJson(object).toString();
  }

  /**
   * Produces JSON with object keys in sorted order, so equal objects give identical text whatever
   * order JSONObject keeps. The value must serialize to a JSONObject because of the cast. For
   * example, {"b":1,"a":"x"} becomes {"a":"x","b":1}.
   */
  public static String toSortedJson(Object value) {
    final StringBuilder stringBuilder = new StringBuilder();
    appendObject((JSONObject) Getson.toJson(value), stringBuilder);
    return stringBuilder.toString();
  }

  /**
   * Writes elements in index order, each followed by a comma, then drops the last comma. An empty
   * array ends with '[', so nothing is removed and the result is "[]". Nested objects get sorted
   * keys, but a nested array goes through the last branch and is written with its own toString.
   */
  private static void appendArray(JSONArray jsonArray, StringBuilder stringBuilder) {
    stringBuilder.append("[");
    for (int i = 0; i < jsonArray.length(); i++) {
      final Object p = jsonArray.opt(i);
      // opt returns JSONObject.NULL for stored nulls, not null. That value falls through to the
      // final branch, whose text is "null".
      if (p == null) {
        stringBuilder.append("null");
      } else {
        if (p instanceof JSONObject) {
          appendObject((JSONObject) p, stringBuilder);
        } else if (p instanceof String) {
          stringBuilder.append("\"");
          stringBuilder.append(p);
          stringBuilder.append("\"");
        } else {
          stringBuilder.append(p);
        }
      }
      stringBuilder.append(",");
    }
    if (stringBuilder.charAt(stringBuilder.length() - 1) == ',') {
      stringBuilder.deleteCharAt(stringBuilder.length() - 1);
    }
    stringBuilder.append("]");
  }

  /**
   * Collects all keys and sorts them with String natural order, which compares UTF-16 code units;
   * for example, "B" sorts before "a". Each pair is written as "key": value followed by a comma,
   * and the last comma is removed at the end.
   */
  private static void appendObject(JSONObject json, StringBuilder stringBuilder) {
    stringBuilder.append("{");
    final Iterator<String> iterator = json.keys();

    final List<String> keys = new ArrayList<>();
    while (iterator.hasNext()) {
      keys.add(iterator.next());
    }
    Collections.sort(keys);
    for (String k : keys) {
      stringBuilder.append("\"");
      stringBuilder.append(k);
      stringBuilder.append("\":");

      final Object p = json.opt(k);
      if (p == null) {
        stringBuilder.append("null");
      } else {
        // Nested objects and arrays recurse, so sorting applies at every object level reached
        // through objects and arrays.
        if (p instanceof JSONObject) {
          appendObject((JSONObject) p, stringBuilder);
        } else if (p instanceof JSONArray) {
          appendArray((JSONArray) p, stringBuilder);
        } else if (p instanceof String) {
          // The string branch ends with a quote and a colon. The colon check just below strips
          // that colon, leaving "key":"value".
          stringBuilder.append("\"");
          stringBuilder.append(p);
          stringBuilder.append("\":");
        } else {
          stringBuilder.append(p);
        }
      }
      // Only the string branch can leave ':' as the last character. Numbers, booleans and "null"
      // end in a letter or digit, and nested values end in '}' or ']'.
      if (stringBuilder.charAt(stringBuilder.length() - 1) == ':') {
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
      }
      stringBuilder.append(",");
    }
    // Removes the trailing comma after the last pair. An empty object ends with '{' and becomes
    // "{}".
    if (stringBuilder.charAt(stringBuilder.length() - 1) == ',') {
      stringBuilder.deleteCharAt(stringBuilder.length() - 1);
    }
    stringBuilder.append("}");
  }

  /**
   * Null or the literal "null" gives null. Other text must be a JSON object, and a parse error is
   * rethrown unchecked.
   */
  public static <T> T parse(String jsonData, Class<T> clazz) {
    if (jsonData == null || jsonData.equals("null")) return null;
    try {
      return Getson.fromJson(new JSONObject(jsonData), clazz);
    } catch (JSONException e) {
      throw rethrow(e);
    }
  }

  /**
   * The "query" key is required, so getJSONObject throws if it is missing. For example,
   * {"query":{},"limit":20,"next":"null"} yields a query with limit 20 and next "".
   */
  private static <Q> PagingQuery<Q> parsePagingQuery(String jsonData, Class<Q> clazz) {
    try {
      final JSONObject jso = new JSONObject(jsonData);
      Q query = Getson.fromJson(jso.getJSONObject("query"), clazz);
      PagingQuery<Q> pagingQuery = new PagingQuery<>(query);
      // optInt gives 0 when "limit" is absent or not numeric.
      pagingQuery.withLimit(jso.optInt("limit"));
      final String next = jso.optString("next", "");
      // A "next" of "null" in any letter case, or a missing one, is sent as an empty string.
      pagingQuery.next("null".equalsIgnoreCase(next) ? "" : next);
      return pagingQuery;
    } catch (JSONException e) {
      throw rethrow(e);
    }
  }

  /**
   * Replaces a Base64 "$image" string in the given map with a decoded Bitmap. Null maps, missing
   * keys and non-string values are left untouched.
   */
  private static void decodeImage(Map<String, Object> linkParam) {
    if (linkParam == null || !linkParam.containsKey("$image")) return;
    Object image = linkParam.get("$image");
    if (!(image instanceof String)) return;
    String base64Image = (String) image;
    // Strings starting with "http" are treated as URLs and left as they are, as is an empty
    // string.
    if (base64Image.startsWith("http") || base64Image.length() <= 0) return;
    try {
      Bitmap decodedImage = BitmapFactory.decodeBase64(base64Image);
      // A failed decode that returns null leaves the original string. A thrown error is only
      // logged as a warning, so the send still goes ahead with the string.
      if (decodedImage != null)
        linkParam.put("$image", decodedImage);
    } catch (Exception e) {
      logger.warn("Failed to decode base64 encoded image: " + e.getMessage());
    }
  }

  /**
   * Same limit and "next" handling as parsePagingQuery, but without a "query" object.
   */
  private static SimplePagingQuery parseSimplePagingQuery(String jsonData) {
    try {
      final JSONObject jso = new JSONObject(jsonData);
      SimplePagingQuery pagingQuery = SimplePagingQuery.simple(jso.optInt("limit"));
      final String next = jso.optString("next", "");
      pagingQuery.next("null".equalsIgnoreCase(next) ? "" : next);
      return pagingQuery;
    } catch (JSONException e) {
      throw rethrow(e);
    }
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // At call sites T is inferred as RuntimeException, so a checked JSONException passes through
    // without a throws clause. The declared RuntimeException return lets callers write "throw
    // rethrow(e)", so the compiler sees the branch end.
    throw (T) thrown;
  }

  /* Objects required for parsing/serialization of callback Objects */

  private static class NotificationClickEvent {
    /**
     * Only used to serialize a click as one object with "notification" and "context" keys.
     */
    @Key("notification")
    public Notification notification;

    @Key("context")
    public NotificationContext context;

    NotificationClickEvent(Notification notification, NotificationContext context) {
      this.notification = notification;
      this.context = context;
    }
  }

  private static class TrackCustomEventParams {
    /**
     * The shape read for custom events: an event name plus a string-to-string map.
     */
    @Key("eventName")
    String eventName;

    @Key("eventData")
    Map<String, String> eventData;
  }

  private static class SendChatMessageParams {
    /**
     * Request shape for sending a chat message: the message content plus the chat it targets.
     */
    @Key("content")
    ChatMessageContent content;

    @Key("target")
    ChatId target;
  }

  private static class GroupMembersCheckParams {
    /**
     * Request shape for the membership check: one group id and the users to check.
     */
    @Key("groupId")
    String groupId;

    @Key("userIdList")
    UserIdList userIdList;
  }

  private static class UpdateGroupParams {
    /**
     * Request shape for a group update: the group id and its new content.
     */
    @Key("groupId")
    String groupId;

    @Key("content")
    GroupContent content;
  }

  private static class SendInviteParams {
    /**
     * Request shape for sending an invite. content may be absent, which the send case checks
     * before decoding images.
     */
    @Key("content")
    InviteContent content;

    @Key("channelId")
    String channelId;
  }

  private static class SetReferrerParams {
    /**
     * Request shape for setting a referrer: the referring user, the event name and optional string
     * data.
     */
    @Key("userId")
    UserId userId;

    @Key("eventName")
    String eventName;

    @Key("customData")
    Map<String, String> customData;
  }

  private static class SetNotificationStatusParams {
    /**
     * Request shape for setting notification status: the status string is passed as is, together
     * with the target notification ids.
     */
    @Key("status")
    String status;

    @Key("notificationIds")
    List<String> notificationIds;
  }

  private static class SendNotificationParams {
    /**
     * Request shape for sending a notification: recipients plus content.
     */
    @Key("target")
    SendNotificationTarget target;

    @Key("content")
    NotificationContent content;
  }

  // Communities
  private static class VotesParams {
    /**
     * Request shape shared by the three vote cases.
     */
    @Key("pollOptionIds")
    Set<String> pollOptionIds;

    @Key("activityId")
    String activityId;
  }

  private static class ReactionParams {
    /**
     * Request shape shared by the reaction and bookmark cases; bookmarks read only activityId.
     */
    @Key("reaction")
    String reaction;

    @Key("activityId")
    String activityId;
  }

  private static class PostActivityParams {
    /**
     * Request shape for posting an activity: where to post and what.
     */
    @Key("target")
    PostActivityTarget target;

    @Key("content")
    ActivityContent content;
  }

  private static class ActivityUpdateParams {
    /**
     * Request shape for an activity update, where target is the activity id.
     */
    @Key("target")
    String target;

    @Key("content")
    ActivityContent content;
  }

  private static class ReportActivityParams {
    /**
     * Request shape for reporting an activity: the reason is decoded into the ReportingReason
     * type, and the explanation is free text.
     */
    @Key("activityId")
    String activityId;

    @Key("reason")
    ReportingReason reason;

    @Key("explanation")
    String explanation;
  }

  private static class IsFollowingParams {
    /**
     * Request shape for the follow check: the user to check and the follow query.
     */
    @Key("userId")
    public UserId userId;

    @Key("query")
    public FollowQuery query;
  }
}
