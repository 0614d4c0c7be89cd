/*
 * RecyclerView adapter that shows stored speed test results, one row per SpeedResult, and opens a
 * detail screen for a tapped row. Rows are inflated from one layout, their text fields are bound
 * by ButterKnife, and bind fills them for each position. A tap serializes the row's current result
 * to JSON and passes it to the detail screen in an intent extra.
 */
package com.prinonix.speedtest.activity.main.activity.result;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.prinonix.speedtest.R;
import com.prinonix.speedtest.activity.DetailHistoryActivity;
import com.prinonix.speedtest.ads.ActivityUtils;
import com.prinonix.speedtest.model.SpeedResult;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    private List<SpeedResult> results;
    /**
     * Never changed, so every row reports type 0 and onCreateViewHolder ignores its viewType
     * argument.
     */
    private int viewType = 0;

    ResultAdapter(Context context, List<SpeedResult> results) {
        this.context = context;
        this.results = results;
    }

    /**
     * Swaps the list reference and redraws every row, with no per-item change notices.
     */
    public void setResults(List<SpeedResult> results) {
        this.results = results;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // The list must be non-null; the constructor and setResults store whatever they are given.
        return this.results.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by onCreateViewHolder is a ResultHolder, so this check passes for each
        // row.
        if (holder instanceof ResultHolder) {
            ((ResultHolder) holder).bind(this.results.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        return new ResultHolder(LayoutInflater.from(context).inflate(R.layout.item_result_test, parent, false));
    }

    class ResultHolder extends RecyclerView.ViewHolder {

        TextView txtDownloadRate;
        TextView txtPing;
        TextView txtTime;
        TextView txtUploadRate;
        TextView txtWifiName;
        /**
         * Set in bind and read by the click listener, so a recycled holder opens the result it
         * currently shows.
         */
        private SpeedResult result;

        ResultHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The JSON string travels under the key "resultspeedtest", and the detail
                    // screen has to read it back with that key.
                    String resultSpeedTest = new Gson().toJson(result);
                    Log.d("myLog", resultSpeedTest);
                    Intent i = new Intent(ResultAdapter.this.context, DetailHistoryActivity.class);
                    i.putExtra("resultspeedtest", resultSpeedTest);
                    ResultAdapter.this.context.startActivity(i);
                }
            });
        }

        public void bind(SpeedResult result) {
            this.result = result;
            try {
                // "#.##" keeps at most two decimals and drops trailing zeros: 12.3456 becomes
                // "12.35" and 5.0 becomes "5".
                DecimalFormat df = new DecimalFormat("#.##");
                String ping = df.format(result.getPing());
                String downloadrate = df.format(result.getDownload());
                String uploadrate = df.format(result.getUpload());
                txtPing.setText(ping);
                txtDownloadRate.setText(downloadrate);
                txtUploadRate.setText(uploadrate);
                // If any step throws, the fields after it keep whatever text they held before this
                // bind.
                txtTime.setText(ActivityUtils.formatTime(context, result.getTime()));
                txtWifiName.setText(result.getName());
            } catch (Exception e) {
                //if have error, ignore it
            }
        }
    }
}
