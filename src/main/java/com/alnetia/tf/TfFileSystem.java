package com.alnetia.tf;

import android.content.Context;

import java.io.File;

/**
 * The directories that init_lib hands to native code. Each is created when missing.
 */
public class TfFileSystem {

    static File getUserDocDir() {
        return made(JNILib.app.getFilesDir());
    }

    static File getAppDocDir() {
        return made(JNILib.app.getDir("files", Context.MODE_PRIVATE));
    }

    static File getCacheDir() {
        return made(JNILib.app.getCacheDir());
    }

    /**
     * Files in here can be shared through the FileProvider (res/xml/sharing.xml).
     */
    static File getSharedDocDir() {
        return made(new File(JNILib.app.getFilesDir(), "shared"));
    }

    private static File made(File dir) {
        dir.mkdirs();
        return dir;
    }
}
