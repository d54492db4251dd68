// Stand-in for the Facebook SDK's lifecycle helper: Facebook's sign-in and service can't be had here,
// so there is no session for it to keep in step with the activity.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class UiLifecycleHelper {
    public UiLifecycleHelper(Activity activity) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
