/*
 * Binder that assigns ResultsActivity's view fields from its layout and sends three clickable
 * views to onViewClicked. The back icon is both a field and a click target, so it is looked up
 * once and then cast. The delete-all icon and the start button are click targets only. unbind
 * nulls the activity's fields, detaches the three listeners, and throws on a second call.
 */
package com.prinonix.speedtest.activity.main.activity.result;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinonix.speedtest.R;

public class ResultsActivity_ViewBinding implements Unbinder {
    private ResultsActivity target;

    private View imBackView;

    private View deleteAllView;

    private View startView;

    public ResultsActivity_ViewBinding(final ResultsActivity target, View source) {
        this.target = target;

        View view;
        // Looked up as a plain View so the same view can be kept for unbinding and also cast for
        // the field.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imBack' and method 'onViewClicked'");
        // castView throws if the view at img_back is not an ImageView.
        target.imBack = Utils.castView(view, R.id.img_back, "field 'imBack'", ImageView.class);
        imBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These views have no click handler, so only the activity's fields hold them.
        target.ivDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'ivDownload'", ImageView.class);
        target.ivUpload = Utils.findRequiredViewAsType(source, R.id.iv_upload, "field 'ivUpload'", ImageView.class);
        target.layoutNothing = Utils.findRequiredViewAsType(source, R.id.layout_nothing, "field 'layoutNothing'", RelativeLayout.class);
        target.listResults = Utils.findRequiredViewAsType(source, R.id.list_results, "field 'listResults'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.img_delete_all, "method 'onViewClicked'");
        deleteAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_start, "method 'onViewClicked'");
        startView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local so its fields can be nulled after this.target is
        // cleared.
        ResultsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.imBack = null;
            target.ivDownload = null;
            target.ivUpload = null;
            target.layoutNothing = null;
            target.listResults = null;

            // Detaching each listener drops its reference back to the activity.
            imBackView.setOnClickListener(null);
            imBackView = null;
            deleteAllView.setOnClickListener(null);
            deleteAllView = null;
            startView.setOnClickListener(null);
            startView = null;
        }
    }
}
