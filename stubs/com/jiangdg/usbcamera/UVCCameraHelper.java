// Stand-in for the USB camera library (AndroidUSBCamera): a camera without driver, generated frames.
package com.jiangdg.usbcamera;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.jiangdg.usbcamera.utils.FileUtils;
import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.common.AbstractUVCCameraHandler.OnCaptureListener;
import com.serenegiant.usb.common.AbstractUVCCameraHandler.OnEncodeResultListener;
import com.serenegiant.usb.common.AbstractUVCCameraHandler.OnPreViewResultListener;
import com.serenegiant.usb.encoder.RecordParams;
import com.serenegiant.usb.widget.CameraViewInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.DeflaterOutputStream;

/**
 * Opens an attached USB camera and streams NV21 frames of the preview size on a camera thread; a
 * size the camera does not list gives none. Device callbacks come on the main thread.
 */
public class UVCCameraHelper {
    /** The broadcast UsbManager sends with the permission answer. */
    public static final String ACTION_USB_PERMISSION = "com.jiangdg.usbcamera.USB_PERMISSION";
    private static final long FRAME_INTERVAL_MS = 100;
    /** What a typical UVC camera offers; 640x480 comes in two formats. */
    private static final List<Size> SUPPORTED_SIZES = Arrays.asList(
            new Size(6, 7, 640, 480), new Size(6, 7, 1280, 720), new Size(6, 7, 1920, 1080),
            new Size(4, 5, 640, 480));

    private static UVCCameraHelper mInstance;

    private Context mContext;
    private USBMonitor mUSBMonitor;
    private CameraViewInterface mCameraView;
    private OnMyDevConnectListener mDevConnectListener;
    private volatile OnPreViewResultListener mPreviewListener;
    private volatile OnEncodeResultListener mEncodeListener;
    private boolean mRegistered;
    private int mPreviewWidth = 640;
    private int mPreviewHeight = 480;

    private UsbDevice mDevice;
    private UsbDeviceConnection mConnection;
    private ScheduledExecutorService mCameraThread;
    private ScheduledFuture<?> mPreviewTask;
    private String mRecordPath;

    public interface OnMyDevConnectListener {
        void onAttachDev(UsbDevice device);

        void onDettachDev(UsbDevice device);

        void onConnectDev(UsbDevice device, boolean isConnected);

        void onDisConnectDev(UsbDevice device);
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null || mDevConnectListener == null) {
                return;
            }
            if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    openCamera(device);
                }
            } else if (USBMonitor.isVideoDevice(device)) {
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                    mDevConnectListener.onAttachDev(device);
                } else {
                    if (device.equals(mDevice)) {
                        closeCamera();
                    }
                    mDevConnectListener.onDettachDev(device);
                }
            }
        }
    };

    public static synchronized UVCCameraHelper getInstance() {
        if (mInstance == null) {
            mInstance = new UVCCameraHelper();
        }
        return mInstance;
    }

    /** The stand-in streams every listed format alike, so the format is not kept. */
    public void setDefaultFrameFormat(int format) {
    }

    public void setDefaultPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public void initUSBMonitor(Activity activity, CameraViewInterface cameraView, OnMyDevConnectListener listener) {
        mContext = activity.getApplicationContext();
        mUSBMonitor = new USBMonitor(mContext);
        mCameraView = cameraView;
        mDevConnectListener = listener;
    }

    public void setOnPreviewFrameListener(OnPreViewResultListener listener) {
        mPreviewListener = listener;
    }

    /** Listens for attach, detach and permission broadcasts; reports the cameras attached now. */
    public void registerUSB() {
        if (mUSBMonitor == null || mRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mUsbReceiver, filter);
        }
        mRegistered = true;
        for (UsbDevice device : mUSBMonitor.getDeviceList()) {
            mDevConnectListener.onAttachDev(device);
        }
    }

    public void unregisterUSB() {
        if (mRegistered) {
            mContext.unregisterReceiver(mUsbReceiver);
            mRegistered = false;
        }
    }

    /** Opens the index-th camera, or asks for permission and opens it on the grant broadcast. */
    public void requestPermission(int index) {
        List<UsbDevice> devices = mUSBMonitor.getDeviceList();
        if (index < 0 || index >= devices.size()) {
            return;
        }
        UsbDevice device = devices.get(index);
        UsbManager usbManager = mUSBMonitor.getUsbManager();
        if (usbManager.hasPermission(device)) {
            openCamera(device);
        } else {
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName());
            usbManager.requestPermission(device,
                    PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_MUTABLE));
        }
    }

    private void openCamera(UsbDevice device) {
        closeCamera();
        mConnection = mUSBMonitor.getUsbManager().openDevice(device);
        if (mConnection == null) {
            mDevConnectListener.onConnectDev(device, false);
            return;
        }
        mDevice = device;
        mCameraThread = Executors.newSingleThreadScheduledExecutor();
        startPreview(mCameraView);
        mDevConnectListener.onConnectDev(device, true);
    }

    public boolean isCameraOpened() {
        return mDevice != null;
    }

    public void startPreview(CameraViewInterface cameraView) {
        mCameraView = cameraView;
        if (mDevice == null) {
            return;
        }
        stopPreview();
        final int width = mPreviewWidth;
        final int height = mPreviewHeight;
        for (Size size : SUPPORTED_SIZES) {
            if (size.width == width && size.height == height) {
                // a mid-grey NV21 frame
                final byte[] frame = new byte[width * height * 3 / 2];
                // Every frame is the same mid-grey buffer, filled once and handed out again on
                // each tick. The library instead delivers the images the camera itself sends.
                Arrays.fill(frame, (byte) 128);
                mPreviewTask = mCameraThread.scheduleAtFixedRate(() -> onFrame(frame), 0,
                        FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
                return;
            }
        }
    }

    private void onFrame(byte[] frame) {
        OnPreViewResultListener previewListener = mPreviewListener;
        if (previewListener != null) {
            previewListener.onPreviewResult(frame, frame.length);
        }
        OnEncodeResultListener encodeListener = mEncodeListener;
        if (encodeListener != null) {
            byte[] data = encode(frame);
            encodeListener.onEncodeResult(data, 0, data.length, System.currentTimeMillis(), 1);
        }
    }

    /** The stand-in's video encoder: each frame deflated. */
    private static byte[] encode(byte[] frame) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(frame);
        } catch (IOException ignored) {
        }
        return out.toByteArray();
    }

    public void stopPreview() {
        if (mPreviewTask != null) {
            mPreviewTask.cancel(false);
            mPreviewTask = null;
        }
    }

    public void restartCamera() {
        startPreview(mCameraView);
    }

    /** Saves the preview as a JPEG at path and reports it (null without preview or on failure). */
    public void capturePicture(String path, OnCaptureListener listener) {
        if (mPreviewTask == null) {
            listener.onCaptureResult(null);
            return;
        }
        mCameraThread.execute(() -> {
            Bitmap bitmap = Bitmap.createBitmap(mPreviewWidth, mPreviewHeight, Bitmap.Config.ARGB_8888);
            // The saved JPEG is a plain grey picture of the preview size, not a still taken from
            // the camera as in the library.
            bitmap.eraseColor(Color.GRAY);
            try (OutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                listener.onCaptureResult(path);
            } catch (IOException e) {
                listener.onCaptureResult(null);
            } finally {
                bitmap.recycle();
            }
        });
    }

    /**
     * Records to the params' path + ".mp4", opened with FileUtils.createFile; the encoded frames
     * go to the listener (type 1), which writes them with FileUtils.putFileStream.
     */
    public void startPusher(RecordParams params, OnEncodeResultListener listener) {
        if (mDevice == null || isPushing()) {
            return;
        }
        mRecordPath = params.getRecordPath() + ".mp4";
        FileUtils.createFile(mRecordPath);
        mEncodeListener = listener;
    }

    public void stopPusher() {
        OnEncodeResultListener listener = mEncodeListener;
        if (listener != null) {
            mEncodeListener = null;
            FileUtils.releaseFile();
            listener.onRecordResult(mRecordPath);
        }
    }

    public boolean isPushing() {
        return mEncodeListener != null;
    }

    public List<Size> getSupportedPreviewSizes() {
        // The same fixed list is returned for any opened camera, whereas the library reads the
        // sizes the connected camera reports.
        return mDevice == null ? null : SUPPORTED_SIZES;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public void updateResolution(int width, int height) {
        setDefaultPreviewSize(width, height);
        restartCamera();
    }

    public void closeCamera() {
        UsbDevice device = mDevice;
        if (device == null) {
            return;
        }
        stopPusher();
        stopPreview();
        mCameraThread.shutdown();
        mCameraThread = null;
        mConnection.close();
        mConnection = null;
        mDevice = null;
        mDevConnectListener.onDisConnectDev(device);
    }

    /** Closes the camera, stops listening and drops the instance. */
    public void release() {
        closeCamera();
        unregisterUSB();
        mPreviewListener = null;
        mDevConnectListener = null;
        mCameraView = null;
        mInstance = null;
    }

    public USBMonitor getUSBMonitor() {
        return mUSBMonitor;
    }
}
