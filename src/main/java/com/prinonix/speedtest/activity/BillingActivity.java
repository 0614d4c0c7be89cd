/*
 * Presents the remove-ads purchase. onCreate builds and initializes a BillingProcessor from the
 * app's key resource, and the buy button starts the purchase flow for the remove-ads SKU. The
 * handler callbacks report the outcome, and a completed purchase writes the ad-free flag through
 * AdPrefs, which AdHelper and ActivityUtils.shouldShowBilling read. Close and back share one exit
 * path. The processor lives from onCreate to onDestroy.
 */
package com.prinonix.speedtest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.prinonix.speedtest.R;
import com.prinonix.speedtest.activity.main.MainActivity;
import com.prinonix.speedtest.ads.ActivityUtils;
import com.prinonix.speedtest.ads.AdPrefs;

/**
 * The remove-ads (VIP) offer. Opened with the "id" extra true, close returns to the caller;
 * opened from the splash, close goes on to MainActivity.
 */
public class BillingActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    /**
     * Every callback and the buy button use this one instance.
     */
    private BillingProcessor billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        ActivityUtils.setStatusBarColor(this, R.color.status_bar);
        billingProcessor = BillingProcessor.newBillingProcessor(this, getString(R.string.BASE64), this);
        billingProcessor.initialize();
        findViewById(R.id.btn_buy).setOnClickListener(v -> billingProcessor.purchase(this, getString(R.string.ID_REMOVE_ADS)));
        findViewById(R.id.btn_close).setOnClickListener(v -> close());
    }

    private void close() {
        // A missing extra reads as false, so any caller that does not set it is treated like the
        // splash: MainActivity is started before this screen finishes.
        if (!getIntent().getBooleanExtra("id", false)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Toast.makeText(this, R.string.thank_you_purchased, Toast.LENGTH_SHORT).show();
        // Stores what the processor reports as owned for the remove-ads SKU rather than a fixed
        // true, so the flag follows the library's purchase state.
        AdPrefs.setAdFree(this, billingProcessor.isPurchased(getString(R.string.ID_REMOVE_ADS)));
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Any billing error, cancelling included, shows the same toast and leaves the ad-free flag
        // as it was.
        Toast.makeText(this, R.string.purchase_cancel, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so the library's connection ends with this screen.
        billingProcessor.release();
        super.onDestroy();
    }
}
