// Stand-in for the USB camera library (AndroidUSBCamera): lists attached USB cameras.
package com.serenegiant.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class USBMonitor {
    private final UsbManager mUsbManager;

    public USBMonitor(Context context) {
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public UsbManager getUsbManager() {
        return mUsbManager;
    }

    /** The attached cameras, sorted by device name so an index stays stable. */
    public List<UsbDevice> getDeviceList() {
        List<UsbDevice> list = new ArrayList<>();
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (isVideoDevice(device)) {
                list.add(device);
            }
        }
        Collections.sort(list, (a, b) -> a.getDeviceName().compareTo(b.getDeviceName()));
        return list;
    }

    /** Device class 14 (video), or a video interface (composite devices, class 0 or 0xEF). */
    public static boolean isVideoDevice(UsbDevice device) {
        if (device.getDeviceClass() == UsbConstants.USB_CLASS_VIDEO) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                return true;
            }
        }
        return false;
    }
}
