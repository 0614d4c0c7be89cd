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

/**
 * Gate screen that counts missing runtime permissions and lets the user grant storage and overlay
 * access. It opens MainActivity once storage is granted.
 */
public class PermissionActivity extends AppCompatActivity implements View.OnClickListener {
    Button btSet1,btSet2,btStart,btUp,btDown;
    LinearLayout lnDetail,lnDraw;
    boolean overLayReq = false;
    /**
     * markcountPermissionIteViews counts against this array. With one entry, the badge shows at
     * most "1".
     */
    String[] iRequiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    boolean isAllGranted = false;
    int mCount;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_permission);
        ActivityUtils.setStatusBarColor(this, R.color.status_bar);
        AdHelper.loadNativeAd(findViewById(R.id.lnNative), this, true);
        mappingViews();
        // Passing false only refreshes state and badges, so no system dialog appears on entry.
        requeriredPermissions(false);
        requeriredPermissionsDraw(false);
        if (!isAllGranted) {
            btUp.setVisibility(View.VISIBLE);
        } else {
            btUp.setVisibility(View.GONE);
            btUp.clearAnimation();
        }
        // btDown shows "1" while overlay access is still missing.
        if (!overLayReq) {
            btDown.setVisibility(View.VISIBLE);
            btDown.setText("1");
        } else {
            btDown.setVisibility(View.GONE);
        }
    }

    /**
     * With z true, the missing permissions are requested under code 127, which
     * onRequestPermissionsResult matches.
     */
    private void requeriredPermissions(boolean z) {
        if (!z) {
            markcountPermissionIteViews();
        }
        if (!isAllGranted && z) {
            ActivityCompat.requestPermissions(this, iRequiredPermissions, 127);
        }
    }

    private void requeriredPermissionsDraw(boolean z) {
        // Below API 23, overlay access needs no grant and is treated as given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                overLayReq = false;
            } else {
                overLayReq = true;
            }
            if (z && !overLayReq && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getBaseContext())) {
                    // Opens the system overlay settings for this package. Code 128 is handled in
                    // onActivityResult, which ignores the result and reads the setting again.
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 128);
                } else {
                    overLayReq = true;
                }
            }
            if (overLayReq) {
                btSet2.setText(R.string.require_permission_10);
                btSet2.setTextColor(Color.WHITE);
                return;
            }
            return;
        }
        overLayReq = true;
    }

    private void markcountPermissionIteViews() {
        // Reset before each count, so repeated calls from onResume and the permission callback do
        // not add up.
        this.mCount = 0;
        for (int i = 0; i < this.iRequiredPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, this.iRequiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                this.mCount++;
                this.btUp.setText("" + this.mCount);
                this.btUp.setVisibility(View.VISIBLE);
            }
        }
        // An empty permission array also ends here and counts as all granted.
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
        // Which explanation block shows depends only on API 29 and up, not on what is still
        // missing.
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

    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 128 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.overLayReq = Settings.canDrawOverlays(this);
            if (!this.overLayReq) {
                this.btDown.setVisibility(View.VISIBLE);
                this.btDown.setText("1");
            } else {
                this.btSet2.setText(R.string.require_permission_10);
                this.btSet2.setTextColor(Color.WHITE);
                this.btDown.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back is blocked, so the Start button is the only way forward.
     */
    public void onBackPressed() {
        Toast.makeText(this, "Please click button SET to grant permission", Toast.LENGTH_LONG).show();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btSet1RequirePermission:
                requeriredPermissions(true);
                return;
            case R.id.btSet2RequirePermission:
                requeriredPermissionsDraw(true);
                return;
            case R.id.btStartRequirePermission:

                // Start checks only the storage permission. Overlay access is not needed to
                // continue.
                if (this.isAllGranted) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                    // Splash interstitials are tried first. Unity is tried only when neither of
                    // them is loaded.
                    if (!SplashActivity.showInterstitialIfLoaded()) {
                        if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {
                            UnityAds.show(this, getString(R.string.INTER_UNI));
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Storage is still missing: explain this in a dialog and stay on this screen.
                AlertDialog.Builder aVar = new AlertDialog.Builder(this);
                aVar.setIcon(R.drawable.icon);
                aVar.setTitle(R.string.app_name);
                aVar.setMessage(R.string.require_permission_9);
                aVar.setNegativeButton(R.string.require_permission_10,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                aVar.show();
                return;

        }

    }

    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        if (i == 127) {
            boolean z;
            // Only the first permission's result is examined. The loop does nothing for later
            // indices.
            for (int i2 = 0; i2 < strArr.length; i2++) {
                if (i2 == 0) {
                    // An empty result array, as when the request is interrupted, counts as denied.
                    z = iArr.length > 0 && iArr[0] == PackageManager.PERMISSION_GRANTED;
                    if (!z && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // After a denial, false here means the system will not ask again, so the
                        // dialog sends the user to the app's settings page instead.
                        if (shouldShowRequestPermissionRationale(strArr[0])) {
                            Toast.makeText(this, R.string.permisstion, Toast.LENGTH_SHORT).show();
                        } else {
                            AlertDialog.Builder aVar = new AlertDialog.Builder(this);
                            aVar.setTitle(R.string.request_permission);
                            aVar.setNegativeButton(R.string.grant_permission, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", PermissionActivity.this.getPackageName(), null));
                                    PermissionActivity.this.startActivity(intent);
                                    dialogInterface.dismiss();
                                }
                            });
                            aVar.setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }

                            });
                            aVar.show();
                        }
                    }
                    markcountPermissionIteViews();

                }
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // Recount on every return, for example after granting from the settings page opened above.
        markcountPermissionIteViews();
    }
}
