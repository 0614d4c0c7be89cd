/*
 * Renders one saved SpeedResult. onCreate reads a JSON string from the extra named by
 * getResultExtra, parses it with Gson, then fills the ping, download, upload, network name and
 * time views. A subclass reuses the layout and the parsing by overriding only the extra name.
 */
package com.prinonix.speedtest.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.prinonix.speedtest.R;
import com.prinonix.speedtest.ads.ActivityUtils;
import com.prinonix.speedtest.model.SpeedResult;

import java.text.DecimalFormat;

/**
 * Shows one history row, passed as JSON in the "resultspeedtest" extra.
 */
public class DetailHistoryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_result);
        ActivityUtils.setStatusBarColor(this, R.color.status_bar);
        SpeedResult result = new Gson().fromJson(getIntent().getStringExtra(getResultExtra()), SpeedResult.class);
        // "#.##" keeps at most two decimals and drops trailing zeros, so 12.5 shows as "12.5" and
        // 40.0 as "40".
        DecimalFormat df = new DecimalFormat("#.##");
        ((TextView) findViewById(R.id.txt_ping)).setText(df.format(result.getPing()));
        ((TextView) findViewById(R.id.txt_download)).setText(df.format(result.getDownload()));
        ((TextView) findViewById(R.id.txt_upload)).setText(df.format(result.getUpload()));
        ((TextView) findViewById(R.id.txt_wifi_name)).setText(result.getName());
        ((TextView) findViewById(R.id.txt_time)).setText(ActivityUtils.formatTime(this, result.getTime()));
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
    }

    /**
     * Read inside onCreate, before any subclass code after its super call runs;
     * CompleteTestActivity returns "data" here.
     */
    protected String getResultExtra() {
        return "resultspeedtest";
    }
}
