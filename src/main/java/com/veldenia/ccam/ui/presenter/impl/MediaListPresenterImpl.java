/*
 * Lists photo files (png, jpg) or video files (avi, mp4) on an IO thread, newest first, and hands
 * them to the view on the main thread. Each load resolves the directory, creates it if absent,
 * filters by extension, sorts by modification time and emits one File array. The observer turns
 * that array into MediaBeans plus a path list in the same order; any error makes the view show its
 * load error.
 */
package com.veldenia.ccam.ui.presenter.impl;

import android.content.Context;

import com.veldenia.ccam.base.BasePresenter;
import com.veldenia.ccam.beans.MediaBean;
import com.veldenia.ccam.ui.presenter.IMediaListPresenter;
import com.veldenia.ccam.ui.view.IMediaListView;
import com.veldenia.ccam.utils.MediaUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MediaListPresenterImpl extends BasePresenter<IMediaListView> implements IMediaListPresenter {
    @Override
    public void loadPhoto(Context context) {
        // The emitter body runs on Schedulers.io() because listing and lastModified calls touch
        // the file system. observeOn moves onNext and onError to the Android main thread so the
        // view can be updated there.
        Observable.create((ObservableEmitter<File[]> emitter) -> {
            File photoDir = MediaUtil.getPhotoDir(context);
            // A null directory ends the load through onError, which the observer routes to
            // mView.loadError().
            if (photoDir == null) {
                emitter.onError(new Throwable("图片文件夹为空"));
                return;
            }
            // Creating a missing directory lets a first load give an empty list rather than fail.
            // The mkdirs result is unchecked, so if creation fails, listFiles returns null and the
            // check below reports an error.
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }
            File[] files = photoDir.listFiles(f -> {
                try {
                    String path = f.getCanonicalPath();
                    // Text after the last dot of the canonical path is matched ignoring case, so
                    // "a.JPG" gives "JPG" and is kept. If the path has no dot, the whole absolute
                    // path is compared and never matches. If getCanonicalPath throws, the file is
                    // excluded.
                    String extension = path.substring(path.lastIndexOf(".") + 1);
                    return extension.equalsIgnoreCase("png") ||
                            extension.equalsIgnoreCase("jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            });
            // listFiles returns null when the directory cannot be listed; an empty folder gives an
            // empty array, which flows on as an empty list.
            if (files == null) {
                emitter.onError(new Throwable("图片文件为空"));
                return;
            }
            // Arrays.asList is a fixed-size view over files, so sorting reorders that array and
            // toArray below returns them in sorted order.
            List<File> list = Arrays.asList(files);
            // newest first
            Collections.sort(list,(o1, o2) -> {
                // A positive diff means o1 is newer and sorts first: o1 at 2000 ms and o2 at 1000
                // ms give diff 1000, so -1. Only the sign is returned, so the long is never
                // narrowed to int.
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0) {
                    return -1;
                } else {
                    if (diff < 0) {
                        return 1;
                    }
                    return 0;
                }
            });
            emitter.onNext(list.toArray(new File[]{}));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(File[] files) {
                        // Both lists are filled in one loop, so path i belongs to MediaBean i, and
                        // every bean starts unselected.
                        List<MediaBean> mediaBeanList = new ArrayList<>();
                        ArrayList<String> mediaPathList = new ArrayList<>();
                        // 把每张图片放入list中
                        for (File file : files) {
                            MediaBean mediaBean = new MediaBean();
                            mediaBean.setPath(file.getPath());
                            mediaBean.setName(file.getName());
                            mediaBean.setSelect(false);
                            mediaBeanList.add(mediaBean);
                            mediaPathList.add(file.getPath());
                        }
                        // Each view call is made only while mView is non-null; replaceList runs
                        // before replacePathList.
                        if (mView != null) {
                            mView.replaceList(mediaBeanList);
                        }
                        if (mView != null) {
                            mView.replacePathList(mediaPathList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.loadError();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void loadVideo(Context context) {
        // Follows loadPhoto step for step, but reads MediaUtil.getVideoDir and accepts avi and
        // mp4; the two loaders are separate copies.
        Observable.create((ObservableEmitter<File[]> emitter) -> {
            File videoDir = MediaUtil.getVideoDir(context);
            if (videoDir == null) {
                emitter.onError(new Throwable("视频文件夹为空"));
                return;
            }
            if (!videoDir.exists()) {
                videoDir.mkdirs();
            }
            File[] files = videoDir.listFiles(f -> {
                try {
                    String path = f.getCanonicalPath();
                    String extension = path.substring(path.lastIndexOf(".") + 1);
                    // Matching ignores case, so "clip.MP4" is kept and "clip.mov" is dropped.
                    return extension.equalsIgnoreCase("avi") ||
                            extension.equalsIgnoreCase("mp4");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            });
            if (files == null) {
                emitter.onError(new Throwable("视频文件为空"));
                return;
            }
            List<File> list = Arrays.asList(files);
            // newest first
            Collections.sort(list,(o1, o2) -> {
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0) {
                    return -1;
                } else {
                    if (diff < 0) {
                        return 1;
                    }
                    return 0;
                }
            });
            if(list == null){
                emitter.onError(new Throwable("视频文件为空"));
                return;
            }
            emitter.onNext(list.toArray(new File[]{}));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(File[] files) {
                        List<MediaBean> mediaBeanList = new ArrayList<>();
                        ArrayList<String> mediaPathList = new ArrayList<>();
                        for (File file : files) {
                            MediaBean mediaBean = new MediaBean();
                            mediaBean.setPath(file.getPath());
                            mediaBean.setName(file.getName());
                            mediaBean.setSelect(false);
                            mediaBeanList.add(mediaBean);
                            mediaPathList.add(file.getPath());
                        }
                        if (mView != null) {
                            mView.replaceList(mediaBeanList);
                        }
                        if (mView != null) {
                            mView.replacePathList(mediaPathList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.loadError();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
