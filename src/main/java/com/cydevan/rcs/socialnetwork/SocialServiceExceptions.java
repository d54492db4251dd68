/*
 * A checked exception that carries an ExceptionCode beside its message, so a caller can tell why a
 * service could not be created.
 */
package com.cydevan.rcs.socialnetwork;

/**
 * Why a service could not be created.
 */
public class SocialServiceExceptions extends Exception {
	public enum ExceptionCode {
		WEIBO_SESSION_CREATION_FAILED, WEIBO_APPKEY_UNDEFINED, WEIBO_EMPTY_APPKEY, WEIBO_REDIRECT_URL_UNDEFINED
	}

	private final ExceptionCode mCode;

	public SocialServiceExceptions(String message, ExceptionCode code) {
		super(message);
		mCode = code;
	}

	public ExceptionCode code() {
		return mCode;
	}
}
