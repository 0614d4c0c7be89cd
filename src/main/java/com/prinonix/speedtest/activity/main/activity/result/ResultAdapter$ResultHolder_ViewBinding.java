/*
 * Binder that fills the five TextView fields of a result row holder from its item view and nulls
 * them on unbind; it attaches no listeners. It runs when ResultHolder calls ButterKnife.bind, so
 * the fields are set before bind writes text into them.
 */
package com.prinonix.speedtest.activity.main.activity.result;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonix.speedtest.R;

public class ResultAdapter$ResultHolder_ViewBinding implements Unbinder {
    private ResultAdapter.ResultHolder target;

    public ResultAdapter$ResultHolder_ViewBinding(ResultAdapter.ResultHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or if the view found there is not a
        // TextView.
        target.txtDownloadRate = Utils.findRequiredViewAsType(source, R.id.txt_download_rate, "field 'txtDownloadRate'", TextView.class);
        target.txtPing = Utils.findRequiredViewAsType(source, R.id.txt_ping, "field 'txtPing'", TextView.class);
        target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
        target.txtUploadRate = Utils.findRequiredViewAsType(source, R.id.txt_upload_rate, "field 'txtUploadRate'", TextView.class);
        target.txtWifiName = Utils.findRequiredViewAsType(source, R.id.txt_wifi_name, "field 'txtWifiName'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local first so its fields can still be cleared after
        // this.target is nulled.
        ResultAdapter.ResultHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtDownloadRate = null;
        target.txtPing = null;
        target.txtTime = null;
        target.txtUploadRate = null;
        target.txtWifiName = null;
    }
}
