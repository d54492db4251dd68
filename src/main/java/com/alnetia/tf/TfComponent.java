package com.alnetia.tf;

import android.content.Intent;

/**
 * A part of the game host that follows the lifecycle of TfActivity and may take activity results.
 */
public interface TfComponent {
    void comOnCreate(TfInfo info);

    void comOnStart(TfInfo info);

    void comOnRestart(TfInfo info);

    void comOnResume(TfInfo info);

    void comOnPause(TfInfo info);

    void comOnStop(TfInfo info);

    void comOnDestroy(TfInfo info);

    /**
     * Returns true when this component has handled the result, so that no later component gets it.
     */
    boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data);
}
