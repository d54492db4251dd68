/*
 * Opens the system share chooser for a PNG image at a given path, using the activity stored by
 * comOnCreate. The path is turned into a content URI through FileProvider, and the receiving app
 * is granted read access to that URI. The chooser title comes from the tooltip argument.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public class TfSharing implements TfComponent
{
    private static TfActivity activity_;
    private static String TAG = "tf::Sharing";

    public void comOnStart(TfInfo info) {}
    public void comOnRestart(TfInfo info) {}
    public void comOnResume(TfInfo info) {}
    public void comOnPause(TfInfo info) {}
    public void comOnStop(TfInfo info) {}
    public void comOnDestroy(TfInfo info) {}
    public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) { return false;}

    @Override
    public void comOnCreate(TfInfo info)
    {
        activity_ = info.activity_;
    }

    public static void share(String path, String topic, String tooltip)
    {
        Log.d(TAG, "Sharing image " + path + " with topic " + topic);

        File imageFile = new File(path);

        // The authority string must match a FileProvider declared for the app, and the file must
        // lie in a directory that provider exposes; otherwise getUriForFile throws.
        Uri screenshotUri = FileProvider.getUriForFile(activity_,
                "com.talrira.benjibananas.fileprovider",
                imageFile);

        Intent sharingIntent = new Intent();
        sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, topic);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        sharingIntent.setType("image/png");
        activity_.startActivity(Intent.createChooser(sharingIntent, tooltip));
    }
}
