// Stand-in for the USB camera library (AndroidUSBCamera): writes the recording file.
package com.jiangdg.usbcamera.utils;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * UVCCameraHelper.startPusher opens the recording file with createFile; putFileStream appends to
 * it until releaseFile closes it.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    private static OutputStream mOutputStream;

    public static synchronized void createFile(String path) {
        releaseFile();
        try {
            mOutputStream = new BufferedOutputStream(new FileOutputStream(path));
        } catch (IOException e) {
            Log.e(TAG, "createFile: " + e);
        }
    }

    public static synchronized void putFileStream(byte[] data, int offset, int length) {
        if (mOutputStream != null) {
            try {
                mOutputStream.write(data, offset, length);
            } catch (IOException e) {
                Log.e(TAG, "putFileStream: " + e);
            }
        }
    }

    public static synchronized void releaseFile() {
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "releaseFile: " + e);
            }
            mOutputStream = null;
        }
    }
}
