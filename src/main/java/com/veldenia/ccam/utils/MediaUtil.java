/*
 * Resolves where captured photos and videos are kept and handles a few media chores around them.
 * Before Android Q, directories are built as named children of a home folder under the external
 * storage root, and getSubDir creates any that are missing. From Q on, an app-specific external
 * files directory obtained from the Context is used instead. The Dir and DirPath methods add null
 * checks and directory creation on top of that choice. The remaining helpers name files from the
 * clock, measure free space, read the auto-rotate setting, and rotate a stored picture in place,
 * and the exceptions they catch are printed and turned into null, false or zero.
 */
package com.veldenia.ccam.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaUtil {

    /**
     * 主目录，
     */
    private static final String HOME_PATH_NAME = "CCAM";

    /**
     * 图片主目录名
     */
    private static final String HOME_PATH_NAME_IMAGE = "DCIM";

    /**
     * 视频主目录名
     */
    private static final String HOME_PATH_NAME_VIDEO = "Movies";

    /**
     * 多媒体目录
     */
    private static final String MEDIA_PATH_NAME = "Media";

    /**
     * 图片目录
     */
    private static final String PHOTO_PATH_NAME = "Image";

    /**
     * 视频目录
     */
    private static final String VIDEO_PATH_NAME = "Movie";

    /**
     * 卡内多媒体
     */
    private static final String CARD_MEDIA_PATH_NAME = "CardMedia";

    /**
     * 卡内多媒体 Image
     */
    private static final String CARD_MEDIA_IMAGE_PATH_NAME = "Image";

    /**
     * 卡内多媒体 Video
     */
    private static final String CARD_MEDIA_VIDEO_PATH_NAME = "Video";

    /**
     * 图片扩展名 1
     */
    public static final String PHOTO_FILE_EXTENSION_1 = "png";

    /**
     * 图片扩展名 2
     */
    public static final String PHOTO_FILE_EXTENSION_2 = "jpg";

    /**
     * 视频扩展名 1
     */
    public static final String VIDEO_FILE_EXTENSION_1 = "avi";

    /**
     * 视频扩展名 2
     */
    public static final String VIDEO_FILE_EXTENSION_2 = "mp4";


    /**
     * Home 目录
     */
    public static String getHomePath() {
        // Returns null if resolving a canonical path throws. The folder itself is not created
        // here; it is created only when getSubDir builds a child under it.
        String homePath = null;
        try {
            File homeFile = new File(Environment.getExternalStorageDirectory()
                    .getCanonicalPath(), HOME_PATH_NAME);
            homePath = homeFile.getCanonicalPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homePath;
    }


    /**
     * 子目录下的目录
     */
    public static String getSubDir(String parent, String childName) {
        String subDir = null;
        // A null parent, such as a failed getHomePath result, returns null at once instead of
        // treating childName as a path on its own.
        if (parent == null)
            return (subDir);

        try {
            File subFile = new File(parent , childName);
            // mkdirs also creates missing parents, so the first child requested creates the home
            // folder as well.
            if (!subFile.exists()) {
                subFile.mkdirs();
            }
            subDir = subFile.getCanonicalPath();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return (subDir);
    }


    /**
     * 图片目录
     */
    public static String getPhotoPath() {
        String photoPath = null;
        try {
            // This resolves to the Image folder under the home folder, created on demand, or to
            // null when the home path could not be resolved.
            photoPath = getSubDir(getHomePath(), PHOTO_PATH_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoPath;
    }

    /**
     * 视频目录
     */
    public static String getVideoPath() {
        String videoPath = null;
        try {
            // This resolves to the Movie folder under the home folder, under the same rules as
            // getPhotoPath.
            videoPath = getSubDir(getHomePath(), VIDEO_PATH_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoPath;
    }

    /**
     * 卡内目录 WIFI 多媒体文件
     */
    private static String getCardMediaPath() {
        String cardMediaPath = null;

        try {
            cardMediaPath = getSubDir(getHomePath(), CARD_MEDIA_PATH_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cardMediaPath;
    }

    /**
     * 获取照片目录
     */
    public static File getPhotoDir(Context context) {
        File file = null;
        // From Q on, the external storage root is not used. The Context supplies an app-specific
        // directory instead, which can be null when shared storage is unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = context.getExternalFilesDir("image");
        } else {
            String path = MediaUtil.getPhotoPath();
            // A null or empty legacy path leaves the result null.
            if (!TextUtils.isEmpty(path)) {
                file = new File(path);
            }
        }
        return file;
    }

    /**
     * 获取照片目录路径
     */
    public static String getPhotoDirPath(Context context) {
        // Returns null when no directory resolves, or when it is missing and cannot be created.
        File file = getPhotoDir(context);
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取视频目录
     */
    public static File getVideoDir(Context context) {
        File file = null;
        // Uses the same version split as getPhotoDir; before Q the folder comes from getVideoPath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = context.getExternalFilesDir("image");
        } else {
            String path = MediaUtil.getVideoPath();
            if (!TextUtils.isEmpty(path)) {
                file = new File(path);
            }
        }
        return file;
    }

    /**
     * 获取视频目录路径
     */
    public static String getVideoDirPath(Context context) {
        File file = getVideoDir(context);
        // Applies the same null and creation checks as getPhotoDirPath, here to the video
        // directory.
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取文件名称
     */
    public static String getMediaFileName() {
        // The name comes from the local clock, to the millisecond.
        Date date = new Date();
        // The pattern gives 18 characters: eight date digits, an underscore and nine time digits.
        // Calls within the same millisecond therefore get the same name, and the name carries no
        // extension.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 获取剩余存储空间
     */
    public static long getFreeDiskSpace(Context context) {
        // Stays 0 when no directory resolves, so a result of 0 means either a full volume or an
        // unknown location.
        long freeSize = 0;

        File path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // getFreeSpace reports bytes on the volume of the chosen directory. It also reports 0
            // for a path that does not exist yet, such as a home folder that has never been
            // created.
            path = context.getExternalFilesDir("image");
        } else {
            String pathName = MediaUtil.getHomePath();
            if (!TextUtils.isEmpty(pathName)) {
                path = new File(pathName);
            }

        }

        if (path != null) {
            freeSize = path.getFreeSpace();
        }

        return freeSize;
    }

    /**
     * 判断是否开启了自动旋转屏幕
     *
     * @return true 开启， false 关闭
     */
    public static boolean screenIsOpenRotate(Context context) {
        // Stays 0 when the setting is missing, so only a stored value of exactly 1 counts as
        // enabled.
        int gravity = 0;
        try {
            gravity = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (gravity == 1) {
            return true;
        } else {
            return false;
        }
    }


    public static Bitmap getBitmapFromFile(String file){
        Bitmap bitmap = null;
        if(!TextUtils.isEmpty(file)){
            try{
                // decodeFile returns null for a missing or undecodable file, and a null or empty
                // path skips decoding, so callers get null in all of these cases.
                bitmap = BitmapFactory.decodeFile(file);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 将图片旋转 90 度后以 JPEG 覆盖保存
     */
    public static void savePictureAndRotate(String file){
        Bitmap bitmap = getBitmapFromFile(file);
        if(bitmap!=null){
            Matrix matrix = new Matrix();
            // postRotate(90) turns the image a quarter turn clockwise, so a 640x480 bitmap comes
            // out 480x640; passing true filters the resampled pixels.
            matrix.postRotate(90);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if(rotatedBitmap!=null){
                saveBitmapFile(rotatedBitmap,file);
            }
        }
    }

    public static void saveBitmapFile(Bitmap bitmap, String file){
        File f = new File(file);
        // Opening the FileOutputStream truncates the file before compress runs, and
        // try-with-resources closes the stream even when writing fails. An IOException is only
        // printed, so the caller gets no sign of failure.
        try (BufferedOutputStream bos =new BufferedOutputStream(new FileOutputStream(f))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }



}
