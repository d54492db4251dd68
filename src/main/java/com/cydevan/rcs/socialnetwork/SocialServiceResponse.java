/*
 * Pairs the name of the service that answered with a result and an Error, stored as given without
 * checks. A reader tells failure from success by whether error() is null, as the callers that
 * report failures pass a null result.
 */
package com.cydevan.rcs.socialnetwork;

/**
 * A service's answer to a request: its result, or its error.
 */
public class SocialServiceResponse {
	private final String mServiceName;
	private final SocialServiceObject mResult;
	private final Error mError;

	public SocialServiceResponse(String serviceName, SocialServiceObject result, Error error) {
		mServiceName = serviceName;
		mResult = result;
		mError = error;
	}

	public String serviceName() {
		return mServiceName;
	}

	public SocialServiceObject result() {
		return mResult;
	}

	public Error error() {
		return mError;
	}

	/**
	 * An ErrorCode says what kind of failure occurred, and the message gives the detail, such as
	 * the missing service's name.
	 */
	public static class Error {
		public enum ErrorCode {
			SocialServiceErrorNotLoggedIn,
			SocialServiceErrorUnsupportedRequest,
			SocialServiceErrorGetFailed,
			SocialServiceErrorPostFailed,
			/** The service ignored the post, e.g. as a repeat. */
			SocialServiceErrorIgnored,
			SocialServiceErrorRequestCancelled
		}

		private final ErrorCode mCode;
		private final String mMessage;

		public Error(ErrorCode code, String message) {
			mCode = code;
			mMessage = message;
		}

		public ErrorCode code() {
			return mCode;
		}

		public String message() {
			return mMessage;
		}
	}
}
