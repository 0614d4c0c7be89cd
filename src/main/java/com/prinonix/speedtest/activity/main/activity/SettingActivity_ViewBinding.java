/*
 * ButterKnife binder that wires seven views of the settings layout to SettingActivity.onClick and
 * unwires them again. The constructor looks up each view by id, keeps a reference to it, and
 * attaches a debouncing listener that forwards the tapped view. unbind clears the target and every
 * listener, and can succeed only once.
 */
package com.prinonix.speedtest.activity.main.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinonix.speedtest.R;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Kept so that unbind can detect a repeated call; null means the bindings are already cleared.
     */
    private SettingActivity target;

    /**
     * Each of these view fields is held only so that unbind can detach its listener.
     */
    private View layoutMoreApp;

    private View layoutFeedback;

    private View layoutVip;

    private View layoutRateApp;

    private View layoutShareApp;

    private View layoutPrivacy;

    private View imgBack;

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // The string becomes part of the error that findRequiredView throws when the id is absent
        // from the layout. A layout that drops any of these ids therefore fails at bind time, not
        // on tap.
        view = Utils.findRequiredView(source, R.id.layout_moreapp, "method 'onClick'");
        layoutMoreApp = view;
        // DebouncingOnClickListener ignores clicks that arrive before its reset has run, so a
        // double tap does not open the same screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view so that onClick can switch on its id; every listener in
                // this binder calls the same method.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_feedback, "method 'onClick'");
        layoutFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_vip, "method 'onClick'");
        layoutVip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_rate_app, "method 'onClick'");
        layoutRateApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_share_app, "method 'onClick'");
        layoutShareApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_privacy, "method 'onClick'");
        layoutPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        imgBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws instead of silently doing nothing.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;


            // Removing the listener drops the anonymous class's reference from the view back to
            // the activity.
            this.layoutMoreApp.setOnClickListener(null);
            this.layoutMoreApp = null;
            this.layoutFeedback.setOnClickListener(null);
            this.layoutFeedback = null;
            this.layoutVip.setOnClickListener(null);
            this.layoutVip = null;
            this.layoutRateApp.setOnClickListener(null);
            this.layoutRateApp = null;
            this.layoutShareApp.setOnClickListener(null);
            this.layoutShareApp = null;
            this.layoutPrivacy.setOnClickListener(null);
            this.layoutPrivacy = null;
            this.imgBack.setOnClickListener(null);
            this.imgBack = null;
        }
    }
}
