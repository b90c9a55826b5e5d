/*
 * Runs a full-screen viewer for a USB (UVC) camera, with buttons to take photos, record video,
 * change preview resolution, switch orientation and open the media screen. initCamera wires the
 * UVCCameraHelper singleton to the texture view and the device-connect listener; onResume
 * registers for USB events, and once a device attaches its open permission is requested, and a
 * connect starts the preview. Preview frames update previewFrameLen, and 2 s after a connect the
 * listener checks it and falls back to the first supported resolution if no frame has arrived. A
 * main-looper Handler shows and hides the two control panels, one for portrait and one for
 * landscape, and auto-hides them after 6 s. Orientation choice and preview size are kept in
 * SharedPreferences so the next start reopens with the same layout and size.
 */
package com.veldenia.ccam.ui.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.usb.UsbDevice;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldenia.ccam.R;
import com.veldenia.ccam.adapter.ResolutionAdapter;
import com.veldenia.ccam.base.BaseActivity;
import com.veldenia.ccam.base.BaseApplication;
import com.veldenia.ccam.beans.ResolutionBean;
import com.veldenia.ccam.ui.presenter.impl.UsbCameraPresenterImpl;
import com.veldenia.ccam.ui.view.IUsbCameraView;
import com.veldenia.ccam.utils.FreeSpaceMonitor;
import com.veldenia.ccam.utils.MediaUtil;
import com.veldenia.ccam.utils.MyLog;
import com.veldenia.ccam.utils.SharedPreferencesUtil;
import com.jiangdg.usbcamera.UVCCameraHelper;
import com.jiangdg.usbcamera.utils.FileUtils;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.common.AbstractUVCCameraHandler;
import com.serenegiant.usb.encoder.RecordParams;
import com.serenegiant.usb.widget.CameraViewInterface;
import com.serenegiant.usb.widget.UVCCameraTextureView;

import java.util.ArrayList;
import java.util.List;

public class UsbCameraActivity extends BaseActivity<IUsbCameraView, UsbCameraPresenterImpl> implements IUsbCameraView, CameraDialog.CameraDialogParent {

    private static final String TAG = "UsbCameraActivity";

    /**
     * Static so it is visible outside any one instance; set true in onResume and false in onStop,
     * and savePortrait checks it before writing its delayed preference.
     */
    public static boolean isRunning = false;
    /**
     * True while the helper is previewing into mUVCCameraView; the surface callbacks use it so
     * preview is started once and stopped once, and a connect result also sets it.
     */
    private boolean isPreview;
    /**
     * Set when an attached device has had its open permission requested; onDettachDev only closes
     * the camera and exits when this is true.
     */
    private boolean isRequest;

    private boolean isPortrait = false;
    /**
     * Byte length of the latest preview frame, reported by the helper's frame listener; 0 means no
     * frame has arrived since the last connect or resolution change.
     */
    private int previewFrameLen = 0;
    /**
     * Preview size in pixels; initCamera loads it from preferences, defaulting to 640x480, and
     * savePreviewSize overwrites it.
     */
    private int videoWidth = 640;
    private int videoHeight = 480;

    @BindView(R.id.layout_player)
    FrameLayout mLayoutPlayer;
    @BindView(R.id.camera_view)
    UVCCameraTextureView mUVCCameraView;
    @BindView(R.id.camera_view_sub)
    SurfaceView mCameraViewSub;
    @BindView(R.id.layout_portrait)
    View mLayoutPortrait;
    @BindView(R.id.time_chronometer_p)
    Chronometer mChronometerP;
    @BindView(R.id.tv_record_video_p)
    AppCompatTextView mTvRecordVideoP;
    @BindView(R.id.layout_landscape)
    View mLayoutLandscape;
    @BindView(R.id.time_chronometer_l)
    Chronometer mChronometerL;
    @BindView(R.id.tv_record_video_l)
    AppCompatTextView mTvRecordVideoL;

    private Handler mHandler = null;
    /**
     * Milliseconds a shown control panel stays visible before the hide message fires.
     */
    private final int HIDE_DELAYED = 6000;

    private FreeSpaceMonitor mFreeSpaceMonitor;
    private SoundPool mSoundPool;
    // for accessing USB and USB camera
    private UVCCameraHelper mCameraHelper;
    private AlertDialog mResolutionDialog;
    private ResolutionAdapter mResolutionAdapter;
    private OrientationEventListener orientationEventListener;

    /**
     * Request codes that onRequestPermissionsResult uses to resume the action that asked for
     * permission: recording or taking a photo.
     */
    private static final int REQUEST_PERMISSION_CODE_BY_RECORD = 4455;
    private static final int REQUEST_PERMISSION_CODE_BY_PICTURE = 5566;

    @Override
    protected int initLayout() {
        return R.layout.activity_usb_camera;
    }

    @Override
    protected UsbCameraPresenterImpl initPresenter() {
        return new UsbCameraPresenterImpl();
    }

    @Override
    protected void initViewAndData() {
        initCamera();
        initHandler();

        mResolutionAdapter = new ResolutionAdapter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the display on while the camera screen is in front; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // step 1, register usb connect status to listener
        isRunning = true;
        // Registering here and unregistering in onStop limits USB attach and connect callbacks to
        // the time the activity is visible.
        if (mCameraHelper != null) {
            mCameraHelper.registerUSB();
        }
        if (mHandler == null) {
            initHandler();
        } else {
            // Any pending show or hide is dropped and one hide is queued, so the panel timer
            // restarts from zero on each resume.
            removeMessage();
            mHandler.sendEmptyMessageDelayed(R.id.id_hide_control_btn, HIDE_DELAYED);
        }
    }

    private void initCamera() {
        // The view callback ties preview to the surface lifetime: the helper can only draw after
        // the surface exists and must stop before it is released.
        mUVCCameraView.setCallback(new CameraViewInterface.Callback() {
            @Override
            public void onSurfaceCreated(CameraViewInterface view, Surface surface) {
                Log.d(TAG, "MYTAG-onSurfaceCreated: " + mCameraHelper.isCameraOpened());
                // start preview after surface created first
                if (!isPreview && mCameraHelper.isCameraOpened()) {
                    mCameraHelper.startPreview(mUVCCameraView);
                    isPreview = true;
                }
            }

            @Override
            public void onSurfaceChanged(CameraViewInterface view, Surface surface, int width, int height) {

            }

            @Override
            public void onSurfaceDestroy(CameraViewInterface view, Surface surface) {
                // stop preview before surface released
                if (isPreview && mCameraHelper.isCameraOpened()) {
                    mCameraHelper.stopPreview();
                    isPreview = false;
                }
            }
        });

        // Restores the size chosen earlier in the resolution dialog or by selectFirstResolution;
        // it has to be set before initUSBMonitor so the first preview opens at that size.
        videoWidth = SharedPreferencesUtil.getInt("parameter_setting_usb_width", 640);
        videoHeight = SharedPreferencesUtil.getInt("parameter_setting_usb_height", 480);

        // step.1 initialize UVCCameraHelper
        mCameraHelper = UVCCameraHelper.getInstance();
        mCameraHelper.setDefaultFrameFormat(1);
        mCameraHelper.setDefaultPreviewSize(videoWidth, videoHeight);
        mCameraHelper.initUSBMonitor(this, mUVCCameraView, mDevConnectListener);
        // Only the length is kept; the 2 s check in onConnectDev reads it to decide whether the
        // chosen size produced any frames.
        mCameraHelper.setOnPreviewFrameListener((data, len) -> {
            previewFrameLen = len;
            Log.d(TAG, "MYTAG-onPreviewResult: " + len);
        });

        // The saved flag picks the initial locked orientation; relayoutPlayer then sizes the
        // player and chooses which control panel is shown.
        isPortrait = SharedPreferencesUtil.getBoolean("parameter_setting_is_portrait", false);
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        relayoutPlayer();

        // SoundPool.Builder and AudioAttributes exist from API 21; older devices use the
        // deprecated constructor with the same one-stream, system-stream setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {
            mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        }
        // This is the only clip loaded, and takePhoto plays sample ID 1 after a save.
        mSoundPool.load(this, R.raw.shutter, 1);

        mFreeSpaceMonitor = new FreeSpaceMonitor(this);
        // Called when storage runs low during a recording; it stops the recorder and resets the
        // chronometers, doing nothing if no recording is active.
        mFreeSpaceMonitor.setListener(() -> {
            if (mCameraHelper != null && mCameraHelper.isPushing()) {
                showChronometer(false);
                mCameraHelper.stopPusher();
                showToast(R.string.control_panel_alert_not_enough_disk_space);
            }
        });

        // Used after a forced rotation: once the device is physically held in the locked
        // orientation, the lock is swapped for SENSOR and the listener disables itself until the
        // next configuration change enables it again.
        orientationEventListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Readings within 30 degrees of upright or upside down count as portrait; example:
                // locked portrait and a reading of 15 returns control to the sensor.
                if ((orientation >= 0 && orientation <= 30) || orientation >= 330 || (orientation >= 150 && orientation
                        <= 210)) {
                    if (isPortrait) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        orientationEventListener.disable();
                    }
                } else if ((orientation >= 90 && orientation <= 120) || (orientation >= 240 && orientation <= 300)) {
                    if (!isPortrait) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        orientationEventListener.disable();
                    }
                }
            }
        };
    }

    private void initHandler() {
        // Bound to the main looper so message handling can change view visibility and orientation
        // no matter which thread sends the message.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    /**
                     * Hide control panel
                     */
                    case R.id.id_hide_control_btn:
                        // Null checks let a hide message that arrives after the views are gone do
                        // nothing.
                        if (mLayoutPortrait != null) {
                            mLayoutPortrait.setVisibility(View.GONE);
                        }
                        if (mLayoutLandscape != null) {
                            mLayoutLandscape.setVisibility(View.GONE);
                        }
                        break;
                    /**
                     * Show control panel
                     */
                    case R.id.id_show_control_btn:
                        // Only the panel for the current isPortrait is shown, and the other is
                        // hidden, so both are never visible at the same time.
                        if (isPortrait) {
                            if (mLayoutPortrait != null) {
                                mLayoutPortrait.setVisibility(View.VISIBLE);
                            }
                            if (mLayoutLandscape != null) {
                                mLayoutLandscape.setVisibility(View.GONE);
                            }
                        } else {
                            if (mLayoutPortrait != null) {
                                mLayoutPortrait.setVisibility(View.GONE);
                            }
                            if (mLayoutLandscape != null) {
                                mLayoutLandscape.setVisibility(View.VISIBLE);
                            }
                        }
                        // Each show queues its own hide, so an untouched panel disappears after
                        // HIDE_DELAYED ms.
                        mHandler.sendEmptyMessageDelayed(R.id.id_hide_control_btn, HIDE_DELAYED);
                        break;
                    /**
                     * Orientation exchanged.
                     */
                    case R.id.id_exchange_screen:
                        // Re-applies the fixed orientation that matches isPortrait, replacing a
                        // SENSOR setting made by the orientation listener.
                        if (isPortrait) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Clears pending panel show and hide messages only; runnables posted to the same Handler, such
     * as the camera restart or the resolution check, stay queued.
     */
    private void removeMessage() {
        if (mHandler != null) {
            mHandler.removeMessages(R.id.id_hide_control_btn);
            mHandler.removeMessages(R.id.id_show_control_btn);
        }
    }

    /**
     * Portrait gives a square player the width of the short screen edge; landscape fills the
     * screen. Example on a 1080x2340 display: portrait 1080x1080, landscape 2340x1080.
     */
    private void relayoutPlayer() {
        if (mLayoutPlayer != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int shortEdge = Math.min(metrics.widthPixels, metrics.heightPixels);
            int longEdge = Math.max(metrics.widthPixels, metrics.heightPixels);
            ViewGroup.LayoutParams layoutParams = mLayoutPlayer.getLayoutParams();
            if (isPortrait) {
                // The panel views are used without null checks here; only mLayoutPlayer is checked
                // above.
                mLayoutPortrait.setVisibility(View.VISIBLE);
                mLayoutLandscape.setVisibility(View.GONE);

                layoutParams.width = shortEdge;
                layoutParams.height = shortEdge;
                mLayoutPlayer.setLayoutParams(layoutParams);
            } else {
                mLayoutPortrait.setVisibility(View.GONE);
                mLayoutLandscape.setVisibility(View.VISIBLE);

                layoutParams.width = longEdge;
                layoutParams.height = shortEdge;
                mLayoutPlayer.setLayoutParams(layoutParams);
            }
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public int getScreenOrientation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width || (rotation
                == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            // Landscape-natural or square screens land here; example: rotation 0 with 1920x1080
            // gives LANDSCAPE, and rotation 90 gives PORTRAIT.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    @Override
    public USBMonitor getUSBMonitor() {

        return mCameraHelper.getUSBMonitor();
    }

    @Override
    public void onDialogResult(boolean canceled) {
        if (canceled) {
            showToast("cancel");
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @OnClick({R.id.iv_back, R.id.iv_back_l})
    public void onBackClick(View view) {
        toExit();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @OnClick({R.id.iv_exchange, R.id.iv_exchange_l})
    public void onRotateScreenClick(View view) {
        removeMessage();
        mHandler.sendEmptyMessageDelayed(R.id.id_hide_control_btn, HIDE_DELAYED);

        // Any reading other than plain LANDSCAPE, reverse landscape included, switches to
        // LANDSCAPE.
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // restart the camera once the new orientation has been applied
        mHandler.postDelayed(() -> {
            if (mCameraHelper != null && mCameraHelper.isCameraOpened()) {
                mCameraHelper.restartCamera();
            }
        }, 500);
    }

    @OnClick({R.id.iv_shutter, R.id.iv_shutter_l})
    public void onTakePhotoClick(View view) {
        removeMessage();
        mHandler.sendEmptyMessageDelayed(R.id.id_hide_control_btn, HIDE_DELAYED);
        if (mCameraHelper != null && mCameraHelper.isCameraOpened()) {
            // Runtime permission checks run only above API 21; at 21 and below takePhoto runs
            // directly. When storage permission is missing, the request result reaches takePhoto
            // through REQUEST_PERMISSION_CODE_BY_PICTURE.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_PERMISSION_CODE_BY_PICTURE);
                } else {
                    takePhoto();
                }
            } else {
                takePhoto();
            }

        } else {
            showToast(R.string.tip_open_camera_failed);
        }
    }

    @OnClick({R.id.iv_record, R.id.iv_record_l})
    public void onRecordVideoClick(View view) {
        removeMessage();
        mHandler.sendEmptyMessageDelayed(R.id.id_hide_control_btn, HIDE_DELAYED);
        if (mCameraHelper != null && mCameraHelper.isCameraOpened()) {
            recordVideo();
        } else {
            showToast(R.string.tip_open_camera_failed);
        }
    }

    @OnClick({R.id.iv_media, R.id.iv_media_l})
    public void onMediaClick(View view) {
        ReviewActivity.openActivity(this);
    }

    @OnClick({R.id.iv_setting, R.id.iv_setting_l})
    public void onSettingExtraClick(View view) {
        // The panel timer is cleared without a new hide being queued, so the panel stays until the
        // user taps the player.
        removeMessage();
        if (mCameraHelper != null && mCameraHelper.isCameraOpened()) {
            // Resolution is locked while recording; the dialog only opens when the camera is open
            // and idle.
            if (mCameraHelper.isPushing()) {
                showToast(getString(R.string.control_panel_cannot_change_resolution));
            } else {
                showResolutionDialog();
            }
        } else {
            showToast(R.string.tip_open_camera_failed);
        }
    }

    @OnClick(R.id.layout_player)
    public void onLayoutClick() {
        removeMessage();
        boolean panelsHidden = (mLayoutPortrait.getVisibility() == View.GONE) && (mLayoutLandscape.getVisibility()
                == View.GONE);

        if (panelsHidden) {
            mHandler.sendEmptyMessage(R.id.id_show_control_btn);
        } else {
            mHandler.sendEmptyMessage(R.id.id_hide_control_btn);
        }
    }

    private void takePhoto() {

        // The name comes from MediaUtil and the photo goes into MediaUtil's photo directory with a
        // .jpg suffix.
        String photoName = MediaUtil.getMediaFileName() + ".jpg";
        String savePath = MediaUtil.getPhotoDirPath(this) + "/" + photoName;
        mCameraHelper.capturePicture(savePath, path -> {
            // An empty path from the helper means the capture failed; in that case no sound plays.
            if (TextUtils.isEmpty(path)) {
                showToast(R.string.control_panel_alert_save_photo_fail);
                return;
            }

            // Success feedback is posted to the main looper so the shutter sound and toast run on
            // the UI thread.
            new Handler(getMainLooper()).post(() -> {
                if (mSoundPool != null) {
                    mSoundPool.play(1, 1.0f, 1.0f, 0, 0, 1.0f);
                }
                showToast(R.string.control_panel_alert_save_photo_success);
            });
        });
    }

    private void recordVideo() {
        // When idle, the order of checks is free space, then storage permission, then audio
        // permission; each denial stops here, and the permission result calls recordVideo again to
        // check the next one.
        if (!mCameraHelper.isPushing()) {
            if (mFreeSpaceMonitor.checkFreeSpace()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    // Example: with neither permission granted, the first tap asks for storage;
                    // once granted, onRequestPermissionsResult calls recordVideo, which now asks
                    // for audio, and the next grant reaches startRecord.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_PERMISSION_CODE_BY_RECORD);
                    } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                            PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                                REQUEST_PERMISSION_CODE_BY_RECORD);
                    } else {
                        startRecord();
                    }
                } else {
                    startRecord();
                }
            } else {
                showToast(getString(R.string.control_panel_insufficient_storage_alert));
            }
        } else {
            // Stop order: the file fed by the encode callback is released, then the recorder is
            // stopped, the UI reset and free-space monitoring ended.
            FileUtils.releaseFile();
            mCameraHelper.stopPusher();
            showChronometer(false);
            showToast(R.string.control_panel_alert_record_video_success);
            if (mFreeSpaceMonitor != null) {
                mFreeSpaceMonitor.stop();
            }
        }
    }

    private void startRecord() {
        // The chronometers start before the recorder, so the time shown includes any startup delay
        // of the helper.
        showChronometer(true);

        String videoName = MediaUtil.getMediaFileName();
        String videoPath = MediaUtil.getVideoDirPath(this) + "/" + videoName;

        RecordParams params = new RecordParams();
        params.setRecordPath(videoPath);
        // Duration 0 is passed with audio enabled and overlay support on; the recording runs until
        // recordVideo, onPause or the free-space listener stops it.
        params.setRecordDuration(0);
        params.setVoiceClose(false);
        params.setSupportOverlay(true);

        mCameraHelper.startPusher(params, new AbstractUVCCameraHandler.OnEncodeResultListener() {
            @Override
            public void onEncodeResult(byte[] data, int offset, int length, long timestamp, int type) {
                // type = 1, video stream
                if (type == 1) {
                    FileUtils.putFileStream(data, offset, length);
                }
                // type = 0, aac audio stream
                else if (type == 0) {
                    MyLog.d(TAG, "aac audio stream");
                }
            }

            @Override
            public void onRecordResult(String videoPath) {
                // An empty path reports a failed recording; the success toast is shown by
                // recordVideo's stop branch instead.
                if (TextUtils.isEmpty(videoPath)) {
                    showToast(R.string.control_panel_alert_record_video_fail);
                } else {
                    Log.e("MYTAG", "record success");
                }
            }
        });
        // Free-space monitoring starts only after the recorder starts, and its listener stops the
        // recording when space runs low.
        mFreeSpaceMonitor.start();
    }

    /**
     * 设置显示录制时长
     */
    private void showChronometer(boolean started) {
        // Both orientations' controls are updated together so the state stays right after a
        // rotation. Starting resets the base to now, so each recording counts from 00:00.
        if (started) {
            mChronometerP.setVisibility(View.VISIBLE);
            mTvRecordVideoP.setVisibility(View.GONE);
            mChronometerP.setBase(SystemClock.elapsedRealtime());
            mChronometerP.start();

            mChronometerL.setVisibility(View.VISIBLE);
            mTvRecordVideoL.setVisibility(View.GONE);
            mChronometerL.setBase(SystemClock.elapsedRealtime());
            mChronometerL.start();
        } else {
            mChronometerP.stop();
            mChronometerP.setVisibility(View.GONE);
            mTvRecordVideoP.setVisibility(View.VISIBLE);
            // Clearing the text means a later start never shows the old time for a moment.
            mChronometerP.setText("");

            mChronometerL.stop();
            mChronometerL.setVisibility(View.GONE);
            mTvRecordVideoL.setVisibility(View.VISIBLE);
            mChronometerL.setText("");
        }
    }

    private void showResolutionDialog() {
        // The dialog and its RecyclerView are built once and reused; each show only reloads the
        // list so the current size is marked.
        if (mResolutionDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_resolution, new LinearLayout(this), false);
            RecyclerView listResolution = view.findViewById(R.id.list_resolution);
            listResolution.setLayoutManager(new LinearLayoutManager(this));
            listResolution.setAdapter(mResolutionAdapter);
            mResolutionAdapter.setOnItemClickListener((parent, v, position, id) -> {
                // The selection is persisted, applied to the helper and the dialog closed only
                // while the camera is open; otherwise just the highlight moves.
                ResolutionBean item = mResolutionAdapter.getList().get(position);
                mResolutionAdapter.refreshSelect(position);
                if (mCameraHelper != null && mCameraHelper.isCameraOpened()) {
                    savePreviewSize(item.getWidth(), item.getHeight(), item.getFrameType());
                    mCameraHelper.updateResolution(item.getWidth(), item.getHeight());
                    mResolutionDialog.dismiss();
                    // Reset so previewFrameLen only shows frames at the new size.
                    previewFrameLen = 0;

                    Log.e("MYTAG",
                            "changeResolution: width = " + item.getWidth() + ", height = " + item.getHeight());
                }
            });
            builder.setView(view);
            mResolutionDialog = builder.create();
        }
        mResolutionAdapter.replaceList(getResolutionList());
        mResolutionDialog.show();
    }

    /**
     * 获取支持的分辨率
     */
    private List<ResolutionBean> getResolutionList() {
        // Builds the dialog rows from the camera's supported sizes, one per distinct width and
        // height, skipping null entries. A null or empty list gives an empty result.
        List<Size> list = mCameraHelper.getSupportedPreviewSizes();
        List<ResolutionBean> resolutionList = new ArrayList<>();
        if (null != list && !list.isEmpty()) {
            for (Size size : list) {
                if (size != null) {
                    // 判断是否已经包含了该分辨率
                    if (!isInList(resolutionList, size.width, size.height)) {
                        ResolutionBean resolutionBean = new ResolutionBean();
                        resolutionBean.setWidth(size.width);
                        resolutionBean.setHeight(size.height);
                        resolutionBean.setType(size.type);
                        resolutionBean.setFrameType(size.frame_type);
                        // Marks the row matching the helper's current preview size, so the adapter
                        // can show it as chosen.
                        resolutionBean.setSelect(
                                size.width == mCameraHelper.getPreviewWidth() && size.height == mCameraHelper.getPreviewHeight());

                        resolutionList.add(resolutionBean);
                    }
                }
            }
        }

        return resolutionList;
    }

    /**
     * Linear scan comparing width and height only; fine for the short lists a camera reports.
     */
    private boolean isInList(List<ResolutionBean> resolutionList, int width, int height) {
        for (ResolutionBean resolutionBean : resolutionList) {
            if (resolutionBean.getWidth() == width && resolutionBean.getHeight() == height) {
                return true;
            }
        }
        return false;
    }

    /**
     * initCamera reads the width and height keys on the next start, so the chosen size survives
     * restarts; the frame type is stored alongside them.
     */
    private void savePreviewSize(int width, int height, int frameType) {
        videoWidth = width;
        videoHeight = height;
        SharedPreferencesUtil.writeInt("parameter_setting_usb_width", width);
        SharedPreferencesUtil.writeInt("parameter_setting_usb_height", height);
        SharedPreferencesUtil.writeInt("parameter_setting_usb_format", frameType);
    }

    /**
     * Fallback used when no preview frame arrived after a connect: it applies the first listed
     * size, or 640x480 with frame type 6 if the camera lists none.
     */
    private void selectFirstResolution() {
        if (mCameraHelper != null && mCameraHelper.isCameraOpened()) {
            List<ResolutionBean> list = getResolutionList();
            if (list.size() > 0) {
                // Clearing the counter here lets frames at the fallback size be measured from
                // zero.
                previewFrameLen = 0;
                ResolutionBean item = list.get(0);
                savePreviewSize(item.getWidth(), item.getHeight(), item.getFrameType());
                mCameraHelper.updateResolution(item.getWidth(), item.getHeight());
            } else {
                savePreviewSize(640, 480, 6);
                mCameraHelper.updateResolution(640, 480);
            }
        } else {
            showToast(R.string.toast_connect_usb_fail);
            isPreview = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // isPortrait follows the actual configuration, not the requested one, so a SENSOR rotation
        // also updates the layout and the saved choice.
        isPortrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        savePortrait();

        doOnConfigurationChanged();
    }

    private void doOnConfigurationChanged() {
        if (mLayoutPlayer != null) {
            // The relayout is posted so it runs after the new configuration's metrics are in
            // place, with a second null check in case views are gone by then.
            mHandler.post(() -> {
                if (mLayoutPlayer != null) {
                    relayoutPlayer();
                }
            });

            // Re-arms the orientation listener so a forced orientation can again be released once
            // the device is held that way.
            orientationEventListener.enable();
        }
    }

    private void savePortrait() {
        if (mHandler != null) {
            // The write waits 1 s and is skipped if the activity has stopped by then; it always
            // writes the isPortrait value at run time, so several quick rotations persist only the
            // latest.
            mHandler.postDelayed(() -> {
                if (isRunning) {
                    SharedPreferencesUtil.writeBoolean("parameter_setting_is_portrait", isPortrait);
                }
            }, 1000);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission each request asks for.
        // recordVideo is called again, not startRecord, so the remaining checks run in order.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_PERMISSION_CODE_BY_RECORD) {
                recordVideo();
            } else if (requestCode == REQUEST_PERMISSION_CODE_BY_PICTURE) {
                takePhoto();
            }
        } else {
            showToast(R.string.toast_permission_refuse);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void toExit() {
        LauncherActivity.openActivity(this);
        BaseApplication.getAppManager().killActivity(WorkbenchActivity.class);

        finish();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the on-screen back button; returning true stops the default handling
        // from also finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            toExit();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A recording is stopped and its file released when the activity leaves the foreground, in
        // the same order as recordVideo's stop branch.
        if (mCameraHelper != null && mCameraHelper.isPushing()) {
            FileUtils.releaseFile();
            mCameraHelper.stopPusher();
            showChronometer(false);
            mFreeSpaceMonitor.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // step 2, unregister usb connect status to listener
        if (mCameraHelper != null) {
            // Paired with registerUSB in onResume, so a return to the foreground registers again.
            mCameraHelper.unregisterUSB();
        }
        removeMessage();
        // Cleared here so a delayed savePortrait write queued before stopping is skipped.
        isRunning = false;
    }

    @Override
    protected void onDestroy() {
        // step 4, release usb camera resource
        if (mCameraHelper != null) {
            // Camera resources are released before the base class finishes tearing down the
            // activity.
            mCameraHelper.release();
        }
        super.onDestroy();

        if (mSoundPool != null) {
            mSoundPool.release();
        }

        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, UsbCameraActivity.class);
        // NEW_TASK lets this start from a non-activity context such as a service or the
        // application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private UVCCameraHelper.OnMyDevConnectListener mDevConnectListener = new UVCCameraHelper.OnMyDevConnectListener() {

        @Override
        public void onAttachDev(UsbDevice device) {
            Log.d(TAG, "MYTAG-onAttachDev: " + isRequest);
            // request open permission
            if (mCameraHelper != null) {
                isRequest = true;
                mCameraHelper.requestPermission(0);
            }
        }

        @Override
        public void onDettachDev(UsbDevice device) {
            // close camera
            Log.e("MYTAG", "onDettachDev");
            // Only a device whose permission this listener requested closes the camera and makes
            // the activity exit; other detaches do nothing.
            if (isRequest) {
                isRequest = false;
                mCameraHelper.closeCamera();
                showToast(device.getDeviceName() + " is out");

                toExit();
            }
        }

        @SuppressLint("SourceLockedOrientationActivity")
        @Override
        public void onConnectDev(UsbDevice device, boolean isConnected) {
            Log.d(TAG, "MYTAG-onConnectDev: " + isConnected);
            // A failed connect clears isPreview so a later surface creation can start the preview
            // again.
            if (!isConnected) {
                showToast(R.string.toast_connect_usb_fail);
                isPreview = false;
            } else {
                isPreview = true;
                showToast(R.string.toast_usb_connecting);
                // if no preview frame has arrived by then, fall back to the first supported resolution
                if (mHandler != null) {
                    // 2 s after a good connect, if the frame listener has reported no bytes, the
                    // saved size is assumed unusable and the first supported size is applied
                    // instead.
                    mHandler.postDelayed(() -> {
                        Log.e("MYTAG", "previewFrameLen = " + previewFrameLen);
                        if (previewFrameLen <= 0) {
                            showToast(R.string.toast_exchange_resolution);

                            selectFirstResolution();
                        }
                    }, 2000);
                }
            }
        }

        @Override
        public void onDisConnectDev(UsbDevice device) {
            Log.e("MYTAG", "onDisConnectDev");
        }
    };
}
