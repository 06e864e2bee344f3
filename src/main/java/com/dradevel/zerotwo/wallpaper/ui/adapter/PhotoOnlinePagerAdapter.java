/*
 * Supplies a PhotoFragment for each position of the shared photo list; each Photo travels in its
 * fragment's arguments.
 */
package com.dradevel.zerotwo.wallpaper.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dradevel.zerotwo.wallpaper.model.Photo;
import com.dradevel.zerotwo.wallpaper.ui.fragment.PhotoFragment;

import java.util.ArrayList;

/**
 * One PhotoFragment a photo; pages far from the current one are dropped and rebuilt on return.
 */
public class PhotoOnlinePagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Photo> mPhotoList;

    public PhotoOnlinePagerAdapter(FragmentManager fm, ArrayList<Photo> photoList) {
        // Only the page in view is resumed; neighbouring pages created ahead stay started but not
        // resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mPhotoList = photoList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return PhotoFragment.newInstance(mPhotoList.get(position));
    }

    @Override
    public int getCount() {
        // Read on every pager refresh, so the count follows the list held here.
        return mPhotoList.size();
    }
}
