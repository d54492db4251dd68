/*
 * Hosts the native game. onCreate stores the application, the root layout and a main-thread
 * Handler in static fields of JNILib and WebNode, starts the native library, and adds a
 * GLSurfaceView whose renderer steps native code once per frame on its own thread. Touches, keys
 * and new intents reach JNILib on the UI thread. The lifecycle callbacks call JNILib before they
 * call the components, which run in the order addComponents gave them. An activity result stops at
 * the first component that claims it.
 */
package com.alnetia.tf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hosts the native game: sets up JNILib, drives it from a GLSurfaceView, and passes input, links,
 * the lifecycle and activity results on to native code and to every component.
 */
public class TfActivity extends Activity {
    /**
     * Set by each onCreate to that instance.
     */
    public static TfActivity main_activity;
    /**
     * Posts to the main looper; onCreate hands this same Handler to JNILib and WebNode.
     */
    public static Handler main_handler;

    /**
     * The single TfInfo passed to every component call; onCreate sets its activity_ before any
     * component sees it.
     */
    protected final TfInfo info_ = new TfInfo();
    /**
     * Filled once in onCreate by addComponents; every later callback walks it in that order.
     */
    protected final List<TfComponent> components_ = new ArrayList<TfComponent>();
    /**
     * Created in onCreate, which the lifecycle runs before onResume and onPause use it.
     */
    private GLSurfaceView view_;

    /** Hands each accelerometer reading on to native code while the activity is resumed. */
    private final SensorEventListener accelerometer_ = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // The acceleration along the device's x, y and z axes, in m/s².
            JNILib.accelerometer(event.values[0], event.values[1], event.values[2]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * The components of this activity, in the order they get each call. A game's activity adds
     * its own after these.
     */
    protected void addComponents(List<TfComponent> components) {
        // TfBaseComponent comes first and always returns false from comHandleActivityResult, so
        // every result still reaches the components after it.
        components.add(new TfBaseComponent());
        components.add(new TfMusicPlayer());
        components.add(new TfNotificationCreator());
        components.add(new TfSharing());
        components.add(new TfTrackingReceiver());
        components.add(new TfAddShortcut());
        components.add(new TfFirebase());
        components.add(new TfGetSocial());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are set first so that the statics below and the components already find them.
        main_activity = this;
        main_handler = new Handler(Looper.getMainLooper());
        info_.activity_ = this;

        RelativeLayout root = new RelativeLayout(this);
        // The JNILib statics are filled before init_lib, so they are in place when it runs.
        JNILib.app = getApplication();
        JNILib.context = getApplicationContext();
        JNILib.main_handler = main_handler;
        JNILib.root = root;
        WebNode.activity = this;
        WebNode.main_handler = main_handler;
        WebNode.view_group = root;

        // Only the launch intent is handed over here; later ones come through onNewIntent.
        JNILib.appStartUpSetIntent(getIntent());
        JNILib.setPackageName(getPackageName());
        JNILib.init_lib(getCacheDir().getAbsolutePath());

        view_ = new GLSurfaceView(this);
        // Asks for an OpenGL ES 2.0 context; the renderer's callbacks then run on the
        // GLSurfaceView's own thread, not the UI thread.
        view_.setEGLContextClientVersion(2);
        view_.setRenderer(new TfRenderer());
        root.addView(view_, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // Native code learns the display cutout's safe insets in pixels (0s without a cutout).
        root.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // getDisplayCutout exists only from API 28, so older devices take the null branch.
                DisplayCutout cutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? insets.getDisplayCutout() : null;
                if (cutout != null) {
                    JNILib.displayCutout(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                            cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                } else {
                    JNILib.displayCutout(0, 0, 0, 0);
                }
                // The insets go on to the view's default handling, so the layout still applies
                // them.
                return v.onApplyWindowInsets(insets);
            }
        });

        addComponents(components_);
        for (TfComponent c : components_) {
            c.comOnCreate(info_);
        }
    }

    /**
     * Static, so it holds no reference to the activity; every call goes to JNILib's statics.
     */
    static class TfRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Called after the surface is created and again on each size change, such as a
            // rotation, with the size in pixels.
            JNILib.resize(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // The input that onTouchEvent and onKeyDown passed in on the UI thread is handled here
            // on the GL thread, before step advances the game.
            JNILib.handleTouches();
            JNILib.handleKeypresses();
            JNILib.step();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A move event carries every pointer, so each one is sent. Other actions concern one
        // pointer, found by getActionIndex: when a second finger lifts, the action is
        // ACTION_POINTER_UP with index 1, so only that pointer's id and position go out.
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                JNILib.touch(action, event.getPointerId(i), event.getX(i), event.getY(i));
            }
        } else {
            int i = event.getActionIndex();
            JNILib.touch(action, event.getPointerId(i), event.getX(i), event.getY(i));
        }
        // Returning true keeps the rest of the gesture coming to this method.
        return true;
    }

    /**
     * Native code decides what Back does (it may call system_exit or system_deactivate_task).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        JNILib.keyPress(keyCode);
        // Back is consumed, so the system does not finish the activity; any other key also goes to
        // the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then return this intent rather than the launch one.
        setIntent(intent);
        Uri uri = intent.getData();
        // Only intents with a data URI reach native code.
        if (uri != null) {
            JNILib.handleOpenUrl(uri.toString());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        JNILib.onStart();
        for (TfComponent c : components_) {
            c.comOnStart(info_);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JNILib.onRestart();
        TfSupersonicAds.onRestart(this);
        for (TfComponent c : components_) {
            c.comOnRestart(info_);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        view_.onResume();
        JNILib.onResume();
        SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
        // This is null on a device without an accelerometer, which then sends no readings.
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensors.registerListener(accelerometer_, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
        TfApplifierImpact.onResume(this);
        TfSupersonicAds.onResume(this);
        for (TfComponent c : components_) {
            c.comOnResume(info_);
        }
    }

    @Override
    protected void onPause() {
        // The render loop and the accelerometer stop before JNILib.onPause, and super.onPause runs
        // last, after the components.
        view_.onPause();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(accelerometer_);
        JNILib.onPause();
        TfSupersonicAds.onPause();
        for (TfComponent c : components_) {
            c.comOnPause(info_);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        JNILib.onStop();
        TfSupersonicAds.onStop(this);
        for (TfComponent c : components_) {
            c.comOnStop(info_);
        }
        // As in onPause, the superclass call comes after JNILib and every component.
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        JNILib.onDestroy();
        for (TfComponent c : components_) {
            c.comOnDestroy(info_);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (TfComponent c : components_) {
            // The first component that returns true ends the loop, and later ones never see the
            // result.
            if (c.comHandleActivityResult(info_, requestCode, resultCode, data)) {
                break;
            }
        }
    }
}
