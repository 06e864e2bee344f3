/*
 * Connects MainActivity's view fields and click handlers to the views found in a layout source,
 * and returns an unbinder that undoes this. bind looks up each required id through the Finder and
 * casts the view into the matching target field. For clickable views it also stores the view in
 * the InnerUnbinder and attaches a DebouncingOnClickListener that calls the target's handler.
 * InnerUnbinder keeps the target until unbind, which nulls the fields and clears the listeners.
 * bind must run first, because unbind calls methods on the stored views.
 */
package com.dradevel.zerotwo.wallpaper.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dradevel.zerotwo.wallpaper.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {

  /**
   * The description string passed with each id names the field or method it serves, so a failed
   * lookup reports what it was looking for; every view here uses the required lookup.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.mDrawer = finder.castView(finder.findRequiredView(source, R.id.drawerlayout, "field 'mDrawer'"), R.id.drawerlayout, "field 'mDrawer'");
    // btn_gif_shop serves both a field and a click method, so one looked-up view fills the field,
    // is kept by the unbinder and gets the listener.
    view = finder.findRequiredView(source, R.id.btn_gif_shop, "field 'mBtnGifShop' and method 'gifShopClicked'");
    target.mBtnGifShop = finder.castView(view, R.id.btn_gif_shop, "field 'mBtnGifShop'");
    unbinder.btnGifShopView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap calls gifShopClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gifShopClicked();
      }
    });
    target.tvVersion = finder.castView(finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'"), R.id.tv_version, "field 'tvVersion'");
    target.mLvPhoto = finder.castView(finder.findRequiredView(source, R.id.lv_photo, "field 'mLvPhoto'"), R.id.lv_photo, "field 'mLvPhoto'");
    target.mProgressBar = finder.castView(finder.findRequiredView(source, R.id.load_init, "field 'mProgressBar'"), R.id.load_init, "field 'mProgressBar'");
    target.mLoadmoreProgressBar = finder.castView(finder.findRequiredView(source, R.id.load_more_progress, "field 'mLoadmoreProgressBar'"), R.id.load_more_progress, "field 'mLoadmoreProgressBar'");
    // Menu entries bind only a click method and no field, so the unbinder's reference is the only
    // way unbind can reach these views later.
    view = finder.findRequiredView(source, R.id.menu_action_share, "method 'onMenuShareClicked'");
    unbinder.menuActionShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMenuShareClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_action_rate, "method 'onMenuRateClicked'");
    unbinder.menuActionRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMenuRateClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_action_privacy_policy, "method 'onMenuPolicyClicked'");
    unbinder.menuActionPrivacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMenuPolicyClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_action_fb, "method 'onMenuFbClicked'");
    unbinder.menuActionFbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMenuFbClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_action_moreapp, "method 'onMenuMoreAppClicked'");
    unbinder.menuActionMoreappView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMenuMoreAppClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_fb, "method 'onBtnFbClicked'");
    unbinder.btnFbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBtnFbClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_shopping, "method 'onBtnShopClicked'");
    unbinder.btnShoppingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBtnShopClicked();
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply its own InnerUnbinder subclass while reusing bind.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds each view that received a listener so unbind can detach it, since the target has no
   * fields for most of them.
   */
  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {

    View btnGifShopView;
    View menuActionShareView;
    View menuActionRateView;
    View menuActionPrivacyPolicyView;
    View menuActionFbView;
    View menuActionMoreappView;
    View btnFbView;
    View btnShoppingView;
    /**
     * Set to null once unbinding finishes, which marks the bindings as cleared.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final so the already-cleared check and the nulling of target always wrap the overridable
     * unbind(T); a second call throws IllegalStateException.
     */
    @Override public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Removing each listener drops the anonymous class that captured target, so the views stop
     * holding the activity; nulling the fields releases the views from the activity.
     */
    protected void unbind(T target) {
      target.mDrawer = null;
      btnGifShopView.setOnClickListener(null);
      target.mBtnGifShop = null;
      target.tvVersion = null;
      target.mLvPhoto = null;
      target.mProgressBar = null;
      target.mLoadmoreProgressBar = null;
      menuActionShareView.setOnClickListener(null);
      menuActionRateView.setOnClickListener(null);
      menuActionPrivacyPolicyView.setOnClickListener(null);
      menuActionFbView.setOnClickListener(null);
      menuActionMoreappView.setOnClickListener(null);
      btnFbView.setOnClickListener(null);
      btnShoppingView.setOnClickListener(null);
    }
  }
}
