/*
 * Binds each photo's thumbnail into a grid cell and forwards taps together with the photo bound to
 * that cell. The list is shared with the caller and only grows: addImages appends a block and
 * announces just the new range, so cells already shown stay bound.
 */
package com.dradevel.zerotwo.wallpaper.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dradevel.zerotwo.wallpaper.R;
import com.dradevel.zerotwo.wallpaper.model.Photo;

import java.util.ArrayList;

/**
 * Grid of photo thumbnails that grows block by block through addImages.
 */
public class PhotoOnlineAdapter extends RecyclerView.Adapter<PhotoOnlineAdapter.PhotoHolder> {
    private ArrayList<Photo> mPhotoList;
    private OnItemEventListener mListener;

    public PhotoOnlineAdapter(ArrayList<Photo> photoList, OnItemEventListener listener) {
        mPhotoList = photoList;
        mListener = listener;
    }

    public void addImages(ArrayList<Photo> photos) {
        // The size must be read before addAll because it is the index of the first new item. For
        // example, 20 held plus 10 added notifies positions 20 to 29, and an empty block notifies
        // a range of zero.
        int start = mPhotoList.size();
        mPhotoList.addAll(photos);
        notifyItemRangeInserted(start, photos.size());
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        // Final so the click listener keeps this cell's photo; rebinding a recycled cell replaces
        // both the image and the listener.
        final Photo photo = mPhotoList.get(position);
        Glide.with(holder.mImage).load(photo.getThumbnail()).into(holder.mImage);
        holder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnItemClick(photo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPhotoList.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView mImage;

        PhotoHolder(View itemView) {
            super(itemView);
            // The inflated root itself is the image.
            mImage = (ImageView) itemView;
        }
    }

    public interface OnItemEventListener {
        void OnItemClick(Photo photo);
    }
}
