/*
 * A plain ViewPager subclass: the AttributeSet constructor is the one layout inflation calls, and
 * the one-argument constructor serves creation in code.
 */
package com.dradevel.zerotwo.wallpaper.ui.helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The full-screen pager named by its layout.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
