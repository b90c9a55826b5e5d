// Stand-in for the USB camera library (AndroidUSBCamera): the device picker's parent.
package com.serenegiant.usb;

/** No picker is shown (the helper opens a camera by index): only the parent interface. */
public class CameraDialog {

    public interface CameraDialogParent {
        USBMonitor getUSBMonitor();

        void onDialogResult(boolean canceled);
    }
}
