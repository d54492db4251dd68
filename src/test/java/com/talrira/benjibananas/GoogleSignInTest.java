/*
 * Tests the game's Google sign-in bridge under Robolectric and reads what reached the native side
 * from the static Natives.calls list. Login is expected to start the Google sign-in UI for a
 * result, with request code 99 and the app's web client id. A result holding an id token is passed
 * on as GoogleLoginSuccess. A result without a token and a cancelled result each become
 * GoogleLoginFailed. The Offline shadow makes beginSignIn fail with a network error, so the
 * failure before any UI can be checked.
 */
package com.talrira.benjibananas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alnetia.tf.Natives;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {

    /** The sign-in service on a device without network. */
    @Implements(SignInClient.class)
    public static class Offline {
        /**
         * Replaces SignInClient.beginSignIn with an already failed task, so the sign-in flow sees
         * the NETWORK_ERROR status at once.
         */
        @Implementation
        protected Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR)));
        }
    }

    @Test
    public void loginStartsTheSignInUiAndItsTokenReachesTheGame() {
        JNIActivity activity = Robolectric.buildActivity(JNIActivity.class).setup().get();
        // Natives.calls is static, so anything left by earlier tests or by the activity's setup is
        // cleared before Login.
        Natives.calls.clear();

        BBGoogleSigning.Login();
        // Idles the main looper so posted work runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(99, signIn.requestCode);
        assertEquals(SignInClient.SIGN_IN, signIn.intent.getAction());
        assertEquals(activity.getString(R.string.default_web_client_id), signIn.intent.getStringExtra("server_client_id"));

        // Three results are delivered to the same request, in this order: one with a token, one
        // with an empty intent, and a cancellation with no data.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("id_token", "token-1"));
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        String failed = "GoogleLoginFailed(BBGoogleSignin: Failed to retrieve idToken)";
        assertTrue(Natives.calls.containsAll(Arrays.asList("GoogleLoginSuccess(token-1)", failed)));
        // The empty result and the cancellation must each give a failure, so the same failure
        // message is expected exactly twice.
        assertEquals(2, Natives.calls.stream().filter(failed::equals).count());
    }

    @Test
    @Config(shadows = Offline.class)
    public void loginThatCannotBeginReportsAFailure() {
        // No result is delivered here, because sign-in never gets as far as starting its UI.
        Robolectric.buildActivity(JNIActivity.class).setup();
        Natives.calls.clear();

        BBGoogleSigning.Login();
        shadowOf(Looper.getMainLooper()).idle();
        // CommonStatusCodes.NETWORK_ERROR, the status the Offline shadow raises, has the value 7,
        // so the failure message is expected to begin with that code.
        assertTrue(Natives.calledStartingWith("GoogleLoginFailed(BBGoogleSignin: 7"));
    }
}
