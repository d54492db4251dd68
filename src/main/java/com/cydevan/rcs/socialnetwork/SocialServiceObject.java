/*
 * Groups the results that services answer with under one abstract base, so a response can hold any
 * of them in a single field, and the reader checks the subclass. Every field is final and set once
 * in the constructor. SocialUserProfile extends SocialUser, so a profile can also be read as a
 * plain user.
 */
package com.cydevan.rcs.socialnetwork;

import java.util.List;

/**
 * The results that services answer with.
 */
public abstract class SocialServiceObject {

	public static class SocialUser extends SocialServiceObject {
		private final String mId;
		private final String mScreenName;
		private final String mName;
		private final String mPictureUrl;

		public SocialUser(String id, String screenName, String name, String pictureUrl) {
			mId = id;
			mScreenName = screenName;
			mName = name;
			mPictureUrl = pictureUrl;
		}

		public String id() {
			return mId;
		}

		public String screenName() {
			return mScreenName;
		}

		public String name() {
			return mName;
		}

		public String pictureUrl() {
			return mPictureUrl;
		}
	}

	public static class SocialUserList extends SocialServiceObject {
		private final List<SocialUser> mUsers;

		public SocialUserList(List<SocialUser> users) {
			// Keeps the caller's list as given, without copying it.
			mUsers = users;
		}

		public List<SocialUser> users() {
			return mUsers;
		}
	}

	/** The logged-in user, with the access token of the session. */
	public static class SocialUserProfile extends SocialUser {
		private final String mToken;

		public SocialUserProfile(String id, String screenName, String name, String pictureUrl, String token) {
			super(id, screenName, name, pictureUrl);
			mToken = token;
		}

		public String token() {
			return mToken;
		}
	}

	public static class SocialSharingResult extends SocialServiceObject {
		/**
		 * The id of the post that the share created.
		 */
		private final String mPostId;

		public SocialSharingResult(String postId) {
			mPostId = postId;
		}

		public String sharedPostId() {
			return mPostId;
		}
	}
}
