// Stand-in for the USB camera library (AndroidUSBCamera): camera callbacks.
package com.serenegiant.usb.common;

public abstract class AbstractUVCCameraHandler {

    /** Encoded data (type 1 video, 0 audio) while recording, then the file. */
    public interface OnEncodeResultListener {
        void onEncodeResult(byte[] data, int offset, int length, long timestamp, int type);

        void onRecordResult(String videoPath);
    }

    /** A preview frame (NV21, width * height * 3 / 2 bytes), on the camera thread. */
    public interface OnPreViewResultListener {
        void onPreviewResult(byte[] data, int len);
    }

    /** The picture's path, or null when it failed; on the camera thread. */
    public interface OnCaptureListener {
        void onCaptureResult(String picPath);
    }
}
