// Stand-in for the USB camera library (AndroidUSBCamera): recording settings.
package com.serenegiant.usb.encoder;

/** Only the path is used: the stand-in records without sound, overlay or time limit. */
public class RecordParams {
    private String mRecordPath;

    /** The path without extension; the recording goes to path + ".mp4". */
    public void setRecordPath(String recordPath) {
        mRecordPath = recordPath;
    }

    public String getRecordPath() {
        return mRecordPath;
    }

    public void setRecordDuration(int duration) {
    }

    public void setVoiceClose(boolean voiceClose) {
    }

    public void setSupportOverlay(boolean supportOverlay) {
    }
}
