package com.cydevan.rcs.socialnetwork;

import java.util.Map;

/**
 * A request to a social service; the subclasses are the kinds that a service answers.
 */
public abstract class SocialServiceRequest {

	public interface Callback {
		void onCompleted(SocialServiceResponse response);

		void onStarted(SocialServiceRequest request);
	}

	/** The logged-in user's profile. */
	public static class SocialGetUserProfileRequest extends SocialServiceRequest {
	}

	/** The logged-in user's friends: their ids only, or their profiles. */
	public static class SocialGetFriendsRequest extends SocialServiceRequest {
		public enum RequestType {
			ID_ONLY, FULL
		}

		private final RequestType mType;

		public SocialGetFriendsRequest(RequestType type) {
			mType = type;
		}

		public RequestType getRequestType() {
			return mType;
		}
	}

	/** A post; serviceMentions holds, by service name, what is added to the text there. */
	public static class SocialSharingRequest extends SocialServiceRequest {
		public enum SharingType {
			SHARING_TYPE_VIDEO
		}

		private final SharingType mType;
		private final String mTitle;
		private String mText;
		private final String mUrl;
		private final String mImageURL;
		private final Map<String, String> mServiceMentions;

		public SocialSharingRequest(SharingType type, String title, String text, String url, String imageURL,
				Map<String, String> serviceMentions) {
			mType = type;
			mTitle = title;
			mText = text;
			mUrl = url;
			mImageURL = imageURL;
			mServiceMentions = serviceMentions;
		}

		public SharingType sharingType() {
			return mType;
		}

		public String title() {
			return mTitle;
		}

		public String text() {
			return mText;
		}

		public void setText(String text) {
			mText = text;
		}

		public String url() {
			return mUrl;
		}

		public String imageURL() {
			return mImageURL;
		}

		public Map<String, String> serviceMentions() {
			return mServiceMentions;
		}
	}
}
