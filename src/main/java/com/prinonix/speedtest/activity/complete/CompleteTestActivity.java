package com.prinonix.speedtest.activity.complete;

import android.os.Bundle;
import android.view.View;

import com.prinonix.speedtest.R;
import com.prinonix.speedtest.activity.DetailHistoryActivity;

/**
 * Shows the result of the run that just ended, passed as JSON in the "data" extra. "Test again"
 * asks the main screen for a new run; any way out marks the screen as left.
 */
public class CompleteTestActivity extends DetailHistoryActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View testAgain = findViewById(R.id.btn_test_again);
        testAgain.setVisibility(View.VISIBLE);
        testAgain.setOnClickListener(v -> {
            CompleteFlags.startNewTest = true;
            finish();
        });
    }

    @Override
    protected String getResultExtra() {
        return "data";
    }

    @Override
    public void finish() {
        CompleteFlags.exitRequested = true;
        super.finish();
    }
}
