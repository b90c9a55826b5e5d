/*
 * Holds values shared across the app: preference key names, notification broadcast actions, the
 * camera's network address and port, the Wi-Fi name prefix, message ids and a command interval,
 * plus two mutable static size fields.
 */
package com.veldenia.ccam.constants;

public class AppConstants {
    /**
     * Keys below are read and written through SharedPreferencesUtil; for example, CYService's scan
     * listener reads WIFI_SSID.
     */
    public static final String PREFS_NAME = "Prefs";
    public static final String IS_AGREE_PRIVACY = "is_agree_privacy";
    public static final String WIFI_SSID = "wifi_ssid";
    public static final String WIFI_MAC = "wifi_mac";


    public static final String PARAMETER_SETTING_MIRROR = "parameter_setting_mirror";
    public static final String PARAMETER_SETTING_PHOTO_720P = "parameter_setting_photo_720p";
    public static final String PARAMETER_SETTING_USB_FORMAT = "parameter_setting_usb_format";
    public static final String PARAMETER_SETTING_RESOLUTION = "parameter_setting_resolution";

    public static final String PARAMETER_SETTING_IS_PORTRAIT = "parameter_setting_is_portrait";
    public static final String PARAMETER_SETTING_SHOW_LINE = "parameter_setting_show_line";

    public static final String PARAMETER_SETTING_USB_MIRROR = "parameter_setting_usb_mirror";
    public static final String PARAMETER_SETTING_USB_WIDTH = "parameter_setting_usb_width";
    public static final String PARAMETER_SETTING_USB_HEIGHT = "parameter_setting_usb_height";


    public static final String PACKET_NAME = "com.veldenia.ccam";

    /**
     * NotificationClickReceiver matches these actions, and CYService sets them on the
     * notification's broadcast intents.
     */
    public static final String ACTIVITY_MESSAGE_ACTION_CLICK = "on_notification_clicked";
    public static final String ACTIVITY_MESSAGE_ACTION_DELETE = "on_notification_delete";

    public static final String DIRECTORY_NAME = "USBCamera";

    /**
     * The camera's host comes from the system property ccam.device.host (default 192.168.1.1);
     * RTSP_ADDRESS is built from it and SERVER_PORT.
     */
    public static final String SERVER_ADDRESS = System.getProperty("ccam.device.host", "192.168.1.1");
    public static final int SERVER_PORT = 7070;
    public static final String RTSP_ADDRESS = "rtsp://" + SERVER_ADDRESS + ":" + SERVER_PORT + "/webcam";
    /**
     * CYService passes this to SmartLinkManipulator.init.
     */
    public static final String PRE_WIFI_SSID = "CCAM";

    /**
     * Unlike the constants, these are mutable and unsynchronized, and they read 0 until something
     * assigns them.
     */
    public static int width;
    public static int height;

    public static final byte MSG_ID_RECORD_VIDEO_ON_PHONE = (byte) 0x48;

    public static final byte MSG_ID_TAKE_PHOTO_ON_PHONE = (byte) 0x49;

    public static final int SEND_COMMAND_INTERVAL = 40;
}
