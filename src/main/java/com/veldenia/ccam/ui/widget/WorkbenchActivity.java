/*
 * Shows the camera's live RTSP stream in a player view and lets the user take photos, record
 * videos, pick a resolution and switch orientation, while on-screen controls hide themselves after
 * a delay. Capture requests come from three places: button clicks, command callbacks from the
 * player, and a TCP socket whose first body byte is read by processMessage. All three lead to
 * takePhoto or recordVideo. Shared flags tie these paths together: showLoading sets isConnect,
 * which gates the buttons, and onRecordVideo sets isRecording, which decides whether recording
 * starts or stops. A main-looper Handler drives control visibility and also runs the socket's
 * callbacks, so initHandler must run before initConnection. The lifecycle methods start playback
 * on resume, stop recording on pause, pause the player on stop and release everything on destroy.
 */
package com.veldenia.ccam.ui.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldenia.ccam.R;
import com.veldenia.ccam.base.BaseActivity;
import com.veldenia.ccam.beans.PulseData;
import com.veldenia.ccam.constants.AppConstants;
import com.veldenia.ccam.service.CYService;
import com.veldenia.ccam.ui.listener.DefaultReaderProtocol;
import com.veldenia.ccam.ui.listener.InfiniteReconnectionManager;
import com.veldenia.ccam.ui.presenter.impl.WorkbenchPresenterImpl;
import com.veldenia.ccam.ui.view.IWorkbenchView;
import com.veldenia.ccam.utils.FreeSpaceMonitor;
import com.veldenia.ccam.utils.MediaUtil;
import com.veldenia.ccam.utils.MyLog;
import com.veldenia.ccam.utils.SharedPreferencesUtil;
import com.veldenia.ccam.widgets.pop.ResolutionPop;
import com.veldenia.wificamera.device.SmartLinkManipulator;
import com.veldenia.wificamera.listener.ICameraCallback;
import com.veldenia.wificamera.network.NetWorkMonitorManager;
import com.veldenia.wificamera.player.CYCameraPlayer;
import com.veldenia.wificamera.player.CYPlayerView;
import com.veldenia.wificamera.utils.ILog;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.File;
import java.util.Arrays;

/**
 * 工作台
 */
public class WorkbenchActivity extends BaseActivity<IWorkbenchView, WorkbenchPresenterImpl> implements IWorkbenchView, ICameraCallback.OnReceivedRtcpSrDataListener, ICameraCallback.OnReceivedCommandListener, ICameraCallback.OnTookPictureListener, ICameraCallback.OnRecordVideoListener {

    private static final String TAG = "WorkbenchActivity";

    /**
     * Default video view aspect ratio.
     */
    private static int videoViewAspect = 1;
    /**
     * Video view render.
     */
    private static final int videoViewRender = 2;

    /**
     * Request code used when storage permission is asked for a photo; onRequestPermissionsResult
     * calls takePhoto again once it is granted.
     */
    private static final int REQUEST_PERMISSION_CODE_BY_PICTURE = 5566;
    /**
     * Request code used when storage permission is asked for a recording; a grant leads back to
     * recordVideo, which checks free space again before starting.
     */
    private static final int REQUEST_PERMISSION_CODE_BY_RECORD = 4455;

    /**
     * Used by requestPermission for the coarse location request; a grant for this code calls
     * startScan.
     */
    public static final int WIFI_SCAN_PERMISSION_CODE = 2367;

    /**
     * 重连间隔
     */
    private static final int RECONNECT_INTERVAL = 500;

    /**
     * 是否正在运行
     */
    public static boolean isRunning = false;

    /**
     * Loading overlay shown while the stream is not ready. Clicks on it go to onLayoutClick, which
     * toggles the control overlays.
     */
    @BindView(R.id.layout_loading)
    RelativeLayout mBackgroundView;

    /**
     * Player container that relayoutPlayer resizes: a square of the screen's short edge in
     * portrait, or long edge by short edge in landscape. It is also the anchor for the resolution
     * popup.
     */
    @BindView(R.id.layout_player)
    FrameLayout mLayoutPlayer;

    /**
     * Portrait and landscape control overlays. The handler and relayoutPlayer show at most one of
     * them, the one matching isPortrait, and the hide message hides both.
     */
    @BindView(R.id.layout_portrait)
    View mLayoutPortrait;

    @BindView(R.id.layout_landscape)
    View mLayoutLandscape;

    /**
     * Player that renders the stream and also reports SR data, commands, photo results and
     * recording results back to this activity.
     */
    @BindView(R.id.video_view)
    CYPlayerView mVideoView;

    /**
     * The chronometer and label exist once per layout. showChronometer always updates both pairs,
     * so either layout shows the same recording state.
     */
    @BindView(R.id.time_chronometer_p)
    Chronometer mChronometerP;
    @BindView(R.id.tv_record_video_p)
    AppCompatTextView mTvRecordVideoP;
    @BindView(R.id.time_chronometer_l)
    Chronometer mChronometerL;
    @BindView(R.id.tv_record_video_l)
    AppCompatTextView mTvRecordVideoL;

    /**
     * Created on the first call to showVideoResolution and reused afterwards, so its listener is
     * attached only once.
     */
    private ResolutionPop mResolutionPop = null;

    /**
     * Shutter sound
     */
    private SoundPool mSoundPool;

    /**
     * Screen orientation listener.
     */
    private OrientationEventListener orientationEventListener;

    /**
     * Flag of whether in portrait mode.
     */
    private boolean isPortrait = false;

    /**
     * Flag of whether is recording video
     */
    private boolean isRecording = false;

    /**
     * Flag of whether is show reference line.
     */
    private boolean isShowLine = false;

    /**
     * 是否已经连接
     */
    private boolean isConnect = false;

    /**
     * Size of photo or video
     */
    private int videoWidth = 1280;
    /**
     * Capture size passed to takePicture and startRecordVideo. initVideoResolution overwrites it
     * from the saved setting, and the resolution popup can replace it for this session.
     */
    private int videoHeight = 720;

    /**
     * Rotation degree.
     */
    private int videoRotationDegree = 0;

    /**
     * 空间监测工具
     */
    private FreeSpaceMonitor mFreeSpaceMonitor;

    /**
     * 是否显示到界面上
     */
    private boolean isInView = false;
    /**
     * Counts doScan calls made while the screen is visible. Both showLoading(false) and onStop
     * reset it to 0.
     */
    private int scanIndex = 0;

    /**
     * 界面更新
     */
    private Handler mHandler = null;
    /**
     * Delay in milliseconds before an id_hide_control_btn message hides the controls.
     */
    private final int HIDE_DELAYED = 6000;

    @Override
    protected int initLayout() {
        return R.layout.activity_workbench;
    }

    @Override
    protected WorkbenchPresenterImpl initPresenter() {
        return new WorkbenchPresenterImpl();
    }

    @Override
    protected void initViewAndData() {
        // On API 23 and later, storage permission is requested up front with code 334. No branch
        // in onRequestPermissionsResult matches that code, so a grant does nothing more there and
        // a refusal shows the refusal toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 334);
            }
        }
        // The order matters. initPlayer binds the view listeners, initVideoResolution loads the
        // saved size and mirror setting, and initHandler creates mHandler before initConnection,
        // whose callback thread token posts every socket event onto mHandler.
        initPlayer();
        initVideoResolution();
        initHandler();
        initConnection();//初始化双向链接
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen awake while the activity is in front; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isRunning = true;
        isInView = true;//正在显示
        // startPlay starts the stream only when SmartLinkManipulator reports that the phone is on
        // the device's Wi-Fi.
        startPlay();//开始获取rtsp流
        if (mHandler == null) {
            initHandler();
        } else {
            // When the activity returns already connected, pending show and hide messages are
            // cleared and a new hide is scheduled, so the controls vanish HIDE_DELAYED after
            // coming back.
            if (isConnect) {//已经连接
                removeMessage();
                mHandler.sendEmptyMessageDelayed(R.id.id_hide_control_btn, HIDE_DELAYED);
            }
        }
    }

    /**
     * Initialize player.
     */
    private void initPlayer() {
        // Sets up the player library; onDestroy calls releasePlayer to match.
        CYCameraPlayer.initPlayer();

        // Restores the orientation that savePortrait stored on the last configuration change. The
        // default is landscape.
        isPortrait = SharedPreferencesUtil.getBoolean("parameter_setting_is_portrait", false);
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Sizes the player and picks the overlay for the orientation just requested, before any
        // configuration change arrives.
        relayoutPlayer();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21 and later build the SoundPool with the builder and legacy system stream
            // attributes; older versions use the constructor. Both allow one stream at a time for
            // the shutter sound.
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(1);
            //AudioAttributes是一个封装音频各种属性的类
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {
            //第一个参数是可以支持的声音数量，第二个是声音类型，第三个是声音品质
            mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        }
        //R.raw.shutter为音频资源的id，1位优先级
        mSoundPool.load(this, R.raw.shutter, 1);

        // The monitor is queried before recording starts and runs during a recording to stop it
        // when space runs out.
        mFreeSpaceMonitor = new FreeSpaceMonitor(this);

        // The stream counts as ready only on the device's Wi-Fi. In that case showLoading(false)
        // marks the activity connected, stops SmartLink scanning, and then the controls are
        // scheduled to hide.
        mVideoView.setOnPreparedListener(mp -> {
            //视频播放准备完成
            if (SmartLinkManipulator.getInstance().isDeviceWifi()) {
                showLoading(false);//隐藏加载界面
                mHandler.sendEmptyMessageDelayed(R.id.id_hide_control_btn, HIDE_DELAYED);
            }
        });

        //注册监听错误的事件
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            //视频播放出错
            stopAndRestartPlayback();
            // Returning true marks the error as handled. stopAndRestartPlayback shows the loading
            // overlay and reopens the stream RECONNECT_INTERVAL ms later.
            return true;
        });
        //注册监听获取rtsp流中sr帧的渠道
        mVideoView.setOnReceivedRtcpSrDataListener(this);
        //注册监听获取command命令的渠道
        mVideoView.setOnReceivedCommandListener(this);

        // Photo and recording results come back through onTookPicture and onRecordVideo below.
        mVideoView.setOnTookPictureListener(this);

        mVideoView.setOnRecordVideoListener(this);

        mVideoView.setOnInfoListener((mp, what, extra) -> {
            // When the info code equals 3, the stored rotation degree is applied to the view
            // again.
            if (what == 3) {
                setVideoRotation(videoRotationDegree);
            }
            return false;
        });

        // When the stream ends, the player is torn down with the same three calls used by
        // stopAndRestartPlayback and onDestroy.
        mVideoView.setOnCompletionListener(mp -> {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        });

        // 初始化播放视频的视频的尺寸
        videoViewAspect = 1;
        mVideoView.isCircle(false);
        mVideoView.setRender(videoViewRender);
        mVideoView.setAspectRatio(videoViewAspect);
        // Only sets the source here; playback begins when onResume calls startPlay.
        mVideoView.setVideoPath(AppConstants.RTSP_ADDRESS);

        // 旋转监听
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Angles near 0 or 180 degrees mean the device is held upright, and angles near 90
                // or 270 mean it is held sideways. Readings in the gaps, such as 45, and the
                // unknown value -1 are ignored. When the physical pose matches the locked
                // orientation, the lock is released to SENSOR and the listener turns itself off;
                // doOnConfigurationChanged turns it on again.
                if ((orientation >= 0 && orientation <= 30) || (orientation >= 330) || (orientation >= 150 && orientation <= 210)) {
                    if (isPortrait) {
                        // Example: the rotate button locked portrait and the user now holds the
                        // phone upright (reading 10). isPortrait is true, so orientation follows
                        // the sensor again.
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

    /**
     * 初始化界面更新
     */
    private void initHandler() {
        // Bound to the main looper, so control visibility changes and the socket callbacks routed
        // here all run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Applies the orientation lock again from isPortrait.
                    case R.id.id_exchange_screen:
                        //横竖屏切换
                        if (isPortrait) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        break;
                    // Hides both overlays, whichever one is showing.
                    case R.id.id_hide_control_btn:
                        if (mLayoutPortrait != null) {
                            mLayoutPortrait.setVisibility(View.GONE);
                        }
                        if (mLayoutLandscape != null) {
                            mLayoutLandscape.setVisibility(View.GONE);
                        }
                        break;
                    // Shows only the overlay for the current orientation, then schedules its own
                    // hide so the controls stay visible for HIDE_DELAYED.
                    case R.id.id_show_control_btn:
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
                        mHandler.sendEmptyMessageDelayed(R.id.id_hide_control_btn, HIDE_DELAYED);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 移除未执行的消息
     */
    private void removeMessage() {
        // Clears pending show and hide messages. Callers then send one fresh message, so at most
        // one hide timer is pending after these call paths.
        if (mHandler != null) {
            //移除未执行的消息
            mHandler.removeMessages(R.id.id_hide_control_btn);
            mHandler.removeMessages(R.id.id_show_control_btn);
        }
    }

    /**
     * Start to play.
     */
    private void startPlay() {
        //开始播放视频
        if (SmartLinkManipulator.getInstance().isDeviceWifi()) {
            if (mVideoView != null) {
                mVideoView.start();
            }
        }
    }

    /**
     * Re-layout player.
     */
    private void relayoutPlayer() {
        if (mLayoutPlayer != null) {

            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();

            // Min and max make the result the same whatever the current rotation. Example: on a
            // 1080 x 2340 display, portrait gives a 1080 x 1080 player and landscape gives 2340 x
            // 1080.
            int shortEdge = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            int longEdge = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);

            ViewGroup.LayoutParams layoutParams = mLayoutPlayer.getLayoutParams();
            if (isPortrait) {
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

    /**
     * Initialize resolution
     */
    private void initVideoResolution() {
        // Setting 1 maps to 1600x1200, 2 to 1920x1080, 3 to 2560x1440, and anything else to
        // 1280x720. An unset value defaults to 1, so a fresh install captures at 1600x1200.
        int resolution = SharedPreferencesUtil.getInt("parameter_setting_resolution", 1);
        if (1 == resolution) {
            videoWidth = 1600;
            videoHeight = 1200;
        } else if (2 == resolution) {
            videoWidth = 1920;
            videoHeight = 1080;
        } else if (3 == resolution) {
            videoWidth = 2560;
            videoHeight = 1440;
        } else {
            videoWidth = 1280;
            videoHeight = 720;
        }

        // A scaleX of -1 flips the view horizontally; the popup's onMirrorClick uses the same
        // mechanism.
        boolean isMirror = SharedPreferencesUtil.getBoolean("parameter_setting_mirror", false);
        if (isMirror) {
            mVideoView.setScaleX(-1);
        } else {
            mVideoView.setScaleX(1);
        }

        isShowLine = SharedPreferencesUtil.getBoolean("parameter_setting_show_line", false);
    }

    /**
     * Set rotation degree for video view.
     *
     * @param degree image rotation degree.
     */
    private void setVideoRotation(int degree) {
        if (mVideoView != null) {
            mVideoView.setVideoRotation(degree);
        }
    }

    /**
     * Get current screen orientation.
     *
     * @return current screen orientation as an ActivityInfo.SCREEN_ORIENTATION_* value.
     */
    public int getScreenOrientation() {
        // The device's natural orientation is found by pairing rotation with aspect. Rotation 0 or
        // 180 on a tall display, or 90 or 270 on a wide one, means the device is naturally
        // portrait. Example: a phone at ROTATION_90 is wide, so it takes the first branch and
        // gives LANDSCAPE. A naturally landscape tablet at ROTATION_90 is tall, so it takes the
        // second branch and gives PORTRAIT. A square display always takes the second branch.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width || (rotation == Surface.ROTATION_90
                || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    @OnClick({R.id.btn_back_p, R.id.btn_back_l})
    public void onBackClick(View v) {
        finish();
    }

    @OnClick({R.id.btn_rotate_screen_l, R.id.btn_rotate_screen_p})
    public void onRotateScreenClick(View v) {
        // Restarts the hide timer, then flips the lock. Only exact LANDSCAPE becomes portrait;
        // portrait, reverse portrait and reverse landscape all request landscape. The resulting
        // configuration change updates isPortrait in onConfigurationChanged.
        removeMessage();
        mHandler.sendEmptyMessageDelayed(R.id.id_hide_control_btn, HIDE_DELAYED);
        int orientation = getScreenOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @OnClick({R.id.btn_take_photo_l, R.id.btn_take_photo_p})
    public void onTakePhotoClick(View v) {
        removeMessage();
        mHandler.sendEmptyMessageDelayed(R.id.id_hide_control_btn, HIDE_DELAYED);
        // isConnect becomes true only through showLoading(false), so nothing is captured before
        // the stream is prepared.
        if (!isConnect) {
            showToast(R.string.toast_no_connect);
            return;
        }
        // Call method in Sdk.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE_BY_PICTURE);
            } else {
                takePhoto();
            }
        } else {
            takePhoto();
        }
    }

    @OnClick({R.id.btn_record_video_l, R.id.btn_record_video_p})
    public void onRecordVideoClick(View v) {
        removeMessage();
        mHandler.sendEmptyMessageDelayed(R.id.id_hide_control_btn, HIDE_DELAYED);
        if (!isConnect) {
            showToast(R.string.toast_no_connect);
            return;
        }
        // recordVideo toggles: it stops a running recording or starts a new one.
        recordVideo();
    }

    @OnClick({R.id.btn_media_l, R.id.btn_media_p})
    public void onMediaClick(View v) {
        ReviewActivity.openActivity(this);
    }

    @OnClick({R.id.btn_setting_extra_l, R.id.btn_setting_extra_p})
    public void onSettingExtraClick(View v) {
        // Pending messages are removed but no new hide is scheduled here; the popup's dismiss
        // listener schedules it. If this returns early because the activity is not connected or is
        // recording, the controls stay visible until the next action.
        removeMessage();
        if (!isConnect) {
            showToast(R.string.toast_no_connect);
            return;
        }
        if (isRecording) // Has no permission to change resolution when recording
        {
            showToast(getString(R.string.control_panel_cannot_change_resolution));
            return;
        }
        // Show video resolution setting window.
        showVideoResolution();
    }

    @OnClick(R.id.layout_loading)
    public void onLayoutClick() {
        removeMessage();
        // If both overlays are hidden, the show message is sent, and it schedules its own hide.
        // Otherwise the controls are hidden at once.
        boolean isShow = mLayoutPortrait.getVisibility() == View.GONE && mLayoutLandscape.getVisibility() == View.GONE;
        if (isShow) {
            mHandler.sendEmptyMessage(R.id.id_show_control_btn);
        } else {
            mHandler.sendEmptyMessage(R.id.id_hide_control_btn);
        }
    }

    @Override
    public void onReceivedRtcpSrData(CYPlayerView videoView, byte[] data) {
        // Each SR packet is logged, and the current BSSID is stored under the key wifi_ssid. An
        // empty BSSID leaves the stored value unchanged.
        MyLog.d(TAG, "ReceivedRtcpSrData ==>" + new String(data) + Arrays.toString(data));
        //接收到rtsp的sr数据
        String bssid = NetWorkMonitorManager.getInstance().getWifiBSSID();
        if (!TextUtils.isEmpty(bssid)) {
            SharedPreferencesUtil.writeString("wifi_ssid", bssid);
        }
    }

    @Override
    public void onReceivedCommand(CYPlayerView videoView, byte[] cmdData, int commandType) {
        ILog.e("MYTAG", "commandType" + commandType);
        // Type 1011 takes a photo, 1012 toggles recording and 1013 opens the resolution popup
        // unless recording. Unlike the buttons, these paths do not check isConnect. Every type,
        // known or not, ends by reapplying the rotation.
        switch (commandType) {
            case 1011:
                takePhoto();
                break;
            case 1012:
                recordVideo();
                break;
            case 1013:
                if (isRecording) // Has no permission to change resolution when recording
                {
                    showToast(getString(R.string.control_panel_cannot_change_resolution));
                } else {
                    // Show video resolution setting window.
                    showVideoResolution();
                }
                break;
            default:
                break;
        }
        // Re-set rotation degree for video view.
        setVideoRotation(videoRotationDegree);
    }

    @Override
    public void onTookPicture(CYPlayerView videoView, int status, String filePath) {
        // Callback result and play sound when finished.

        String alert = getString(R.string.control_panel_alert_save_photo_fail);
        // Status 1 only plays the shutter sound. Status 0 with a path shows success if the file
        // exists, after passing it to the media scanner, and failure otherwise. A negative status
        // shows failure. Status 0 with a null path, or any other positive status, shows nothing.
        if (status == 1) // Shutter sound.
        {
            if (mSoundPool != null) {
                // Plays sound id 1 at full left and right volume, priority 0, no loop, normal
                // rate.
                mSoundPool.play(1, 1, 1, 0, 0, 1);
            }
        } else if (status == 0 && filePath != null) // The result of take picture.
        {
            File file = new File(filePath);
            if (file.exists()) {
                // Photo is saved successfully. Then film the media file to gallery.
                mediaScan(file);
                alert = getString(R.string.control_panel_alert_save_photo_success);
            }
            showToast(alert);
        } else if (status < 0) // 拍照失败
        {
            showToast(alert);
        }
    }

    @Override
    public void onRecordVideo(CYPlayerView videoView, int status, String filePath) {
        // The work is posted to the main looper because it changes views and flags. A negative
        // status is an error, 0 means recording started, and any positive status is treated as a
        // finished file at filePath.
        new Handler(getMainLooper()).post(() -> {
            // Callback result when finished which is run in main thread.
            if (status < 0) {
                // Record error, showing alert and change view UI.
                if (mFreeSpaceMonitor != null) {
                    mFreeSpaceMonitor.stop();
                }
                isRecording = false;
                showToast(getString(R.string.control_panel_alert_write_video_file_error));
                showChronometer(false);
            } else if (status == 0) {
                // Start record, changing view UI and start timing.
                isRecording = true;
                showChronometer(true);
                // The listener is set again on every start. If space runs low while recording, it
                // resets the chronometers, stops the recording and warns the user.
                mFreeSpaceMonitor.setListener(() -> {
                    if (isRecording) {
                        showChronometer(false);
                        mVideoView.stopRecordVideo();
                        showToast(R.string.control_panel_alert_not_enough_disk_space);
                    }

                });
                // Start monitor free space.
                mFreeSpaceMonitor.start();
            } else {
                // The monitor is stopped before the file is scanned, and isRecording is cleared
                // last, so recordVideo will start a new recording next time.
                if (mFreeSpaceMonitor != null) {
                    mFreeSpaceMonitor.stop();
                }
                // Film the media file to gallery.
                mediaScan(new File(filePath));
                // Record video success, changing UI and showing alert.
                showToast(R.string.control_panel_alert_record_video_success);
                showChronometer(false);
                isRecording = false;
            }
        });
    }

    @Override
    public void requestPermission() {
        // The coarse location grant is handled in onRequestPermissionsResult with
        // WIFI_SCAN_PERMISSION_CODE, which calls startScan.
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                },
                WIFI_SCAN_PERMISSION_CODE);
    }

    @Override
    public void doScan() {
        // The && short-circuits, so the counter only grows while visible. Once it passes 120,
        // every further call logs the power-on hint.
        if (isInView && ++scanIndex > 120) {//只有显示到界面上才进行计数，超过一定时间没有准备好WIFI
            MyLog.e("MYTAG", "请保证设备已上电");
        }
    }

    @Override
    public void connectSuccess() {//连接成功
        // The stream is restarted only while running and not yet connected, so repeated success
        // reports do not interrupt a playing stream.
        if (isRunning && !isConnect) {
            stopAndRestartPlayback();
        }
    }

    @Override
    public void connectError() {
        if (isInView) {
            MyLog.e("MYTAG", "请在系统里删除wifi连接，重新连接。");
        }
    }

    @Override
    public void wifiLost() {//连接掉线
        // showLoading(true) also clears isConnect, so photo, record and settings clicks are
        // refused until the stream is prepared again.
        if (isRunning) {//正在显示界面
            showToast(R.string.toast_wifi_lost);
            showLoading(true);//显示加载界面
        }
    }

    /**
     * Stop current playback then restart play video stream.
     */
    private void stopAndRestartPlayback() {
        // Shows loading, which clears isConnect, then tears down on the view's next message pass
        // and rebuilds RECONNECT_INTERVAL (500 ms) later. Both runnables check mVideoView again
        // because they run after this method returns.
        showLoading(true);

        videoViewAspect = 1;
        if (mVideoView != null) {
            mVideoView.post(() -> {
                if (mVideoView != null) {
                    mVideoView.stopPlayback();
                    mVideoView.release(true);
                    mVideoView.stopBackgroundPlay();
                }
            });

            mVideoView.postDelayed(() -> {
                if (mVideoView != null) {
                    mVideoView.setRender(videoViewRender);
                    mVideoView.setAspectRatio(videoViewAspect);
                    mVideoView.setVideoPath(AppConstants.RTSP_ADDRESS);
                    startPlay();
                }
            }, RECONNECT_INTERVAL);
        }
    }

    /**
     * Film the file to system gallery if saved successfully.
     */
    private void mediaScan(File file) {
        // A null MIME type array lets the scanner infer the type; the completion callback only
        // logs the path and URI.
        MediaScannerConnection.scanFile(
                getApplicationContext(),
                new String[]{file.getAbsolutePath()},
                null,
                (path, uri) -> MyLog.v(TAG, "file " + path + " was scanned successfully: " + uri));
    }

    /**
     * Start or stop timing and show record view.
     */
    private void showChronometer(boolean isStart) {
        // Starting sets each base to the current elapsedRealtime, so both clocks count from zero.
        // Stopping clears their text and shows the record labels again.
        if (isStart) // 开始计时
        {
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
            mChronometerP.setText("");
            mChronometerL.stop();
            mChronometerL.setVisibility(View.GONE);
            mTvRecordVideoL.setVisibility(View.VISIBLE);
            mChronometerL.setText("");
        }
    }

    /**
     * Take a photo.
     */
    private void takePhoto() {
        // The result arrives later in onTookPicture. Here only a synchronous exception from
        // takePicture is turned into a failure toast.
        String saveFileDir = MediaUtil.getPhotoDirPath(this);
        String photoFileName = MediaUtil.getMediaFileName();
        try {
            mVideoView.takePicture(saveFileDir, photoFileName, videoWidth, videoHeight, 1);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.control_panel_alert_save_photo_fail);
        }
    }

    /**
     * Start or stop record video.
     */
    private void recordVideo() {
        // isRecording decides the branch. A start needs free space first and then, above LOLLIPOP,
        // storage permission. After a grant, recordVideo runs again and repeats the space check.
        if (isRecording) {
            mVideoView.stopRecordVideo();
        } else {
            if (mFreeSpaceMonitor.checkFreeSpace()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE_BY_RECORD);
                    } else {
                        startRecord();
                    }
                } else {
                    startRecord();
                }
            } else {
                showToast(getString(R.string.control_panel_insufficient_storage_alert));
            }
        }
    }

    /**
     * Start record.
     */
    private void startRecord() {
        // The start toast is shown once the call returns. isRecording and the chronometers only
        // change when onRecordVideo reports status 0.
        String saveFileDir = MediaUtil.getVideoDirPath(this);
        String videoFileName = MediaUtil.getMediaFileName();
        try {
            // Start video record.
            mVideoView.startRecordVideo(saveFileDir, videoFileName, videoWidth, videoHeight);
            showToast(R.string.control_panel_alert_start_record_video);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.control_panel_alert_record_video_fail);
        }
    }

    /**
     * Show video resolution setting view.
     */
    private void showVideoResolution() {
        if (mResolutionPop == null) {
            // Lazy load
            mResolutionPop = new ResolutionPop(this);
            mResolutionPop.setOnResolutionSelectListener(new ResolutionPop.OnResolutionSelectListener() {
                @Override
                public void onResolutionSelect(int width, int height) {
                    // The new size is kept only in the fields, not written to preferences, so
                    // initVideoResolution loads the saved setting again on the next launch.
                    videoWidth = width;
                    videoHeight = height;
                    MyLog.e(TAG, "videoWidth = " + videoWidth + ", videoHeight = " + videoHeight);

                    // To replay camera source after changing size of photo or video.
                    stopAndRestartPlayback();
                }

                @Override
                public void onMirrorClick(boolean isMirror) {
                    if (isMirror) {
                        mVideoView.setScaleX(-1);
                    } else {
                        mVideoView.setScaleX(1);
                    }
                }
            });
        }

        mResolutionPop.showAtLocation(mLayoutPlayer, Gravity.BOTTOM, 0, 0);
        // The dismiss listener is set on every show, so closing the popup always schedules the
        // controls to hide.
        mResolutionPop.setOnDismissListener(() -> mHandler.sendEmptyMessageDelayed(R.id.id_hide_control_btn, HIDE_DELAYED));

    }

    /**
     * 显示加载框
     *
     * @param isShow true:show false:hide
     */
    private void showLoading(boolean isShow) {
        // Does nothing while not running, so isConnect and the overlay keep their state while the
        // activity is stopped. Showing clears isConnect; hiding sets it, stops SmartLink scanning
        // and resets scanIndex.
        if (isRunning) {
            if (isShow) {
                mBackgroundView.setVisibility(View.VISIBLE);
                isConnect = false;
            } else {
                mBackgroundView.setVisibility(View.INVISIBLE);
                isConnect = true;//已经连接上
                SmartLinkManipulator.getInstance().stop();//停止扫描
                scanIndex = 0;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // isPortrait follows the new configuration, is saved one second later, and the layout is
        // rebuilt to match.
        isPortrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        savePortrait();
        doOnConfigurationChanged();
    }

    /**
     * 处理窗口大小改变
     */
    private void doOnConfigurationChanged() {
        if (mLayoutPlayer != null) {
            // Posting runs relayoutPlayer after this callback returns. The orientation listener is
            // turned back on so it can release the lock to the sensor again.
            mHandler.post(() -> {
                if (mLayoutPlayer != null) {
                    relayoutPlayer();
                }
            });
            orientationEventListener.enable();
        }
    }

    /**
     * Save screen orientation value 1 second after configuration changed.
     */
    private void savePortrait() {
        if (mHandler != null) {
            // The write is delayed by 1000 ms and skipped if the activity has stopped by then.
            mHandler.postDelayed(
                    () -> {
                        if (isRunning) {
                            SharedPreferencesUtil.writeBoolean("parameter_setting_is_portrait", isPortrait);
                        }
                    },
                    1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since each request here asks for a single permission.
        // Any refusal, whatever its code, shows the same toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Use to callback permission which is requested if permission is granted.
            if (requestCode == REQUEST_PERMISSION_CODE_BY_RECORD) {
                recordVideo();
            } else if (requestCode == REQUEST_PERMISSION_CODE_BY_PICTURE) {
                takePhoto();

            } else if (requestCode == WIFI_SCAN_PERMISSION_CODE) {
                startScan();
            }
        } else {
            showToast(R.string.toast_permission_refuse);
        }
    }

    /**
     * 开始扫描WiFi
     */
    private void startScan() {
        // If the service is ready, it scans at once; otherwise it is opened instead.
        if (CYService.isReady()) {
            CYService.getInstance().startScan();
        } else {
            CYService.openService(this);
        }
    }

    //双向链接
    private IConnectionManager mManager;
    // socket监听广播
    private final SocketActionAdapter mAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            // Once connected, PulseData becomes the heartbeat packet and pulsing starts, every
            // 5000 ms as set in initConnection.
            mManager.getPulseManager().setPulseSendable(new PulseData()).pulse();
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            // Only the first byte of a non-empty body is used as the command; null or empty reads
            // are ignored.
            if (data == null) {
                return;
            }
            byte[] bodyData = data.getBodyBytes();
            if (bodyData == null || bodyData.length <= 0) {
                return;
            }
            processMessage(bodyData[0]);
        }

        @Override
        public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
        }

        @Override
        public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
            // Feeding on every sent pulse, rather than on a reply, keeps the pulse manager from
            // counting the link as lost.
            mManager.getPulseManager().feed();
        }

    };

    /**
     * 初始化tcp链接
     */
    private void initConnection() {
        // Connects to SERVER_ADDRESS on port 5000 with a 1 s connect timeout, a 5 s pulse and
        // InfiniteReconnectionManager. Every callback is posted to mHandler, which must already
        // exist.
        ConnectionInfo info = new ConnectionInfo(AppConstants.SERVER_ADDRESS, 5000);
        OkSocketOptions options = new OkSocketOptions.Builder()
                .setPulseFrequency(5000L)
                .setConnectTimeoutSecond(1)
                .setReconnectionManager(new InfiniteReconnectionManager())
                .setCallbackThreadModeToken(new OkSocketOptions.ThreadModeToken() {
                    @Override
                    public void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable) {
                        //在主线程执行
                        mHandler.post(runnable);
                    }
                })
                .setReaderProtocol(new DefaultReaderProtocol())
                .build();
        // The adapter is registered before connect so the connection success event that starts the
        // heartbeat is not missed.
        mManager = OkSocket.open(info).option(options);
        mManager.registerReceiver(mAdapter);
        mManager.connect();
    }

    /**
     * 处理设备发来的命令：72录像，73拍照
     */
    private void processMessage(byte command) {
        // Command bytes not matched below are ignored.
        switch (command) {
            case AppConstants.MSG_ID_RECORD_VIDEO_ON_PHONE:
                recordVideo();
                break;
            case AppConstants.MSG_ID_TAKE_PHOTO_ON_PHONE:
                takePhoto();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // A running recording is stopped when leaving the screen. Clearing isInView stops doScan
        // counting and silences connectError.
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isRecording) {
            mVideoView.stopRecordVideo();
        }
        isInView = false;//移出界面 不在显示
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoView != null) {
            // Pauses the player and drops pending control messages. Clearing isRunning makes
            // showLoading, wifiLost, connectSuccess and pending savePortrait writes do nothing
            // until onResume.
            mVideoView.pause();
        }
        removeMessage();
        isRunning = false;
        scanIndex = 0;
    }

    @Override
    protected void onDestroy() {
        // The player is released fully unless background play is enabled, in which case it enters
        // background mode. The orientation listener is disabled, the socket disconnected and the
        // player library released.
        super.onDestroy();
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        if (mVideoView != null) {
            if (!mVideoView.isBackgroundPlayEnabled()) {
                mVideoView.stopPlayback();
                mVideoView.release(true);
                mVideoView.stopBackgroundPlay();
            } else {
                mVideoView.enterBackground();
            }
        }

        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        if (mManager != null) {
            mManager.disconnect();
        }

        CYCameraPlayer.releasePlayer();
    }

    /**
     * Starts this screen from any context.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, WorkbenchActivity.class);
        context.startActivity(intent);
    }
}
