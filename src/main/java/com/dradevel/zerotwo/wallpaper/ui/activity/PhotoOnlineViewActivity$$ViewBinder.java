/*
 * Binds the photo viewer's toolbar and pager fields and connects four feature buttons to its click
 * handlers. `bind` runs after the layout is set and returns an `InnerUnbinder` that keeps the
 * button views. `unbind` later clears the two fields and removes the listeners. `unbind` may run
 * once per binding; a second call throws.
 */
package com.dradevel.zerotwo.wallpaper.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dradevel.zerotwo.wallpaper.R;

public class PhotoOnlineViewActivity$$ViewBinder<T extends PhotoOnlineViewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each button view can be stored on it as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // `findRequiredView` fails at bind time if the id is absent from the layout. The quoted text
    // names the member in that failure message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.photo_pager, "field 'mPhotoPager'");
    target.mPhotoPager = finder.castView(view, R.id.photo_pager, "field 'mPhotoPager'");
    view = finder.findRequiredView(source, R.id.btn_feature_wallpaper, "method 'onFeatureWallpaperClick'");
    unbinder.btnFeatureWallpaper = view;
    // A debouncing listener drops a second click that arrives before the first has been handled.
    // This keeps a double tap from starting two downloads or two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureWallpaperClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_save, "method 'onFeatureSaveClick'");
    unbinder.btnFeatureSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureSaveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_share, "method 'onFeatureShareClick'");
    unbinder.btnFeatureShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureShareClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_full_screen, "method 'onFeatureFullScreenClick'");
    unbinder.btnFeatureFullScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureFullScreenClick();
      }
    });
    return unbinder;
  }

  /**
   * Protected, so a subclass binder can return its own unbinder that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PhotoOnlineViewActivity> implements Unbinder {
    /**
     * Set to null after the first unbind; that null is how a repeated unbind is detected.
     */
    private T target;

    View btnFeatureWallpaper;

    View btnFeatureSave;

    View btnFeatureShare;

    View btnFeatureFullScreen;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @CallSuper
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Fields are nulled and listeners detached so the buttons stop calling back into the activity.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mPhotoPager = null;
      btnFeatureWallpaper.setOnClickListener(null);
      btnFeatureSave.setOnClickListener(null);
      btnFeatureShare.setOnClickListener(null);
      btnFeatureFullScreen.setOnClickListener(null);
    }
  }
}
