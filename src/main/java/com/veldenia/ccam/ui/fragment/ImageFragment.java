package com.veldenia.ccam.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.veldenia.ccam.R;
import com.veldenia.ccam.utils.MediaUtil;

/**
 * One page of the photo viewer: shows the image file at the path it was made with.
 */
public class ImageFragment extends Fragment {
    private static final String ARG_PATH = "IMAGE_PATH";

    public static ImageFragment newInstance(String path) {
        // The path goes in the arguments, so it survives the fragment being recreated.
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        ImageFragment fragment = new ImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        ImageView ivImage = view.findViewById(R.id.iv_image);
        // A file that cannot be decoded leaves the page empty.
        ivImage.setImageBitmap(MediaUtil.getBitmapFromFile(requireArguments().getString(ARG_PATH)));
        return view;
    }
}
