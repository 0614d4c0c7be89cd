/*
 * A gate screen that asks for storage write permission and, from Android M on, the
 * draw-over-other-apps permission, before the user can continue to MainActivity. Two badge buttons
 * show what is missing: btUp shows the count of missing runtime permissions and btDown shows the
 * missing overlay grant. btSet1 and btSet2 request each one, and a SET button turns white with a
 * new label once its permission is held. The runtime request uses code 127 and the overlay
 * settings screen uses code 128. Both callbacks refresh the badges, and onResume recounts so that
 * grants made in system settings show up on return. Only isAllGranted gates the Start button, and
 * back is blocked with a toast.
 */
package com.prinonix.speedtest.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prinonix.speedtest.R;
import com.prinonix.speedtest.activity.main.MainActivity;
import com.prinonix.speedtest.ads.ActivityUtils;
import com.prinonix.speedtest.ads.AdHelper;
import com.unity3d.ads.UnityAds;

public class PermissionActivity extends AppCompatActivity implements View.OnClickListener {
    Button btSet1,btSet2,btStart,btUp,btDown;
    LinearLayout lnDetail,lnDraw;
    /**
     * Left true below Android M, where checkOverlayPermission has no grant to check.
     */
    boolean overlayGranted = false;
    /**
     * countMissingPermissions counts against this array. With one entry, the badge shows at
     * most "1".
     */
    String[] iRequiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Written only by countMissingPermissions. The Start button continues only when it is true.
     */
    boolean isAllGranted = false;
    /**
     * Number of entries in iRequiredPermissions that were not granted at the last count.
     */
    int mCount;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_permission);
        ActivityUtils.setStatusBarColor(this, R.color.status_bar);
        AdHelper.loadNativeAd(findViewById(R.id.lnNative), this, true);
        mappingViews();
        // The count has to run before the badge checks below, because they read isAllGranted.
        checkRequiredPermissions(false);
        checkOverlayPermission(false);
        if (!isAllGranted) {
            btUp.setVisibility(View.VISIBLE);
        } else {
            btUp.setVisibility(View.GONE);
            btUp.clearAnimation();
        }
        if (!overlayGranted) {
            btDown.setVisibility(View.VISIBLE);
            // The overlay badge is a fixed "1" because it tracks a single grant.
            btDown.setText("1");
        } else {
            btDown.setVisibility(View.GONE);
        }
    }

    /**
     * With request true, the missing permissions are requested under code 127, which
     * onRequestPermissionsResult matches.
     */
    private void checkRequiredPermissions(boolean request) {
        // With request false this only recounts. With request true it asks only if the last count
        // left isAllGranted false.
        if (!request) {
            countMissingPermissions();
        }
        if (!isAllGranted && request) {
            ActivityCompat.requestPermissions(this, iRequiredPermissions, 127);
        }
    }

    private void checkOverlayPermission(boolean request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                overlayGranted = false;
            } else {
                overlayGranted = true;
            }
            // The inner check re-reads the grant. If it is already held, the flag is set without
            // opening settings.
            if (request && !overlayGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getBaseContext())) {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 128);
                } else {
                    overlayGranted = true;
                }
            }
            // Both branches return, so only below M does execution reach the line that marks the
            // overlay as granted.
            if (overlayGranted) {
                btSet2.setText(R.string.require_permission_10);
                btSet2.setTextColor(Color.WHITE);
                return;
            }
            return;
        }
        // Below Android M an overlay needs no runtime grant, so it counts as held.
        overlayGranted = true;
    }

    private void countMissingPermissions() {
        // Starts from zero and counts every permission not granted. With WRITE_EXTERNAL_STORAGE
        // denied, mCount is 1, isAllGranted is false and btUp reads "1". With it granted, mCount
        // stays 0 and btSet1 gets the granted label and white text.
        this.mCount = 0;
        for (int i = 0; i < this.iRequiredPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, this.iRequiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                this.mCount++;
                this.btUp.setText("" + this.mCount);
                this.btUp.setVisibility(View.VISIBLE);
            }
        }
        if (this.mCount == 0) {
            this.isAllGranted = true;
            this.btSet1.setText(R.string.require_permission_10);
            this.btSet1.setTextColor(Color.WHITE);
            this.btUp.setVisibility(View.GONE);
            this.btUp.clearAnimation();
            return;
        }
        this.isAllGranted = false;
        this.btUp.setText("" + this.mCount);
        this.btUp.setVisibility(View.VISIBLE);
    }

    private void mappingViews() {
        this.btSet1 = findViewById(R.id.btSet1RequirePermission);
        this.btSet2 = findViewById(R.id.btSet2RequirePermission);
        this.btStart = findViewById(R.id.btStartRequirePermission);
        this.btUp = findViewById(R.id.btNumberPermissionNormal);
        this.btDown = findViewById(R.id.btNumberPermissionSwipe);
        this.lnDetail = findViewById(R.id.lnPermissionDetail);
        this.lnDraw = findViewById(R.id.lnPermissionDraw);
        // From Android Q on, the overlay section replaces the storage detail section.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.lnDetail.setVisibility(View.GONE);
            this.lnDraw.setVisibility(View.VISIBLE);
        } else {
            this.lnDetail.setVisibility(View.VISIBLE);
            this.lnDraw.setVisibility(View.GONE);
        }
        this.btSet1.setOnClickListener(this);
        this.btSet2.setOnClickListener(this);
        this.btStart.setOnClickListener(this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grant is read back from Settings rather than from resultCode. The badge and the SET
        // button follow that value.
        if (requestCode == 128 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.overlayGranted = Settings.canDrawOverlays(this);
            if (!this.overlayGranted) {
                this.btDown.setVisibility(View.VISIBLE);
                this.btDown.setText("1");
            } else {
                this.btSet2.setText(R.string.require_permission_10);
                this.btSet2.setTextColor(Color.WHITE);
                this.btDown.setVisibility(View.GONE);
            }
        }
    }

    public void onBackPressed() {
        // Back never finishes this screen, so Start is the only way forward.
        Toast.makeText(this, "Please click button SET to grant permission", Toast.LENGTH_LONG).show();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btSet1RequirePermission:
                checkRequiredPermissions(true);
                return;
            case R.id.btSet2RequirePermission:
                checkOverlayPermission(true);
                return;
            case R.id.btStartRequirePermission:

                // On success MainActivity starts and this screen finishes. Then the Google
                // interstitial loaded by the splash is tried, with a Unity interstitial as the
                // fallback when none was shown.
                if (this.isAllGranted) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                    if (!SplashActivity.showInterstitialIfLoaded()) {
                        if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {
                            UnityAds.show(this, getString(R.string.INTER_UNI));
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Without every permission, a dialog explains the need, and its single button only
                // dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.icon);
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.require_permission_9);
                builder.setNegativeButton(R.string.require_permission_10,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        });
                builder.show();
                return;

        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is used, and the loop acts only at index 0. An empty permissions
        // array skips everything, including the recount.
        if (requestCode == 127) {
            boolean granted;
            for (int index = 0; index < permissions.length; index++) {
                if (index == 0) {
                    granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // A true rationale means the user can still be asked, so a toast is
                        // enough. After a denial with false, the dialog offers the app-details
                        // settings page instead.
                        if (shouldShowRequestPermissionRationale(permissions[0])) {
                            Toast.makeText(this, R.string.permisstion, Toast.LENGTH_SHORT).show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(R.string.request_permission);
                            builder.setNegativeButton(R.string.grant_permission, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", PermissionActivity.this.getPackageName(), null));
                                    PermissionActivity.this.startActivity(intent);
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                }

                            });
                            builder.show();
                        }
                    }
                    // The recount updates btUp and btSet1 whether or not the grant came through.
                    countMissingPermissions();

                }
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // Recounting here picks up a grant made on the app-details page the dialog opens.
        countMissingPermissions();
    }
}
