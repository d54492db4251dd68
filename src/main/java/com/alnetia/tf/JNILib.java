/*
 * Bridges a native library and the Android platform: native code calls these static methods for
 * sound effects, the soft keyboard, URLs, sharing, app lookup and device info, and the Java side
 * reports events back through the declared native methods. Shared static state (app, root,
 * main_handler, the single SoundPool, the cached keyboard field) must be set by the host before
 * use, and init_lib must run after app is assigned. Sound effects load asynchronously, and
 * soundLoaded tells the native side when a sound is ready. Keyboard work is posted to main_handler
 * so that views are touched only on that handler's thread, in call order.
 */
package com.alnetia.tf;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.device.yearclass.YearClass;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

// Wrapper for native library


@SuppressWarnings("all")
public class JNILib implements SoundPool.OnLoadCompleteListener {

    private static String TAG = "tf";
    public static Object inputLock = new Object();
    /**
     * Holds the hidden EditText while a keyboard session is open; null means none, and both
     * keyboard_show and keyboard_hide test it on the handler thread.
     */
    private static EditText the_keyboard;
    /**
     * One pool serves every sound effect: up to 60 streams play at once on the music stream, and
     * the quality argument 0 is the SoundPool default.
     */
    private static SoundPool sounds = new SoundPool(60, AudioManager.STREAM_MUSIC, 0);
    static { sounds.setOnLoadCompleteListener(new JNILib()); }
    public static int screen_width, screen_height;
    public static Handler main_handler;
    private static int framerate = 0;
    static public Application app;
    public static Context context;
    static public ViewGroup root;
    /**
     * Stored by appStartUpSetIntent and only read once, at the end of init_lib, so a launch URL
     * reaches the native side after it has been configured.
     */
    private static Intent startupIntent;

    public static void appStartUpSetIntent(Intent intent) {
        startupIntent = intent;
    }

    private static void checkStartupIntent() {
        if (startupIntent == null)
            return;

        Uri uri = startupIntent.getData();
        if (uri != null) {
            Log.e("tf", "Started app with Intent URI " + uri.toString());
            handleOpenUrl(uri.toString());
        }
    }

    /**
     * SoundPool calls this after each asynchronous load; only status 0 counts as success, so a
     * failed load is logged and never reported to native code.
     */
    public void onLoadComplete(SoundPool soundPool, int id, int status) {
        Log.d("tf", "Sound status " + status + " for sound id " + id + ".");
        if (status != 0)
            return;
        soundLoaded(id);
    }

    // Timezone and daylight saving status to libtf
    static void giveUserTimeOffsetToLibTf() {

        // Offset in milliseconds east of UTC, including daylight saving when it is in effect right
        // now; for example UTC+1 during summer time gives 3600000 + 3600000 = 7200000. It widens
        // to float for setUserTimeOffset.
        int tfTimeOffset = 0;

        TimeZone tz = new GregorianCalendar().getTimeZone();
        tfTimeOffset = tz.getRawOffset();
        if (tz.inDaylightTime(new Date())) {
            tfTimeOffset += tz.getDSTSavings();
        }

        setUserTimeOffset(tfTimeOffset);
    }

    /**
     * Order matters: init must run first, then the directories, locales and time offset are pushed
     * to the native side, and only then is a launch URL forwarded through handleOpenUrl.
     */
    static public void init_lib(String cacheDir) {
        Log.d("tf", "JNILib.init_lib");

        JNILib.init(cacheDir);

        // getDir creates the private directory if it does not exist yet; the returned File is not
        // kept.
        app.getDir("files", Context.MODE_PRIVATE);
        setUserDocumentsDir(TfFileSystem.getUserDocDir().toString());
        setApplicationDocumentsDir(TfFileSystem.getAppDocDir().toString());
        setCachedDocumentsDir(TfFileSystem.getCacheDir().toString());
        setShareableDocumentsDir(TfFileSystem.getSharedDocDir().toString());

        // get language tag
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        locale.getVariant();
        String detail = locale.getScript();
        Log.d("tf", "language " + language);
        Log.d("tf", "country " + country);
        Log.d("tf", "detail " + detail);

        // Let's prepare an alternative (language tag) just in case.
        String localeString = locale.toString();
        Log.d("tf", "Language tag is " + localeString);

        // Tell the library
        JNILib.setLocales(language, country, detail);

        // Talk to native.
        giveUserTimeOffsetToLibTf();
        checkStartupIntent();
    }

    /**
     * Falls back to a density of 1.0 if the display metrics can't be read, so the native side
     * always gets a usable scale. The pixel size is also kept in screen_width and screen_height
     * for Java code.
     */
    static public void resize(int width, int height) {
        float displayDensity = 1.0f;
        try {
            displayDensity = app.getResources().getDisplayMetrics().density;
            Log.e("tf", "Got a display size density of " + displayDensity);
        }
        catch(Exception e) {
            Log.e("tf", "Trying to acquire display metrics: " + e.toString());
        }
        screen_width = width;
        screen_height = height;

        nativeResize(width, height, displayDensity);
    }

    /**
     * Passes the cutout insets with the same density lookup and fallback that resize uses.
     */
    static public void displayCutout(int left, int top, int right, int bottom) {
        float displayDensity = 1.0f;
        try {
            displayDensity = app.getResources().getDisplayMetrics().density;
            Log.e("tf", "Got a display size density of " + displayDensity);
        }
        catch(Exception e) {
            Log.e("tf", "Trying to acquire display metrics: " + e.toString());
        }
        nativeDisplayCutout(left, top, right, bottom, displayDensity);
    }

    /**
     * Returns the SoundPool sound ID, or 0 on any failure. The sound may not be playable yet when
     * this returns, because loading finishes later in onLoadComplete.
     */
    static public int sound_load(String fname) {
        // Load a sound effect from the assets
        Log.d("sound_load", fname);

        AssetManager am = app.getAssets();
        AssetFileDescriptor afd = null;
        FileDescriptor fd = null;
        int id = 0;
        try {
            // Drops everything up to and including the first slash, so "assets/sfx/hit.ogg" opens
            // "sfx/hit.ogg"; with no slash indexOf gives -1 and the whole name is kept.
            fname = fname.substring(fname.indexOf('/') + 1);
            // openFd only works for assets stored uncompressed in the package; a compressed asset
            // throws here and the method returns 0.
            afd = am.openFd(fname);
            try {
                // load from file descriptor.
                fd = afd.getFileDescriptor();
                id = sounds.load(fd, afd.getStartOffset(), afd.getLength(), 1);

                Log.e(TAG, "loaded sound " + id + " from file " + fname + " offset " + afd.getStartOffset() + " size " + afd.getLength());
            } finally {
                // Closing the asset descriptor right after load is acceptable because SoundPool
                // has already been handed the descriptor, offset and length.
                afd.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "sound_load error: " + e.toString());
            id = 0;
        }

        return id;
    }

    /**
     * Plays with equal left and right volume and priority 0; a loop count of -1 repeats until
     * stopped, 0 plays once. Returns the stream ID to pass to the other sound_ methods, which is 0
     * if playback could not start.
     */
    static public int sound_play(int sound, float volume, boolean loop, float rate) {
        return sounds.play(sound, volume, volume, 0, loop ? -1 : 0, rate);
    }

    static public void sound_stop(int stream) {
        sounds.stop(stream);
    }

    static public void sound_pause(int stream) {
        sounds.pause(stream);
    }

    static public void sound_unpause(int stream) {
        sounds.resume(stream);
    }

    static public void sound_unload(int stream) {
        sounds.unload(stream);
    }

    static public void sound_set_pitch(int stream, float pitch) {
        // The value goes to SoundPool.setRate, which limits playback rate to the 0.5 to 2.0 range.
        sounds.setRate(stream, pitch);
    }

    static public void sound_set_looping(int stream, boolean looping) {
        sounds.setLoop(stream, looping ? -1 : 0);
    }

    static public void sound_set_volume(int stream, float volume) {
        sounds.setVolume(stream, volume, volume);
    }

    static public void sound_set_volume(int stream, float leftVolume, float rightVolume) {
        sounds.setVolume(stream, leftVolume, rightVolume);
    }

    static public void keyboard_show(String currentValue) {
        keyboard_show(0, currentValue);
    }

    /**
     * Called from a non-UI thread; the early return avoids queuing work when a keyboard is already
     * open, and the check is repeated inside the posted task because several calls may be queued
     * before the first one runs.
     */
    static public void keyboard_show(final int keyboard_type, final String currentValue) {
        if (the_keyboard != null) {
            return;
        }

        Log.d("tf", "keyboard_show");

        // We'll come here from an external thread, so lets get the UI thread to
        // create the keyboard
        main_handler.post(new Runnable() {
            public void run() {
                if (the_keyboard != null) {
                    return;
                }
                Log.d("tf", "Going to create a new EditText");
                final EditText et_final = new MyEditText(app);
                et_final.setSingleLine();
                et_final.setImeOptions(EditorInfo.IME_ACTION_DONE);

                et_final.setText(currentValue, TextView.BufferType.EDITABLE);
                // Map the libtf keyboard type to an Android input type
                int type = InputType.TYPE_CLASS_TEXT;
                // Keyboard types not listed here stay plain text.
                switch (keyboard_type) {
                    case 2:
                    case 4:
                    case 5:
                    type = InputType.TYPE_CLASS_NUMBER;
                    break;
                    case 3:
                    type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                    break;
                    case 7:
                    type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                    break;
                    case 8:
                    type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                    break;
                }
                et_final.setInputType(type);

                et_final.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Log.d("tf", "onTextChanged " + s + " " + start + " " + before + " " + count);
                        String text = s.toString();
                        // Because the field is single-line, a newline insert marks the Enter key,
                        // and it ends the session instead of being reported as text. Other edits
                        // pass on the full text and TextWatcher's start, before and count as the
                        // native index, count and after; for example typing "a" after "hi" sends
                        // ("hia", 2, 0, 1).
                        if (count > 0 && text.charAt(start) == '\n') {
                            //The user pressed enter.
                            Log.d("tf", "enter pressed!");
                            JNILib.enterTextOnKeyboardDone();

                            InputMethodManager imm = (InputMethodManager) (JNILib.app.getSystemService(JNILib.app.INPUT_METHOD_SERVICE));
                            imm.hideSoftInputFromWindow(et_final.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } else {
                            //Report the edit.
                            JNILib.enterTextOnKeyboard(text, start, before, count);
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        Log.d("tf", "beforeTextChanged");
                    }

                    public void afterTextChanged(Editable editable) {
                        Log.d("tf", "afterTextChanged");
                    }
                });

                et_final.setLongClickable(false);
                et_final.setFocusable(true);
                et_final.setFocusableInTouchMode(true);

                // Put the edit control on the content view so that it appears
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1000, 100);
                //NOTE: Keyboard layout stays correct if specifiying top margin
                params.leftMargin = 10000;
                // The field is 1000 by 100 px with a 10000 px left margin, which puts it far to
                // the right of the root's left edge; it exists only to receive input and drive the
                // soft keyboard.
                params.topMargin = 200;

                // The field must be attached to root before requestFocus and showSoftInput can act
                // on it.
                root.addView(et_final, params);

                // Inform libtf that we are done
                et_final.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView editText, int actionId, KeyEvent event) {
                        Log.d("tf", "UNKNOWN EDITOR ACTION" + actionId);

                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // We terminated typing the text
                            Log.d("tf","keyboard done!");
                            JNILib.enterTextOnKeyboardDone();

                            InputMethodManager imm = (InputMethodManager) (JNILib.app.getSystemService(JNILib.app.INPUT_METHOD_SERVICE));
                            imm.hideSoftInputFromWindow(et_final.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        // Returning false leaves the action for the default handling as well.
                        return false;
                    }
                });

                et_final.requestFocus();

                //Show the soft keyboard for the edit control
                ((InputMethodManager) JNILib.app.getSystemService(JNILib.app.INPUT_METHOD_SERVICE)).showSoftInput(et_final, InputMethodManager.SHOW_FORCED);

                // Set last, so a hide posted after this show finds the field and removes it, since
                // the handler runs posted tasks in order.
                the_keyboard = et_final; // cache for deletion.

                Log.w("tf", "Done creating EditText");
            }
        });
    }

    /**
     * Posted like keyboard_show, so it always runs after any show already queued; without an open
     * field it does nothing.
     */
    static public void keyboard_hide() {
        Log.d("tf", "keyboard_hide");
        main_handler.post(new Runnable() {
            public void run() {
                if (the_keyboard == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) (JNILib.app.getSystemService(JNILib.app.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(the_keyboard.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                root.removeView(the_keyboard);
                the_keyboard = null;
            }
        });

    }

    static public void open_url(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK is needed because the activity is started from the Application context, not
            // from an Activity. Any failure, such as no app handling the URL, is silently ignored.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        } catch (Exception e) {
        }
    }

    static public void system_deactivate_task() {
        Log.d("tf", "Deactivating current activity.");
        if (TfActivity.main_activity != null) {
            // Passing true moves the whole task to the back even when this activity is not the
            // task's root.
            TfActivity.main_activity.moveTaskToBack(true);
        }
    }

    static public void system_exit() {
        Log.d("tf", "Exiting current activity.");
        if (TfActivity.main_activity != null) {
            TfActivity.main_activity.finish();
        }
    }

    /**
     * Only stores the value; nothing in this class acts on it beyond returning it from
     * get_framerate.
     */
    static public void set_framerate(int framerate) {
        Log.d("tf", "java: set_framerate " + framerate);
        JNILib.framerate = framerate;
    }

    static public int get_framerate() {
        return JNILib.framerate;
    }

    /**
     * Returns a text share intent bound to the first installed client, or null. The outer loop
     * walks the preferred package list, so its order sets the priority regardless of the order the
     * package manager reports. Matching is by package name prefix.
     */
    static public Intent internalFindTwitterClient() {
        // Find an installed Twitter client that accepts a plain text share.

        String[] libraries = {
                "com.twitter.android",
                "com.twidroid",
                "com.handmark.tweetcaster",
                "com.thedeck.android"
        };

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager pm = app.getPackageManager();

        List<ResolveInfo> found = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        for (int i = 0; i < libraries.length; i++) {
            for (ResolveInfo resolve : found) {
                String pkg = resolve.activityInfo.packageName;
                if (pkg != null && pkg.startsWith(libraries[i])) {
                    share.setPackage(pkg);
                    return share;
                }
            }
        }
        return null;
    }

    static public boolean canTweet() {
        Intent twitter = internalFindTwitterClient();
        return twitter != null;
    }

    /**
     * The MIME type comes from the text after the last dot, so "shot.png" yields image/png;
     * without a dot the whole name is used as the extension. Returns the new MediaStore URI, which
     * is null if the insert failed.
     */
    static public Uri AddIntoMediaStore(String filename) {
        // Add the file into the MediaStore and return its URI.
        File file = new File(filename);
        // Grants read access to all users, not only the owner, via the false second argument.
        file.setReadable(true, false); // Make the file readable for the receiving app.
        Log.e(JNILib.TAG, "Filename " + file.getAbsolutePath());

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                file.getName().substring(file.getName().lastIndexOf(".") + 1)
        );
        ContentValues content = new ContentValues(2);
        content.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);

        Uri coverArtUri =
                app.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
        copyIntoMediaStore(file, coverArtUri);

        return coverArtUri;
    }

    /**
     * The MediaStore takes no file path (its DATA column is read-only since Android 10), so the
     * file's bytes are copied into the new entry.
     */
    static void copyIntoMediaStore(File file, Uri uri) {
        // A null URI means the insert failed, so there is nothing to copy into.
        if (uri == null)
            return;
        try (InputStream in = new FileInputStream(file);
             OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports no more bytes; both streams are closed by
            // try-with-resources, and an I/O error is only logged, leaving the entry incomplete.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "Copying " + file + " into the MediaStore: " + e);
        }
    }


    /**
     * Does nothing when no supported client is installed. An empty filename skips attaching an
     * image.
     */
    static public void tweet(String text, String url, String filename) {
        Intent share = internalFindTwitterClient();
        if (share == null)
            return;

        String textToShare = text + " " + url;
        // The joined text is " " when both parts are empty, so a length of 1 means there is
        // nothing to share.
        if (textToShare.length() > 1) {
            share.putExtra(Intent.EXTRA_TEXT, textToShare);
        }
        if (filename.length() != 0) {
            Uri coverArtUri = AddIntoMediaStore(filename);
            share.putExtra(Intent.EXTRA_STREAM, coverArtUri);
        }

        app.startActivity(share);
    }


    /**
     * Same lookup as internalFindTwitterClient, with a one-entry package list.
     */
    static public Intent internalFindFacebookClient() {
        // Find an installed Facebook client that accepts a plain text share.

        String[] libraries = {
                "com.facebook.katana"
        };

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager pm = app.getPackageManager();

        List<ResolveInfo> found = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        for (int i = 0; i < libraries.length; i++) {
            for (ResolveInfo resolve : found) {
                String pkg = resolve.activityInfo.packageName;
                if (pkg != null && pkg.startsWith(libraries[i])) {
                    share.setPackage(pkg);
                    return share;
                }
            }
        }
        return null;
    }

    static public boolean canShareOnFacebook() {
        Intent facebook = internalFindFacebookClient();
        if (facebook != null) {
            return true;
        } else {
            return false;
        }
    }

    static public void shareOnFacebook(String linkTitle, String url, String filename) {
        Intent share = internalFindFacebookClient();
        if (share == null) {
            return;
        }

        // A URL of one character or less is not attached.
        if (url.length() > 1) {
            Log.e(TAG, "sharing url " + url);
            share.putExtra(Intent.EXTRA_TEXT, url);
        }
        if (filename.length() != 0) {
            File file = new File(filename);
            file.setReadable(true, false); // Make the file readable for the receiving app.
            Log.e(JNILib.TAG, "Filename " + file.getAbsolutePath());

            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    file.getName().substring(file.getName().lastIndexOf(".") + 1)
            );
            ContentValues content = new ContentValues(2);
            content.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);

            Uri coverArtUri =
                    app.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
            copyIntoMediaStore(file, coverArtUri);

            share.putExtra(Intent.EXTRA_STREAM, coverArtUri);
            // The share type switches from text/plain to the image's MIME type once an image is
            // attached.
            share.setType(mimeType);
        }

        app.startActivity(share);
    }

    static public boolean isAppInstalled(String packageName) {
        Log.d(TAG, "isAppInstalled: looking for package " + packageName);

        // Assumes the package exists and only NameNotFoundException clears the flag.
        boolean found = true;
        PackageManager pm = app.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        if (found) {
            Log.d(TAG, "isAppInstalled: package " + packageName + " found");
        }
        else {
            Log.d(TAG, "isAppInstalled: package " + packageName + "NOT found");
        }

        return found;
    }

    // The result of the started activity comes back through onActivityResult
    static public boolean sendUriToPackage(String packageName, String uri) {
        // Parameters examples:
        // packageName "com.example.app/.MainActivity"
        // uri "content://provider.example/shop?id=item"
        Intent intent = new Intent();
        //Set the full name of the receiving activity
        intent.setComponent(ComponentName.unflattenFromString(packageName));
        // packageName must be a flattened component name such as "pkg/.Activity"; an unparsable
        // name leaves the component null, so the system resolves the target from the URI instead.
        intent.setData(Uri.parse(uri));
        boolean foundTargetApp = true;

        try {
            // Returns false only when no activity matches; the result arrives later, tagged with
            // this request code.
            TfActivity.main_activity.startActivityForResult(intent, 51239827);
            Log.d(TAG, "Starting activity for " + packageName + " with URI " + uri);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "sendUriToPackage: Activity not found: " + ex.toString());
            foundTargetApp = false;
        }

        return foundTargetApp;
    }

    static public String getIntentUri(int requestCode) {
        return TfBaseComponent.maybe_get_result_parameter(requestCode);
    }

    static public boolean openStorePage(String packageName) {
        boolean success = false;

        try {
            // Uses the market scheme, so this succeeds only if some installed app handles it;
            // otherwise false is returned.
            TfActivity.main_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            success = true;
        } catch (ActivityNotFoundException anfe) {
        }

        return success; //return whether we found store page for app
    }

    static public int getYearClass() {
        // The library estimates the year the device's hardware would have been high-end from its
        // specs; main_activity must already be set.
        int year_class = YearClass.get(TfActivity.main_activity.getApplicationContext());
        Log.d(TAG, "YearClass is " + year_class);

        return year_class;
    }

    public static native void handleTouches();

    public static native void handleKeypresses();

    /**
     * Static synchronized natives lock on JNILib.class, so step, musicFinished, handleOpenUrl and
     * the lifecycle calls never run at the same time as one another.
     */
    public static synchronized native void step();

    public static native void touch(int type, int touch, float x, float y);

    public static native void keyPress(int code);

    public static native void accelerometer(float x, float y, float z);

    static synchronized native void musicFinished(int music);

    public static synchronized native void handleOpenUrl(String url);

    public static native void init(String cacheDir);

    public static native void enterTextOnKeyboard(String newText, int index, int count, int after);

    public static native void enterTextOnKeyboardDone();

    //Gets called when we got a result from a sub-activity.
    public static native void gotActivityResults(String uri, int requestCode);

    public static native void sendRemoteNotificationEvent(Object[] objects);

    public static synchronized native void onResume();

    public static synchronized native void onPause();

    public static synchronized native void onStart();

    public static synchronized native void onStop();

    public static synchronized native void onRestart();

    public static synchronized native void onDestroy();

    // notify the native component of the packageName of the current JAVA app
    public static native void setPackageName(String name);

    /*!
     Handles push notification registration
     */
    public static native void remoteNotificationRegistered(String deviceTokenHex);

    public static native void remoteNotificationRegistrationFailed(String error);

    private static native void setUserDocumentsDir(String path);

    private static native void setApplicationDocumentsDir(String path);

    private static native void setShareableDocumentsDir(String path);

    private static native void setCachedDocumentsDir(String path);

    private static native void setLocales(String language, String country, String detail);

    private static native void setUserTimeOffset(float timeOffset);

    static private native void nativeResize(int width, int height, float displayDensity);

    static private native void nativeDisplayCutout(int left, int top, int right, int bottom, float displayDensity);

    private static native void soundLoaded(int soundId);

    public static native void adAdmobLoadGood(int result);

    public static native void adAdmobLoadBad(int result);

    public static native void webNodeLoadUrl(int webnode_id, String url);

    public static native void webNodePageFinished(int webnode_id, String url);

    public static native void webNodeReceivedError(int webnode_id, String url);

    static {
        // Runs when class initialization ends, so the library is loaded before any outside caller
        // can reach these native methods.
        System.loadLibrary("native-lib");
    }

}
