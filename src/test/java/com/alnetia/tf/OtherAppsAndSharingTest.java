/*
 * Checks how the game reaches other apps: opening links and store pages, checking installed
 * packages, sending a URI to another app's activity and getting its result back, and sharing text
 * and pictures. Before each test an activity is set up and the call log cleared. The package
 * manager shadow then supplies installed apps, and the started-activity queues of the application
 * and of the activity show which intents went out. Results from other apps come back as
 * gotActivityResults records and through getIntentUri.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.talrira.benjibananas.JNIActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsAndSharingTest {
    private JNIActivity activity;
    private Application app;
    private ShadowPackageManager packages;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(JNIActivity.class).setup().get();
        app = activity.getApplication();
        // Used below to install packages and to answer intent queries.
        packages = shadowOf(app.getPackageManager());
        Natives.calls.clear();
    }

    /**
     * Registers an activity named packageName + ".Share" that answers plain-text sends, so queries
     * for text share targets find this package.
     */
    private void installTextClient(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void urlsStorePageAndOtherApps() {
        JNILib.open_url("https://example.org/help");
        // open_url is expected to start through the application, so the application's queue is
        // read and not the activity's.
        assertEquals(Uri.parse("https://example.org/help"), shadowOf(app).getNextStartedActivity().getData());

        // With activity checks on, starting an intent that nothing resolves throws; openStorePage
        // is expected to report false and not throw.
        shadowOf(app).checkActivities(true);
        assertFalse(JNILib.openStorePage("com.example.game"));
        shadowOf(app).checkActivities(false);
        assertTrue(JNILib.openStorePage("com.example.game"));
        // The store page goes out through the activity as a market details URI for the given
        // package.
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());

        assertFalse(JNILib.isAppInstalled("com.example.other"));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        packages.installPackage(other);
        assertTrue(JNILib.isAppInstalled("com.example.other"));

        // The short form "package/.Class" expands the leading dot with the package name, giving
        // com.example.other.Shop.
        assertTrue(JNILib.sendUriToPackage("com.example.other/.Shop", "content://example/shop?id=1"));
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.example.other.Shop", sent.intent.getComponent().getClassName());
        // Replying with RESULT_OK and a data URI is expected to hand that URI and request code
        // 51239827 to the game.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://example/receipt/9")));
        assertTrue(Natives.called("gotActivityResults(content://example/receipt/9, 51239827)"));
        // The URI is also kept by request code; a code with no result gives an empty string.
        assertEquals("content://example/receipt/9", JNILib.getIntentUri(51239827));
        assertEquals("", JNILib.getIntentUri(5));
    }

    @Test
    public void sharingThroughTheFileProviderAndSocialClients() throws Exception {
        // Placed in the shared documents dir, which the expected URI below maps to the file
        // provider's "shared" path.
        File shot = new File(TfFileSystem.getSharedDocDir(), "shot.png");
        new FileOutputStream(shot).close();
        TfSharing.share(shot.getPath(), "My score", "Share with");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // share wraps the send intent in a chooser, so the actual send is read from EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.talrira.benjibananas.fileprovider/shared/shot.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My score", send.getStringExtra(Intent.EXTRA_SUBJECT));

        assertFalse(JNILib.canTweet());
        assertFalse(JNILib.canShareOnFacebook());
        // With no client installed, nothing is expected to start.
        JNILib.tweet("Beat me", "https://example.org", "");
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // Registers plain-text share handlers for the two social client packages, after which both
        // checks turn true.
        installTextClient("com.twitter.android");
        installTextClient("com.facebook.katana");
        assertTrue(JNILib.canTweet());
        assertTrue(JNILib.canShareOnFacebook());
        JNILib.tweet("Beat me", "https://example.org", "");
        Intent tweet = shadowOf(app).getNextStartedActivity();
        assertEquals("com.twitter.android", tweet.getPackage());
        // The message and link are expected to be joined by one space.
        assertEquals("Beat me https://example.org", tweet.getStringExtra(Intent.EXTRA_TEXT));
        JNILib.shareOnFacebook("Title", "https://example.org", "");
        Intent post = shadowOf(app).getNextStartedActivity();
        assertEquals("com.facebook.katana", post.getPackage());
        // Only the link is expected in the text; the title is left out.
        assertEquals("https://example.org", post.getStringExtra(Intent.EXTRA_TEXT));

        // A three-byte picture whose content is checked again after sharing.
        File picture = new File(app.getCacheDir(), "score.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {1, 2, 3});
        }
        JNILib.tweet("Beat me", "https://example.org", picture.getPath());
        assertPictureAttached(shadowOf(app).getNextStartedActivity());
        JNILib.shareOnFacebook("Title", "https://example.org", picture.getPath());
        Intent picturePost = shadowOf(app).getNextStartedActivity();
        assertEquals("image/png", picturePost.getType());
        assertPictureAttached(picturePost);
    }

    /**
     * Expects a content URI whose stream, read through the application's content resolver, gives
     * back exactly the three bytes written above.
     */
    private void assertPictureAttached(Intent share) throws Exception {
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }
    }
}
