/*
 * Runs Google One Tap sign-in for the TfActivity main activity and reports the outcome to native
 * code. The constructor stores itself in the static instance_ and builds the client and request,
 * so it must run before the static Login is called. Login starts sign-in and, on success, launches
 * the One Tap UI under request code 99. The result returns through comHandleActivityResult, which
 * pulls out the ID token and calls GoogleLoginSuccess or GoogleLoginFailed.
 */
package com.talrira.benjibananas;

import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.alnetia.tf.TfActivity;
import com.alnetia.tf.TfComponent;
import com.alnetia.tf.TfInfo;

public class BBGoogleSigning implements TfComponent {

	private static final String TAG = "BBGoogleSignin";
	/**
	 * Ties the launched intent to the branch in comHandleActivityResult. Changing the value in one
	 * place without the other would leave results unhandled.
	 */
	private static final int REQ_ONE_TAP = 99;
	private SignInClient oneTapClient;
	private BeginSignInRequest signInRequest;
	/**
	 * Login reads the client and request through this field, so it throws a NullPointerException
	 * if no instance was constructed first.
	 */
	static BBGoogleSigning instance_;

	public BBGoogleSigning() {
		instance_ = this;
		oneTapClient = Identity.getSignInClient( TfActivity.main_activity );

		// Requests only a Google ID token for the app's server client id. Auto-select lets a
		// single eligible account sign in without a chooser.
		instance_.signInRequest = BeginSignInRequest.builder()
				.setGoogleIdTokenRequestOptions(
					BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
						.setSupported(true)
						.setServerClientId( TfActivity.main_activity.getResources().getString(R.string.default_web_client_id) )

						// Show all accounts, not only those previously used to sign in.
						.setFilterByAuthorizedAccounts(false)
						.build()
					)
				.setAutoSelectEnabled(true)
				.build();
	}

	public static void Login() {
		BBGoogleSigning.instance_.oneTapClient.beginSignIn( BBGoogleSigning.instance_.signInRequest )
			.addOnSuccessListener( TfActivity.main_activity, new OnSuccessListener<BeginSignInResult>() {
				@Override
				public void onSuccess(BeginSignInResult result) {
					// A SendIntentException here is only logged, so native code gets neither a
					// success nor a failure report for that case.
					try {
						ActivityCompat.startIntentSenderForResult(
							TfActivity.main_activity,
							result.getPendingIntent().getIntentSender(), REQ_ONE_TAP,
							null, 0, 0, 0, null );
					} catch (IntentSender.SendIntentException e) {
						Log.e( TAG, "Couldn't start One Tap UI: " + e.getLocalizedMessage() );
					}
				}
			})
			.addOnFailureListener( TfActivity.main_activity, new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					// A failure to begin sign-in is logged and reported to native code.
					Log.d( TAG, e.getLocalizedMessage() );
					// Prefixes the message so native code can tell where the failure came from.
					BBGoogleSigning.instance_.GoogleLoginFailed( "BBGoogleSignin: " + e.getLocalizedMessage() );
				}
			});
	}

	public static void Logout() {

	}

	@Override
	public void comOnCreate(TfInfo info) {
	}

	@Override
	public void comOnStart(TfInfo info) {
	}

	@Override
	public void comOnResume(TfInfo info) {
	}

	@Override
	public void comOnPause(TfInfo info) {
	}

	@Override
	public void comOnStop(TfInfo info) {
	}

	@Override
	public void comOnDestroy(TfInfo info) {
	}

	@Override
	public void comOnRestart(TfInfo info) {
	}
	
	@Override
	public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
		// Only REQ_ONE_TAP is handled, and the method returns false for every request code,
		// including this one.
		switch ( requestCode ) {
			case REQ_ONE_TAP:
				try {
					// Throws ApiException when the intent carries no credential. That case and a
					// missing token both report the same failure message.
					SignInCredential credential = oneTapClient.getSignInCredentialFromIntent(data);
					String idToken = credential.getGoogleIdToken();
					if (idToken !=  null) {
						GoogleLoginSuccess( idToken );
					} else {
						GoogleLoginFailed("BBGoogleSignin: Failed to retrieve idToken");
					}
				} catch (ApiException e) {
					Log.e( TAG, "Failed to get " + "ID token" );
					GoogleLoginFailed("BBGoogleSignin: Failed to retrieve idToken");
				}
				break;
		}
		return false;
	}

	/**
	 * Implemented in native code, which must be loaded before either callback can fire.
	 */
	public native void GoogleLoginSuccess(String idToken);
	public native void GoogleLoginFailed(String errorStr);
}
