package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player, the engine that would host a Unity game: not part of this build. Only
 * the activity that the GetSocial Unity bridge reads is here; whoever hosts the bridge sets it.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
