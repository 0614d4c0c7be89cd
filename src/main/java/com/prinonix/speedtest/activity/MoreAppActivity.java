/*
 * Shows a "Discovery" screen with a three-column grid of other apps, a native ad, an upgrade
 * button and a link to the developer's store page. The grid is built from a JSON array string that
 * AppPrefs keeps. onCreate first reads the boolean "id" extra into showAdOnBack, then builds the
 * toolbar and then the grid. When leaving the screen with that flag set,
 * MainActivity.showInterstitial is tried first. A Unity interstitial is the fallback when that
 * call returns false and the Unity placement is ready.
 */
package com.prinonix.speedtest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinonix.speedtest.R;
import com.prinonix.speedtest.activity.moreapp.AppGridAdapter;
import com.prinonix.speedtest.activity.moreapp.MoreAppItem;
import com.prinonix.speedtest.activity.main.MainActivity;
import com.prinonix.speedtest.ads.ActivityUtils;
import com.prinonix.speedtest.ads.AdHelper;
import com.prinonix.speedtest.ads.AppPrefs;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppActivity extends AppCompatActivity{
    /**
     * Set only from the "id" intent extra. When it is true, going back tries to show an
     * interstitial.
     */
    boolean showAdOnBack = false;
    LinearLayout llMoreGame;
    TextView tvMoreGame,tvHideMoreGame,tvUpgradeNowMain;
    Toolbar toolbar;
    RecyclerView rvListMoreGame;
    AppGridAdapter adapter;
    ArrayList<MoreAppItem> lstApps;
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_moreapp);
        ActivityUtils.setStatusBarColor(this, R.color.status_bar);
        // The catch keeps a bad extra from stopping the screen, so the flag stays false.
        try {
            if (getIntent().hasExtra("id")) {
                this.showAdOnBack = getIntent().getBooleanExtra("id", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupToolBar();
        setupMoreGames();
        try {
            // The ad load is wrapped so that a failure there still leaves the grid and toolbar
            // usable.
            AdHelper.loadSecondaryNativeAd(findViewById(R.id.lnNative), this, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupMoreGames() {
        llMoreGame = findViewById(R.id.lnMoregame);
        tvMoreGame = findViewById(R.id.tvMoreGame);
        tvHideMoreGame = findViewById(R.id.tvHideMoreGame);
        rvListMoreGame = findViewById(R.id.rvListMoregame);
        rvListMoreGame.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvListMoreGame.setLayoutManager(layoutManager);
        rvListMoreGame.setNestedScrollingEnabled(false);
        // The stored string "false" means there is no list. Any other value is parsed as a JSON
        // array, and a parse failure is caught, which leaves the adapter unset.
        if (!AppPrefs.getStatusString(this).equals("false")) {
            try {
                lstApps = new ArrayList<>();
                // Each element needs name, pathImage, packageName and stateInstall as strings and
                // isLive as a boolean. A missing key throws and drops the whole list. Ids are
                // array indices, so the third element gets id 2.
                JSONArray arrApp = new JSONArray(AppPrefs.getStatusString(this));
                for (int i = 0; i < arrApp.length(); i++) {
                    JSONObject obj = arrApp.getJSONObject(i);
                    MoreAppItem app = new MoreAppItem();
                    app.setId(i);
                    app.setName(obj.getString("name"));
                    app.setPathImage(obj.getString("pathImage"));
                    app.setPackageName(obj.getString("packageName"));
                    app.setStateInstall(obj.getString("stateInstall"));
                    app.setLive(obj.getBoolean("isLive"));
                    lstApps.add(app);
                }

                // An empty array "[]" gives zero items and hides the whole section.
                if (lstApps != null && lstApps.size() > 0) {
                    adapter = new AppGridAdapter(lstApps, MoreAppActivity.this, false);
                    rvListMoreGame.setAdapter(adapter);
                } else {
                    llMoreGame.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            llMoreGame.setVisibility(View.GONE);
        }
        tvHideMoreGame.setVisibility(View.VISIBLE);
        tvMoreGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.openPlayStoreDeveloper(MoreAppActivity.this,getString(R.string.PLAY_STORE_DEV_NAME));
            }
        });

        tvHideMoreGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle reads the button's own text without regard to case. Only text equal
                // to "hide" collapses the grid, so any other starting text makes the first tap
                // expand it.
                if (tvHideMoreGame.getText().toString().toLowerCase().equals("hide")) {
                    rvListMoreGame.setVisibility(View.GONE);
                    tvHideMoreGame.setText("Expand");
                } else {
                    rvListMoreGame.setVisibility(View.VISIBLE);
                    tvHideMoreGame.setText("Hide");
                }
            }
        });
    }

    private void setupToolBar() {
        tvUpgradeNowMain = findViewById(R.id.tvUpgradeNowMain);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Discovery");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tvUpgradeNowMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(MoreAppActivity.this, BillingActivity.class);
                    // The upgrade screen gets "id" set to true, the same extra key this screen
                    // reads.
                    intent.putExtra("id", true);
                    MoreAppActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow goes through onBackPressed so it runs the same ad logic as the hardware
        // back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Both the flag and a false result from MainActivity.showInterstitial are needed before
        // Unity is tried.
        if (this.showAdOnBack && !MainActivity.showInterstitial()) {
            if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {
                UnityAds.show(this, getString(R.string.INTER_UNI));
            }
        }
    }
}
