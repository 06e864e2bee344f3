/*
 * Builds one pager page from a Photo kept in the fragment's arguments. newInstance is the way to
 * create it. The fragment manager can recreate the fragment through the no-argument constructor,
 * and the arguments bundle survives that. onCreateView reads the photo back from the bundle each
 * time the view is built.
 */
package com.dradevel.zerotwo.wallpaper.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dradevel.zerotwo.wallpaper.R;
import com.dradevel.zerotwo.wallpaper.model.Photo;

/**
 * One page of the photo pager: the photo, loaded from its path.
 */
public class PhotoFragment extends Fragment {
    private static final String ARG_PHOTO = "photo";

    public static PhotoFragment newInstance(Photo photo) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PHOTO, photo);
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.item_photo, container, false);
        Photo photo = requireArguments().getParcelable(ARG_PHOTO);
        // Glide.with(this) ties the load to this fragment's lifecycle, so a page that is dropped
        // mid-load stops loading.
        Glide.with(this).load(photo.getPath()).into(imageView);
        return imageView;
    }
}
