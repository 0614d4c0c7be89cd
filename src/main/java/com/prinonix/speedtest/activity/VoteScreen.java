/*
 * Routes a star rating as soon as the bar reports a change. Four stars or more open this app's
 * store page through ActivityUtils, anything lower opens the feedback email, and the screen
 * finishes either way. Close finishes without routing.
 */
package com.prinonix.speedtest.activity;

import android.os.Bundle;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;

import com.prinonix.speedtest.R;
import com.prinonix.speedtest.ads.ActivityUtils;

/**
 * Asks for a star rating. Four or five stars open the app's store page, fewer open feedback.
 */
public class VoteScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
        ActivityUtils.setStatusBarColor(this, R.color.status_bar);
        ((RatingBar) findViewById(R.id.rating_bar)).setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // The rating is a float, so 3.5 goes to feedback and exactly 4.0 goes to the store.
            if (rating >= 4) {
                ActivityUtils.openPlayStore(this, getPackageName());
            } else {
                ActivityUtils.sendFeedback(this);
            }
            finish();
        });
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());
    }
}
