/*
 * Shows a titled list from R.array.wallpaper_types and turns the tapped row's index into a
 * WallpaperType for the listener. The listener is kept only in a field, so it must be set with
 * setOnWallpaperTypeSelectListener before the user can pick. A tap on a row also dismisses the
 * dialog, as setItems does.
 */
package com.dradevel.zerotwo.wallpaper.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dradevel.zerotwo.wallpaper.R;
import com.dradevel.zerotwo.wallpaper.wallpaper.WallpaperType;

/**
 * Asks which screen(s) the wallpaper goes on: home, lock or both.
 */
public class WallpaperTypeDialog extends DialogFragment {
    private OnWallpaperTypeSelectListener mListener;

    public void setOnWallpaperTypeSelectListener(OnWallpaperTypeSelectListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.wallpaper_type_title)
                .setItems(R.array.wallpaper_types, new DialogInterface.OnClickListener() {
                    // which is the tapped row, counting from 0: row 1 gives LOCK and row 2 gives
                    // BOTH.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The items stand in the order of WallpaperType.
                        mListener.OnWallpaperTypeSelect(WallpaperType.values()[which]);
                    }
                })
                .create();
    }

    public interface OnWallpaperTypeSelectListener {
        void OnWallpaperTypeSelect(WallpaperType wallpaperType);
    }
}
