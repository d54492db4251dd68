/*
 * Drives the game activity under Robolectric and checks what reaches the game library, using the
 * call log that the Natives shadows keep. It covers setup of paths, locale and time offset,
 * lifecycle order, the render loop, touch and key input, display cutouts, accelerometer readings
 * and deep links. Each test builds a fresh JNIActivity, acts on it or on the static JNILib fields
 * it fills, then searches Natives.calls for formatted records such as "touch(0, 0, 10.0, 20.0)".
 * The log is static, so it is cleared before every test.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowInsets;

import com.talrira.benjibananas.JNIActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Before
    public void clear() {
        // Natives.calls is a static list; without this, records left by an earlier test in the
        // same runner could satisfy this test's searches.
        Natives.calls.clear();
    }

    @Test
    public void launchSetsUpTheLibraryAndForwardsTheLifecycle() {
        // Set before setup so the locale handed to setLocales is fixed: with Locale.US the
        // expected record is "setLocales(en, US, )", whose third argument is an empty variant.
        Locale.setDefault(Locale.US);
        ActivityController<JNIActivity> controller = Robolectric.buildActivity(JNIActivity.class).setup();
        JNIActivity activity = controller.get();

        assertEquals(activity, TfActivity.main_activity);
        assertEquals(activity.getApplication(), JNILib.app);
        assertNotNull(JNILib.root);
        assertEquals(activity, TfMusicPlayer.info_.activity_);
        assertTrue(Natives.called("setPackageName(com.talrira.benjibananas)"));
        assertTrue(Natives.called("init(" + activity.getCacheDir().getAbsolutePath() + ")"));
        assertTrue(Natives.called("setShareableDocumentsDir(" + TfFileSystem.getSharedDocDir() + ")"));
        assertTrue(TfFileSystem.getSharedDocDir().isDirectory());
        assertTrue(Natives.called("setLocales(en, US, )"));
        // Only the prefix is checked because the test does not fix the offset value.
        assertTrue(Natives.calledStartingWith("setUserTimeOffset("));
        // Order is checked only between start and resume; indexOf finds the first record of each.
        assertTrue(Natives.calls.indexOf("onStart()") < Natives.calls.indexOf("onResume()"));

        // Finishing the lifecycle is expected to forward the three remaining callbacks as well.
        controller.pause().stop().destroy();
        assertTrue(Natives.calls.containsAll(Arrays.asList("onPause()", "onStop()", "onDestroy()")));
    }

    @Test
    public void renderLoopAndInputReachTheGame() {
        JNIActivity activity = Robolectric.buildActivity(JNIActivity.class).setup().get();
        // Built directly and given null GL objects, so its callbacks run without a GL surface.
        TfActivity.TfRenderer renderer = new TfActivity.TfRenderer();
        renderer.onSurfaceChanged(null, 800, 480);
        renderer.onDrawFrame(null);
        assertEquals(800, JNILib.screen_width);
        // The third argument is a float density the test does not fix, so only width and height
        // are matched.
        assertTrue(Natives.calledStartingWith("nativeResize(800, 480, "));
        int step = Natives.calls.indexOf("step()");
        // Within one frame, queued touches and keypresses are expected to be handled before the
        // game step.
        assertTrue(Natives.calls.indexOf("handleTouches()") < step && Natives.calls.indexOf("handleKeypresses()") < step);

        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN is 0, so the expected record has type 0, pointer 0 and the coordinates
        // printed as the floats 10.0 and 20.0.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        // KEYCODE_BACK is 4; back is expected to reach the game as keyPress(4) and not finish the
        // activity, as the last assertion checks.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Natives.called("touch(0, 0, 10.0, 20.0)"));
        assertTrue(Natives.called("keyPress(4)"));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void displayCutoutAndTiltReachTheGame() {
        ActivityController<JNIActivity> controller = Robolectric.buildActivity(JNIActivity.class).setup();
        // A cutout with an 80-pixel top inset; its bounding rects are null.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null);
        JNILib.root.dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
        assertTrue(Natives.calledStartingWith("nativeDisplayCutout(0, 80, 0, 0, "));
        // Insets with no cutout are expected to report zeros, so clearing a cutout also reaches
        // the game.
        JNILib.root.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertTrue(Natives.calledStartingWith("nativeDisplayCutout(0, 0, 0, 0, "));

        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added after setup, so the pause and resume below are needed for the
        // activity to register a listener on it.
        shadowOf(sensors).addSensor(accelerometer);
        controller.pause().resume();
        SensorEvent tilt = SensorEventBuilder.newBuilder(accelerometer, new float[] {1f, 9.5f, 0f}).setTimestamp(1).build();
        shadowOf(sensors).sendSensorEventToListeners(tilt);
        assertTrue(Natives.called("accelerometer(1.0, 9.5, 0.0)"));
        // After pause, the same event is expected to leave no record at all.
        controller.pause();
        Natives.calls.clear();
        shadowOf(sensors).sendSensorEventToListeners(tilt);
        assertTrue(Natives.calls.isEmpty());
    }

    @Test
    public void deepLinkReachesTheGame() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("benjibananas://level/3"));
        // The link is the launch intent, so it arrives during creation and not through newIntent.
        ActivityController<JNIActivity> controller = Robolectric.buildActivity(JNIActivity.class, link).setup();
        assertTrue(Natives.called("handleOpenUrl(benjibananas://level/3)"));
        // Forwarded last by init_lib, once paths, locale and time offset are set.
        assertEquals(Natives.calls.indexOf("onStart()") - 1, Natives.calls.indexOf("handleOpenUrl(benjibananas://level/3)"));

        // A link delivered to the running activity is expected to be forwarded the same way.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("benjibananas://shop")));
        assertTrue(Natives.called("handleOpenUrl(benjibananas://shop)"));
    }
}
