/*
 * Forwards analytics calls to Firebase through static methods by keeping the one constructed
 * component in a static field. The constructor stores the instance, and comOnCreate then fetches
 * the analytics object for the activity. logEvent, setUserProperty and setUserId all go through
 * that stored object, so they may only run after both steps. The Crashlytics user id is set
 * through the library's own shared instance and does not depend on this component.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class TfFirebase implements TfComponent
{
    public final static String TAG = "TfFirebase";

    static TfInfo info_;
    private FirebaseAnalytics mFirebaseAnalytics;

    static TfFirebase instance_;
    
    TfFirebase()
    {
        instance_ = this;
    }

    @Override
    public void comOnCreate(TfInfo info)
    {
        info_ = info;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(info.activity_);
    }

    @Override
    public void comOnStart(TfInfo info) {
    }

    @Override
    public void comOnRestart(TfInfo info) {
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

    boolean has_started_ = false;

    @Override
    public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Static entry point that reads instance_, so it needs the constructor and comOnCreate to have
     * run; otherwise there is no analytics object to call.
     */
    public static void logEvent(String name_, Bundle params_)
    {
        instance_.mFirebaseAnalytics.logEvent(name_, params_);
    }

    public static void setUserProperty(String name_, String value_)
    {
        instance_.mFirebaseAnalytics.setUserProperty(name_, value_);
    }

    public static void setUserId(String id_)
    {
        instance_.mFirebaseAnalytics.setUserId(id_);    }

    public static void setCrashlyticsUserId(String id_)
    {
        FirebaseCrashlytics.getInstance().setUserId(id_);
    }
}
