// Stand-in for Google's One Tap sign-in client: the Google sign-in service can't be had here. A
// request for Google ID tokens with a server client id gets a PendingIntent that stands for the
// sign-in UI (action SIGN_IN); the token comes back in its result's "id_token" extra.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SignInClient {
    public static final String SIGN_IN = "com.google.android.gms.auth.api.identity.SIGN_IN";
    private final Activity activity;

    SignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        BeginSignInRequest.GoogleIdTokenRequestOptions options = request.googleIdTokenRequestOptions;
        if (options == null || !options.supported || options.serverClientId == null || options.serverClientId.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR)));
        }
        Intent ui = new Intent(SIGN_IN).putExtra("server_client_id", options.serverClientId);
        return Tasks.forResult(new BeginSignInResult(
                PendingIntent.getActivity(activity, 0, ui, PendingIntent.FLAG_IMMUTABLE)));
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        if (data == null) {
            throw new ApiException(Status.RESULT_CANCELED);
        }
        return new SignInCredential(data.getStringExtra("id_token"));
    }
}
