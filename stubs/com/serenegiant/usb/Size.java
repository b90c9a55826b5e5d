// Stand-in for the USB camera library (AndroidUSBCamera): a preview size.
package com.serenegiant.usb;

/**
 * A preview size a UVC camera offers. type is the UVC format descriptor subtype (4 uncompressed
 * YUV, 6 MJPEG), frame_type the frame descriptor subtype (5 uncompressed, 7 MJPEG).
 */
public class Size {
    public int type;
    public int frame_type;
    public int width;
    public int height;

    public Size(int type, int frame_type, int width, int height) {
        this.type = type;
        this.frame_type = frame_type;
        this.width = width;
        this.height = height;
    }
}
