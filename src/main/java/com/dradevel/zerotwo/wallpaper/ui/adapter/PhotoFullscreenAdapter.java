/*
 * Backs a ViewPager with one ImageView for each photo, built on demand from the shared list.
 * instantiateItem inflates the view, has Glide load the photo's full path into it, adds it to the
 * pager and returns the view itself as the page key. isViewFromObject and destroyItem both rely on
 * that key being the view. Taps carry no page index to the listener.
 */
package com.dradevel.zerotwo.wallpaper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dradevel.zerotwo.wallpaper.R;
import com.dradevel.zerotwo.wallpaper.model.Photo;

import java.util.ArrayList;

/**
 * Full-screen image pages; a tap on a page is handed to the listener.
 */
public class PhotoFullscreenAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied: getCount follows the caller's list, and after changing the
     * list the caller must call notifyDataSetChanged.
     */
    private ArrayList<Photo> mPhotoList;
    private OnPhotoViewClickListener mListener;

    public PhotoFullscreenAdapter(Context context, ArrayList<Photo> photoList, OnPhotoViewClickListener listener) {
        mContext = context;
        mPhotoList = photoList;
        mListener = listener;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // item_photo's root must be an ImageView for this cast; attachToRoot is false because the
        // view is added to the container explicitly below.
        ImageView imageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_photo, container, false);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(mContext).load(mPhotoList.get(position).getPath()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnPhotoViewClick();
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mPhotoList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface OnPhotoViewClickListener {
        void OnPhotoViewClick();
    }
}
