/*
 * Builds share intents for images and videos and turns file paths into Uris that other apps can
 * open. shareImage and shareVideo differ only in the MIME type they pass to share. share sends the
 * file as a stream and adds a subject, a text and a chooser only when these are non-empty.
 * getImageContentUri looks the path up in the MediaStore and registers it when absent, while
 * getVideoUri chooses between a file Uri and a FileProvider Uri by Android version.
 */
package com.veldenia.ccam.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareUtil {

    private ShareUtil() {
    }


    /**
     * 分享图片
     */
    public static void shareImage(Context context, String chooserTitle, String subject, String text, Uri imageUri) {
        share(context, "image/*", chooserTitle, subject, text, imageUri);
    }

    /**
     * 分享视频
     */
    public static void shareVideo(Context context, String chooserTitle, String subject, String text, Uri videoUri) {
        share(context, "video/*", chooserTitle, subject, text, videoUri);
    }

    /**
     * @param extraType 分享类型 image/* 分享图片 video/* 分享视频
     */
    private static void share(Context context, String extraType, String chooseTitle, String subject, String text, Uri fileUri) {
        // A null Uri makes the share do nothing: no activity is started and no error reaches the
        // caller.
        if (fileUri == null) {
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(extraType);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        if (subject != null && !"".equals(subject)) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (text != null && !"".equals(text)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }

        // Without a title, the intent goes straight to startActivity instead of being wrapped in a
        // chooser.
        if (chooseTitle != null && !"".equals(chooseTitle)) {
            context.startActivity(Intent.createChooser(shareIntent, chooseTitle));
        } else {
            context.startActivity(shareIntent);
        }
    }


    /**
     * 将图片路径换成图片 Uri
     */
    public static Uri getImageContentUri(Context context, String imagePath) {
        // The lookup matches the exact string in the DATA column, so a path written in a different
        // form will not find an existing row.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{imagePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            // The row's _ID is appended to the external images base, so an id of 42 yields that
            // base Uri with /42 added.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // When no row matches but the file exists, a new MediaStore row holding only the path
            // is inserted and its Uri is returned; insert itself may return null.
            if (imagePath != null && new File(imagePath).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 将视频路径转换成视频 Uri
     *
     * @param videoPath 视频文件路径
     */
    public static Uri getVideoUri(Context context, String videoPath) {
        Uri uri = null;
        File videoFile = new File(videoPath);
        // M is API 23, so API 24 and later take the FileProvider branch.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            uri = Uri.fromFile(videoFile);
        } else {
            //7.0 以上写入 uri
            String fileProviderName = getFileProviderName(context);
            // getUriForFile throws IllegalArgumentException unless a provider with this authority
            // is declared and its configured paths cover the file.
            uri = FileProvider.getUriForFile(context, fileProviderName, videoFile);
        }
        return uri;
    }

    /**
     * 获取FileProvider name
     *
     * @return applicationId + ".provider"
     */
    private static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }


}
