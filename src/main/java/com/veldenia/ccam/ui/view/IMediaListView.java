/*
 * Callbacks through which media items, their paths, or a load failure reach the screen.
 */
package com.veldenia.ccam.ui.view;

import com.veldenia.ccam.beans.MediaBean;

import java.util.ArrayList;
import java.util.List;

public interface IMediaListView {

    void replaceList(List<MediaBean> list);

    void loadError();

    void replacePathList(ArrayList<String> pathList);
}
