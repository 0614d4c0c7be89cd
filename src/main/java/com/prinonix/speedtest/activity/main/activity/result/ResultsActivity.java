/*
 * History screen that lists saved speed results from ResultDatabase, shows an empty-state layout
 * when there are none, and can delete them all after a confirm dialog. onCreate inflates the
 * layout, binds the views and opens the store. Each onResume rebuilds the adapter from the store
 * and syncs the empty view, so results saved while the user was away appear on return. Leaving
 * either returns RESULT_OK to the caller or goes through the same ad check as the settings screen.
 */
package com.prinonix.speedtest.activity.main.activity.result;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.prinonix.speedtest.R;
import com.prinonix.speedtest.ads.ActivityUtils;
import com.prinonix.speedtest.ads.AdHelper;
import com.prinonix.speedtest.activity.main.MainActivity;
import com.prinonix.speedtest.model.ResultDatabase;
import com.prinonix.speedtest.model.SpeedResult;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

public class ResultsActivity extends AppCompatActivity {
    ImageView imBack;
    ImageView ivDownload;
    ImageView ivUpload;
    RelativeLayout layoutNothing;
    RecyclerView listResults;
    private ResultAdapter adapter;

    /**
     * Created in onCreate, and every method below reads through it, so none of them may run before
     * onCreate.
     */
    ResultDatabase store;

    private boolean hasResults() {
        // Asks the store on each call rather than reading the adapter's list.
        return store.getResults().size() > 0;
    }

    private void updateEmptyView() {
        // The empty state follows the store's count, so this must run after any change to the
        // store, as onResume and the delete path both do.
        int numResults = store.getResults().size();
        if (numResults > 0) {
            layoutNothing.setVisibility(View.GONE);
        } else
            layoutNothing.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false without touching the store when there is nothing to delete, so the caller
     * shows no success toast for an empty list.
     */
    private boolean deleteAllResults() {
        if (!this.hasResults())
            return false;
        store.clearResults();
        // Reloads from the store after clearing, which hands the adapter the now-empty list and
        // redraws the rows.
        adapter.setResults(store.getResults());
        return true;
    }

    private void finishWithAd() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_history);
        if (!MainActivity.showInterstitial() && UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {
            UnityAds.show(this, getString(R.string.INTER_UNI));
        }
    }

    /**
     * Runs on every onResume, so the layout manager and the adapter are rebuilt each time the
     * screen comes back.
     */
    private void setupList() {
        listResults.setLayoutManager(new LinearLayoutManager(this));
        loadResults();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                // Tells the caller to start a new test; unlike the back paths, this finishes
                // without the exit animation or ad check.
                setResult(RESULT_OK);
                this.finish();
                break;
            case R.id.img_back:
                finishWithAd();
                break;
            case R.id.img_delete_all:
                confirmDeleteAll();
                break;
        }
    }

    private void confirmDeleteAll() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon);
        builder.setTitle(getString(R.string.delete));
        builder.setMessage(getString(R.string.ask_delete_all));
        final AlertDialog dialog = builder.create();

        builder.setNegativeButton(getString(R.string.dl_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int id) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(getString(R.string.dl_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int id) {
                // If clearing or refreshing throws, the failure toast is shown instead of the
                // success toast.
                try {
                    if (deleteAllResults()) {
                        updateEmptyView();
                        Toast.makeText(ResultsActivity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(ResultsActivity.this, getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.show();
    }

    public void loadResults() {
        ArrayList<SpeedResult> results = store.getResults();
        // A new adapter is built rather than calling setResults, so each reload replaces the
        // previous adapter.
        adapter = new ResultAdapter(this, results);
        listResults.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the same exit path as the back icon.
        super.onBackPressed();
        finishWithAd();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_results_test);
        ActivityUtils.setStatusBarColor(this, R.color.status_bar);
        ButterKnife.bind(this);
        store = new ResultDatabase(this);
        AdHelper.showBannerAd(findViewById(R.id.lnNative), this, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate keeps the list current after another screen has
        // been on top.
        setupList();
        updateEmptyView();
    }
}
