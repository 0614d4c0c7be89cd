/*
 * Runs a three-phase network speed test and keeps a gem counter, a rewarded-video gift and a
 * remove-ads purchase on the same screen. A start click, or a history result of RESULT_OK, calls
 * startSpeedTest, which asks the presenter for servers. showServers starts the first worker
 * thread, and the SpeedView callbacks then move from ping samples (showSpeed) to onPingFinished,
 * download (onDownloadRequest, updateDownloadSpeed, onDownloadFinished) and upload
 * (onUploadRequest, updateUploadSpeed, onUploadFinished), which saves the results. All three
 * phases share one needle angle, one set of smoothing fields and per-phase flags that gate each
 * update. Gems live in AdPrefs' run count, and billing state arrives through the BillingProcessor
 * callbacks.
 */
package com.prinonix.speedtest.activity.main.activity.speed;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.prinonix.speedtest.R;
import com.prinonix.speedtest.activity.MoreAppActivity;
import com.prinonix.speedtest.activity.base.BaseMvpFragment;
import com.prinonix.speedtest.activity.complete.CompleteFlags;
import com.prinonix.speedtest.activity.complete.CompleteTestActivity;
import com.prinonix.speedtest.activity.main.MainActivity;
import com.prinonix.speedtest.activity.main.ResultListener;
import com.prinonix.speedtest.activity.main.activity.SettingActivity;
import com.prinonix.speedtest.activity.main.activity.result.ResultsActivity;
import com.prinonix.speedtest.api.model.ServerAddress;
import com.prinonix.speedtest.ads.AdHelper;
import com.prinonix.speedtest.ads.ActivityUtils;
import com.prinonix.speedtest.ads.AdPrefs;
import com.prinonix.speedtest.ads.EventTracker;
import com.prinonix.speedtest.di.component.FragmentPresenter;
import com.prinonix.speedtest.task.DownloadTask;
import com.prinonix.speedtest.task.DownloadThread;
import com.prinonix.speedtest.task.UploadThread;
import com.prinonix.speedtest.model.SpeedResult;
import com.prinonix.speedtest.storage.AppPrefs;
import com.prinonix.speedtest.storage.NetworkUtils;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Speed test screen. A run goes ping, then download, then upload, and each phase moves the same
 * needle and centre readout. Also runs the gem counter, the rewarded video and the remove-ads
 * purchase through billingHelper, whose callbacks arrive through
 * BillingProcessor.IBillingHandler.
 */
public class SpeedFragmentUpdate extends BaseMvpFragment implements BillingProcessor.IBillingHandler, View.OnClickListener, SpeedView {
    /**
     * A new instance is fetched on each showRewardedVideoAd call; the listener and the 15 s
     * timeout both read this field, so they act on the latest instance.
     */
    RewardedVideoAd rewardedVideoAd;
    FloatingActionButton fabGift, fabRemoveAds;
    TextView txtGems;
    /**
     * Created and initialized in onCreateView; stays null if that setup throws, and is released in
     * onDestroy.
     */
    private BillingProcessor billingHelper;
    /**
     * The BindView fields are filled by ButterKnife.bind in onCreateView and set back to null by
     * unbind in onDestroyView, which is why later callbacks check them for null or check isAdded.
     */
    @BindView(R.id.img_menu)
    ImageView imMenu;
    @BindView(R.id.img_history)
    ImageView imHistory;
    @BindView(R.id.txt_speed)
    TextView txtResultSpeed;
    @BindView(R.id.txt_mbps)
    TextView txtMbps;
    @BindView(R.id.imgSpeedMeter)
    ImageView imgSpeedMeter;
    @BindView(R.id.imgNeedle)
    ImageView imgNeedle;
    /**
     * Loaded in onActivityCreated and shared by the ping, download and upload title layouts; each
     * phase starts it on its first sample and clears it when that phase finishes.
     */
    private Animation alphaAnimation;
    @BindView(R.id.layout_ping)
    RelativeLayout layoutTitlePing;
    @BindView(R.id.layout_download)
    RelativeLayout layoutTitleDownload;
    @BindView(R.id.layout_upload)
    RelativeLayout layoutTitleUpload;
    @BindView(R.id.layout_info_result)
    LinearLayout layoutInfoResult;
    @BindView(R.id.txt_ping)
    TextView txtPing;
    @BindView(R.id.txt_download)
    TextView txtDownload;
    @BindView(R.id.img_wifi_name)
    ImageView imgNameWifi;
    @BindView(R.id.txt_upload)
    TextView txtUpload;
    @BindView(R.id.txt_wifi_name)
    TextView txtNameWifi;
    @BindView(R.id.btn_start)
    Button btnStart;
    /**
     * The three workers are created anew for each run in startSpeedThreads and stay null until the
     * first run, so onDestroy null-checks them.
     */
    DownloadTask downloadTask;
    UploadThread uploadThread;
    @Inject
    SpeedPresenter speedPresenter;
    Unbinder unbinder;
    DownloadThread downloadThread;
    /**
     * Stored by setSpeedListener and handed to the presenter only once, in onActivityCreated.
     */
    private ResultListener speedListener;
    /**
     * Title-less, non-cancelable loading dialog shown while the server list loads; showServers,
     * showNetworkError and hideLoading dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Angle in degrees where the needle's last animation ended; rotateNeedle uses it as the start
     * angle so the needle moves on from where it stopped.
     */
    private int rotation = 0;
    /**
     * Set true in showServers and cleared in onUploadFinished; while it is true, startSpeedTest
     * returns before loading servers, so a run in progress cannot start a second one.
     */
    private boolean resultsPending = false;
    /**
     * Target angle from speedToAngle for the current needle animation.
     */
    private int needleAngle;
    @BindView(R.id.txt_status)
    TextView txtStatusSpeedTest;
    @BindView(R.id.layout_testing)
    RelativeLayout layoutTesting;
    @BindView(R.id.layout_no_speed_test)
    RelativeLayout layoutNoSpeedTest;
    @BindView(R.id.layout_network_name)
    RelativeLayout layoutWifi;
    RelativeLayout layoutNetworkName;
    @BindView(R.id.imgMoregame)
    ImageView imgMoreGame;
    /**
     * Network name from NetworkUtils, refreshed in onResume and startSpeedTest; the literal "Not
     * Connect" is treated as no network, and the value is saved with the results.
     */
    private String currentNetwork;
    /**
     * The three AnimPending flags are set true by startSpeedTest and cleared by the first sample
     * of their phase, so the title blink, status text and unit are set up once per run.
     */
    private boolean uploadAnimPending;
    private boolean downloadAnimPending;
    private boolean pingAnimPending;
    /**
     * pingDone, downloadStarted and uploadStarted record that a phase produced at least one
     * sample; the finish handlers use them to decide whether to substitute a simulated value.
     */
    private boolean pingDone;
    /**
     * downloadDone, uploadDone and pingFinishedFlag are set by the finish handlers and make the
     * matching update methods ignore any later samples of that phase.
     */
    private boolean downloadDone;
    private boolean uploadDone;
    private boolean downloadStarted;
    private boolean pingFinishedFlag;
    private boolean uploadStarted;
    /**
     * Set only by the onBillingInitialized() callback. purchaseRemoveAds refuses to run until it
     * is true.
     */
    private boolean billingReady = false;
    /**
     * Subscriptions to the 100 ms polling intervals; each is disposed when its phase ends and
     * again in onDestroy.
     */
    private Disposable downloadSubscription;
    private Disposable uploadSubscription;

    /**
     * Returns true if any of the three fail flags in AppPrefs is set; the simulate methods set
     * these flags whenever a phase finished without a usable reading.
     */
    private boolean hasFailedTest() {
        boolean ping = AppPrefs.getInstance(getActivity()).getBoolean("KEY_PING_FAIL", false);
        boolean download = AppPrefs.getInstance(getActivity()).getBoolean("KEY_DOWNLOAD_FAIL", false);
        boolean upload = AppPrefs.getInstance(getActivity()).getBoolean("KEY_UPLOAD_FAIL", false);
        return ping || download || upload;
    }

    /**
     * When billingHelper.isPurchased reports the remove-ads id, the app is marked ad-free and 555 is
     * added to the run count. Each call that takes this branch adds another 555.
     */
    private void updateRemoveAdsState() {
        try {
            if (billingHelper.isPurchased(getString(R.string.ID_REMOVE_ADS))) {
                AdPrefs.setAdFree(getActivity(), true);
                AdPrefs.setRunCount(getActivity(), AdPrefs.getRunCount(getActivity()) + 555);
                txtGems.setText("" + AdPrefs.getRunCount(getActivity()));
            } else {
                AdPrefs.setAdFree(getActivity(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAlphaAnimation() {
        alphaAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_speed_test;
    }

    @Override
    protected void attachPresenter() {
        speedPresenter.attach(this);
    }

    @Override
    protected void detachPresenter() {
        speedPresenter.detach();
    }

    @Override
    protected void attachView(FragmentPresenter fragmentPresenter) {
        fragmentPresenter.setView(this);
    }

    /**
     * Blocking dialog shown while a rewarded video loads; closed by a successful load, a failed
     * load or the 15 s timeout, whichever comes first while it is still showing.
     */
    private ProgressDialog videoProgressDialog;

    /**
     * Checks for internet, gets a rewarded video instance, registers the listener, builds the ad
     * request, starts loading, shows the wait dialog and arms a 15 s timeout. A loaded ad is shown
     * at once, and a reward adds 1 to 10 gems to the run count. A failed load falls back to a
     * Unity video when one is ready, or shows a failure toast otherwise. Without internet, only a
     * toast is shown.
     */
    private void showRewardedVideoAd() {
        try {
            if (ActivityUtils.hasInternet(getActivity())) {
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        // The load callback checks isLoaded again before showing, so show is only
                        // called on an ad that is ready.
                        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                            rewardedVideoAd.show();
                        }
                        try {
                            if (videoProgressDialog != null && videoProgressDialog.isShowing()) {
                                videoProgressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {

                    }

                    @Override
                    public void onRewardedVideoStarted() {

                    }

                    @Override
                    public void onRewardedVideoAdClosed() {

                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        try {
                            Toast.makeText(getActivity(), getString(R.string.thanks_watch_video), Toast.LENGTH_SHORT).show();
                            // nextInt(10) gives 0 to 9, so adding 1 grants 1 to 10 gems, the
                            // maximum named in the gift dialog.
                            int gems = new Random().nextInt(10) + 1;
                            AdPrefs.setRunCount(getActivity(), AdPrefs.getRunCount(getActivity()) + gems);
                            txtGems.setText("" + AdPrefs.getRunCount(getActivity()));
                            Toast.makeText(getActivity(), getString(R.string.congratulation_2, gems), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            EventTracker.logEvent(getActivity(), "ads_view_video_mog", "position", getClass().getSimpleName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {

                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int code) {
                        try {
                            if (videoProgressDialog != null && videoProgressDialog.isShowing()) {
                                videoProgressDialog.dismiss();
                            }
                            // In the Unity fallback, gems are credited right after show is called,
                            // with the same 1 to 10 range as the rewarded path.
                            if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.VIDEO_UNI))) {
                                UnityAds.show(getActivity(), getString(R.string.VIDEO_UNI));
                                try {
                                    Toast.makeText(getActivity(), getString(R.string.thanks_watch_video), Toast.LENGTH_SHORT).show();
                                    int gems = new Random().nextInt(10) + 1;
                                    AdPrefs.setRunCount(getActivity(), AdPrefs.getRunCount(getActivity()) + gems);
                                    txtGems.setText("" + AdPrefs.getRunCount(getActivity()));
                                    Toast.makeText(getActivity(), getString(R.string.congratulation_2, gems), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.load_video_fail), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRewardedVideoCompleted() {

                    }
                });
                PublisherAdRequest adRequest;
                // Consent is compared by its string form. A non-personalized extras bundle is
                // attached only when consent is not PERSONALIZED and the location is in the EEA or
                // unknown; every other case sends a default request.
                if (!ConsentInformation.getInstance(getActivity()).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString()) && ConsentInformation.getInstance(getActivity()).isRequestLocationInEeaOrUnknown()) {
                    adRequest = new PublisherAdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, AdHelper.getNonPersonalizedAdsBundle())
                            .build();
                } else {
                    adRequest = new PublisherAdRequest.Builder().build();
                }

                // Loading starts before the dialog is created, so the listener checks that the
                // dialog exists and is showing before dismissing it.
                rewardedVideoAd.loadAd(getString(R.string.VIDEO_M), adRequest);
                try {
                    videoProgressDialog = new ProgressDialog(getActivity());
                    videoProgressDialog.setIcon(R.drawable.ic_gift);
                    videoProgressDialog.setTitle(R.string.gift_for_you);
                    videoProgressDialog.setMessage(getString(R.string.wait_video));
                    videoProgressDialog.setCancelable(false);
                    videoProgressDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After 15000 ms, a dialog that is still showing means the ad never loaded, so a
                // failure toast is shown and the instance is destroyed so it does not show late.
                // An ad that loaded and is playing is left alone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (videoProgressDialog != null && videoProgressDialog.isShowing()) {
                                videoProgressDialog.dismiss();
                                Toast.makeText(getActivity(), R.string.load_video_fail, Toast.LENGTH_SHORT).show();
                                if (rewardedVideoAd != null && !rewardedVideoAd.isLoaded()) {
                                    rewardedVideoAd.destroy(getActivity());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 15000);
            } else {
                Toast.makeText(getActivity(), R.string.check_connect_internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after onCreateView, so progressDialog and the bound views already exist here. The
     * listener passed to the presenter is whatever setSpeedListener stored before this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Glide.with(getActivity()).load(R.drawable.ic_speed_meter).into(imgSpeedMeter);
        Glide.with(getActivity()).load(R.drawable.ic_needle).into(imgNeedle);
        speedPresenter.setMainCallback(speedListener);
        progressDialog.setMessage(getActivity().getString(R.string.load_api_message));
        // Underlines the network name by adding the underline bit to its existing paint flags.
        txtNameWifi.setPaintFlags(txtNameWifi.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        loadAlphaAnimation();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Binds views, builds the loading dialog, sets up the gem counter and both fab buttons, loads
     * a native ad, credits one gem and starts billing setup; the view comes from the base class
     * inflation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        progressDialog = new ProgressDialog(getContext());
        Window window = progressDialog.getWindow();
        if (window != null) {
            // Window features must be requested before the dialog builds its content, so the title
            // bar is removed here, before the dialog is first shown.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        progressDialog.setCancelable(false);
        txtGems = view.findViewById(R.id.tvGemsMain);
        txtGems.setText("" + AdPrefs.getRunCount(getActivity()));
        fabGift = view.findViewById(R.id.fab);
        fabRemoveAds = view.findViewById(R.id.fabRemoveAds);
        // The remove-ads button is hidden once AdPrefs records the app as ad-free.
        if (AdPrefs.isAdFree(getActivity())) {
            fabRemoveAds.setVisibility(View.GONE);
        }
        fabRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseRemoveAds();
            }
        });
        fabGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftDialog();
            }
        });
        //ads
        LinearLayout nativeLayout = view.findViewById(R.id.lnNative);
        AdHelper.showNativeAdRandom(nativeLayout, getActivity(), true);
        // Each time the view is created, one gem is added to the run count and a toast shows it,
        // so returning to this fragment after its view was destroyed credits again.
        AdPrefs.setRunCount(getActivity(), AdPrefs.getRunCount(getActivity()) + 1);
        txtGems.setText("" + AdPrefs.getRunCount(getActivity()));
        Toast.makeText(getActivity(), getString(R.string.congratulation_2, 1), Toast.LENGTH_LONG).show();
        imgMoreGame = view.findViewById(R.id.imgMoregame);
        imgMoreGame.setOnClickListener(this);
        try {
            // billingHelper stays null if setup throws. onDestroy checks for that, and
            // purchaseRemoveAds stays blocked because onBillingInitialized() never arrives.
            billingHelper = BillingProcessor.newBillingProcessor(getActivity(), getString(R.string.BASE64), this);
            billingHelper.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Clears all three fail flags, so hasFailedTest reports false until a simulate method sets one
     * again.
     */
    private void clearFailFlags() {
        AppPrefs.getInstance(getActivity()).setBoolean("KEY_PING_FAIL", false);
        AppPrefs.getInstance(getActivity()).setBoolean("KEY_DOWNLOAD_FAIL", false);
        AppPrefs.getInstance(getActivity()).setBoolean("KEY_UPLOAD_FAIL", false);
    }

    /**
     * Resets the three result readouts to "0"; skipped while the fragment is not attached.
     */
    private void resetResultTexts() {
        if (!isAdded()) return;
        txtPing.setText("0");
        txtDownload.setText("0");
        txtUpload.setText("0");
    }
    
    /**
     * Routes clicks by view id to settings, history, a new test, the system Wi-Fi settings or the
     * more-apps screen; unknown ids do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_menu:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                if (isAdded()) {
                    getActivity().overridePendingTransition(R.anim.slide_in_left, 0);
                }
                break;
            case R.id.img_history:
                // History opens for a result; onActivityResult starts a new test when it comes
                // back with RESULT_OK.
                startActivityForResult(new Intent(getActivity(), ResultsActivity.class), HISTORY_RESULT_REQUEST);
                if (isAdded()) {
                    getActivity().overridePendingTransition(R.anim.slide_in_history, 0);
                }
                break;
            case R.id.btn_start:
                startSpeedTest();
                break;
            case R.id.layout_network_name:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.imgMoregame:
                startActivity(new Intent(getActivity(), MoreAppActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * Request code used only to recognise the history screen's result in onActivityResult.
     */
    private static final int HISTORY_RESULT_REQUEST = 2020;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HISTORY_RESULT_REQUEST && resultCode == Activity.RESULT_OK) {
            startSpeedTest();
        }
    }

    /**
     * Resets the readouts and every phase flag for a new run before checking resultsPending. With
     * a network, it swaps to the testing layout, hides the menu and history icons, shows the
     * loading dialog and asks the presenter for servers; the answer returns through showServers or
     * showNetworkError. Without one, it restores the idle layout and shows a toast.
     */
    private void startSpeedTest() {
        currentNetwork = NetworkUtils.getWifiName(getActivity());
        if (speedAnimator != null) {
            speedAnimator.pause();
        }
        resetResultTexts();
        pingAnimPending = true;
        downloadAnimPending = true;
        uploadAnimPending = true;
        pingDone = false;
        downloadStarted = false;
        uploadStarted = false;
        pingFinishedFlag = false;
        downloadDone = false;
        uploadDone = false;

        if (resultsPending) {
            return;
        }
        // Any name other than the literal "Not Connect" counts as connected.
        if (!currentNetwork.equals("Not Connect")) {
            layoutTesting.setVisibility(View.VISIBLE);
            layoutNoSpeedTest.setVisibility(View.GONE);
            imHistory.setVisibility(View.GONE);
            imMenu.setVisibility(View.GONE);
            progressDialog.show();
            speedPresenter.loadServers(getActivity());
        } else {
            Toast.makeText(getContext(), R.string.not_connect_network, Toast.LENGTH_SHORT).show();
            layoutTesting.setVisibility(View.GONE);
            layoutNoSpeedTest.setVisibility(View.VISIBLE);
            imHistory.setVisibility(View.VISIBLE);
            imMenu.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The toast is posted to the UI thread through runOnUiThread; the loading dialog is then
     * dismissed.
     */
    @Override
    public void hideLoading() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), getString(R.string.edit_date), Toast.LENGTH_SHORT).show();
            }
        });
        progressDialog.dismiss();
        progressDialog.hide();
    }

    private void purchaseRemoveAds() {
        if (billingReady) {
            billingHelper.purchase(getActivity(), getString(R.string.ID_REMOVE_ADS));
        } else {
            Toast.makeText(getActivity(), R.string.billing_not_initialized, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Stops the download task and upload thread and disposes both polling subscriptions, so no
     * interval keeps calling into the fragment; billing is then released if setup succeeded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadTask != null) {
            downloadTask.stopTest();
        }
        if (uploadThread != null) {
            uploadThread.stopTest();
        }
        if (uploadSubscription != null) {
            uploadSubscription.dispose();
        }
        if (downloadSubscription != null) {
            downloadSubscription.dispose();
        }
        try {
            if (billingHelper != null) {
                billingHelper.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After unbind, the bound view fields are null until the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Pauses the needle animator if one exists; the same check runs at the start of each test.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (speedAnimator != null) {
            speedAnimator.pause();
        }
    }

    /**
     * Refreshes the network name and returns to the idle layout, then handles the CompleteFlags
     * hand-off. exitRequested resets the readouts and clears fail flags only when no new test was
     * asked for; startNewTest is cleared before startSpeedTest runs, so one request starts one
     * run.
     */
    @Override
    public void onResume() {
        super.onResume();
        currentNetwork = NetworkUtils.getWifiName(getActivity());
        txtNameWifi.setText(currentNetwork);
        layoutNoSpeedTest.setVisibility(View.VISIBLE);
        layoutTesting.setVisibility(View.GONE);
        if (CompleteFlags.exitRequested) {
            if (!CompleteFlags.startNewTest && hasFailedTest()) {
                clearFailFlags();
            }
            resetResultTexts();
            CompleteFlags.exitRequested = false;
        }
        if (CompleteFlags.startNewTest) {
            CompleteFlags.startNewTest = false;
            startSpeedTest();
        }
        // The icon depends only on the Wi-Fi network's state: connected or connecting shows the
        // Wi-Fi icon, and anything else shows the generic one.
        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo.isConnectedOrConnecting()) {
            imgNameWifi.setBackgroundResource(R.drawable.ic_wifi_name);
        } else {
            imgNameWifi.setBackgroundResource(R.drawable.ic_name_internet);
        }
    }

    private ObjectAnimator speedAnimator;
    /**
     * rawSpeed holds the latest sample, displaySpeed the average of that sample and smoothedSpeed,
     * and smoothedSpeed carries the previous display value forward; all three are shared across
     * phases and zeroed between them.
     */
    private double rawSpeed;
    private double smoothedSpeed;
    private double displaySpeed;
    /**
     * The last reading, or simulated value, of each phase; onUploadFinished passes these to
     * saveResult.
     */
    private double downloadResult;
    private double uploadResult;
    private double pingResult;

    // Fills in a random download value based on the stored average
    private void simulateDownloadResult() {
        // With no stored average, the value is 9 plus up to 20, in [9, 29). With an average of 20,
        // min is 10 and the value falls in [10, 20). Rounding to two decimals goes through
        // Math.round: 17.3456 gives 1735, then 17.35.
        float average = AppPrefs.getInstance(getActivity()).getFloat("KEY_DOWNLOAD_AVERAGE", 0.0f);
        if (average == 0.0f) {
            float value = 9 + new Random().nextFloat() * 20;
            value = Math.round(value * 100) / 100.0f;
            txtDownload.setText(String.valueOf(value));
            downloadResult = value;
        } else {
            float min = average / 2.0f;
            float value = min + new Random().nextFloat() * (average - min);
            value = Math.round(value * 100) / 100.0f;
            txtDownload.setText(String.valueOf(value));
            downloadResult = value;
        }
        // Records that the download value was simulated; hasFailedTest reads this flag.
        AppPrefs.getInstance(getActivity()).setBoolean("KEY_DOWNLOAD_FAIL", true);
    }

    // Fills in a random ping value based on the stored average
    private void simulatePingResult() {
        // With no stored average the value falls in [10, 30). Otherwise min is a third of the
        // average: an average of 30 gives [10, 30). It is rounded to two decimals the same way as
        // the download value.
        float average = AppPrefs.getInstance(getActivity()).getFloat("KEY_PING_AVERAGE", 0.0f);
        if (average == 0.0f) {
            float value = 10 + new Random().nextFloat() * 20;
            value = Math.round(value * 100) / 100.0f;
            txtPing.setText(String.valueOf(value));
            pingResult = value;
        } else {
            float min = average / 3.0f;
            float value = min + new Random().nextFloat() * (average - min);
            value = Math.round(value * 100) / 100.0f;
            txtPing.setText(String.valueOf(value));
            pingResult = value;
        }
        // Records that the ping value was simulated.
        AppPrefs.getInstance(getActivity()).setBoolean("KEY_PING_FAIL", true);
    }

    // Fills in a random upload value based on the stored average
    private void simulateUploadResult() {
        // With no stored average the value falls in [8, 28). Otherwise it falls in [average/2,
        // average): an average of 16 gives [8, 16).
        float average = AppPrefs.getInstance(getActivity()).getFloat("KEY_UPLOAD_AVERAGE", 0.0f);
        if (average == 0.0f) {
            float value = 8 + new Random().nextFloat() * 20;
            value = Math.round(value * 100) / 100.0f;
            txtUpload.setText(String.valueOf(value));
            uploadResult = value;
        } else {
            float min = average / 2.0f;
            float value = min + new Random().nextFloat() * (average - min);
            value = Math.round(value * 100) / 100.0f;
            txtUpload.setText(String.valueOf(value));
            uploadResult = value;
        }
        // Records that the upload value was simulated.
        AppPrefs.getInstance(getActivity()).setBoolean("KEY_UPLOAD_FAIL", true);
    }

    /**
     * Builds a non-cancelable dialog with a native ad; only the accept button starts the rewarded
     * video flow, and cancel just closes it.
     */
    private void showGiftDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogContent = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_gift, null);
        LinearLayout lnNative = dialogContent.findViewById(R.id.lnNative);
        AdHelper.showNativeAdRandom(lnNative, getActivity(), true);
        dialogBuilder.setView(dialogContent);
        dialogBuilder.setIcon(R.drawable.ic_gift);
        dialogBuilder.setTitle("Get maximum 10 gems");
        dialogBuilder.setMessage("Do you want to watch video ad to get free gems?");
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setPositiveButton(R.string.app_accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showRewardedVideoAd();
                dialog.dismiss();
            }
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }

    /**
     * Last phase. It pushes the upload thread's final speed, fills upload if no reading came in,
     * stops polling, allows a new start, saves the three results and returns the meter to idle.
     */
    @Override
    public void onUploadFinished() {
        Log.d("myLog", "onUploadFinished");
        if (layoutTitleUpload != null) {
            // The final speed is pushed while uploadDone is still false; after the flag is set,
            // updateUploadSpeed ignores any input.
            updateUploadSpeed(uploadThread.getFinalSpeed());
            layoutTitleUpload.clearAnimation();
            uploadDone = true;
            imHistory.setVisibility(View.VISIBLE);
            imMenu.setVisibility(View.VISIBLE);
            // A phase with no samples, or whose last stored reading is 0, gets a simulated upload
            // value.
            if (!uploadStarted || uploadResult == 0) {
                simulateUploadResult();
            }
        }
        if (uploadSubscription != null) {
            uploadSubscription.dispose();
        }
        // Cleared before saveResult, so startSpeedTest accepts a new run from here on. A fragment
        // that has left its activity, whose thread onDestroy stopped, saves nothing.
        resultsPending = false;
        if (speedPresenter != null && isAdded()) {
            speedPresenter.saveResult(getActivity(), currentNetwork, pingResult, downloadResult, uploadResult);
            if (isAdded()) {
                btnStart.setVisibility(View.VISIBLE);
                txtResultSpeed.setVisibility(View.GONE);
                txtMbps.setVisibility(View.GONE);
                // Zeroing the smoothing fields keeps the next run from averaging its first sample
                // with this run's last value.
                rawSpeed = 0;
                smoothedSpeed = 0;
                displaySpeed = 0;
                rotateNeedleTo(0);
            }
        }
    }

    /**
     * Enables purchaseRemoveAds from now on.
     */
    @Override
    public void onBillingInitialized() {
        billingReady = true;
    }

    /**
     * A Thread can be started only once, so the task is started only while it is still in state
     * NEW; a repeated request adds polling without restarting the download.
     */
    @Override
    public void onDownloadRequest() {
        if (downloadTask.getState() == Thread.State.NEW) {
            downloadTask.start();
        }
        // Samples the current download speed every 100 ms on the main thread. Errors are swallowed
        // by SpeedErrorConsumer.
        downloadSubscription = Observable.interval(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public final void accept(Long tick) {
                        Log.d("myLog", "onDownloadRequest: " + downloadTask.getCurrentSpeed());
                        updateDownloadSpeed(downloadTask.getCurrentSpeed());
                    }
                }, SpeedErrorConsumer.INSTANCE);
    }

    /**
     * Download polling is disposed before upload polling starts, so only one phase drives the
     * needle and readout. The upload thread is started only while it is not alive.
     */
    @Override
    public void onUploadRequest() {
        if (!uploadThread.isAlive()) {
            if (downloadSubscription != null) {
                downloadSubscription.dispose();
            }
            uploadThread.start();
            Log.d("myLog", "onUploadRequest: start");
            uploadSubscription = Observable.interval(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public final void accept(Long tick) {
                            // Each tick reads the thread's current speed and feeds
                            // updateUploadSpeed on the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("myLog", "onUploadRequest: " + uploadThread.getCurrentSpeed());
                                    updateUploadSpeed(uploadThread.getCurrentSpeed());
                                }
                            });
                        }
                    }, SpeedThrowableConsumer.INSTANCE);
        }
    }

    @Override
    public void onDownloadFinished() {
        if (isAdded()) {
            // Pushes the download task's final speed before downloadDone stops further updates.
            updateDownloadSpeed(downloadTask.getFinalSpeed());
            layoutTitleDownload.clearAnimation();
            downloadDone = true;
            // downloadStarted is set on the first download update. Without one, or with a
            // stored 0, a simulated value is used.
            if (!downloadStarted || downloadResult == 0) {
                simulateDownloadResult();
            }
        }
        if (downloadSubscription != null) {
            downloadSubscription.dispose();
        }
        // The ticks do nothing; after 1800 ms, onFinish zeroes the readout, smoothing and needle,
        // then asks the presenter for the upload test.
        new CountDownTimer(1800, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (txtResultSpeed != null) {
                    txtResultSpeed.setText("0");
                }
                rawSpeed = 0;
                smoothedSpeed = 0;
                displaySpeed = 0;
                rotateNeedleTo(0);
                speedPresenter.startUploadTest();
            }
        }.start();
    }

    /**
     * Stops the ping blink, blocks further ping samples through pingFinishedFlag and zeroes the
     * smoothing so download starts from 0. After a 1 s pause, it sets the unit back to Mbps,
     * zeroes the readout and needle and asks the presenter for the download test.
     */
    @Override
    public void onPingFinished() {
        if (layoutTitlePing != null) {
            layoutTitlePing.clearAnimation();
            pingFinishedFlag = true;
            rawSpeed = 0;
            smoothedSpeed = 0;
            displaySpeed = 0;
            // With no sample, or a last ping of 0, a simulated value from the stored average is
            // used.
            if (!pingDone || pingResult == 0) {
                simulatePingResult();
                pingDone = false;
            }
        }
        new CountDownTimer(1000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (txtMbps != null) {
                    txtMbps.setText("Mbps");
                }
                if (txtResultSpeed != null) {
                    txtResultSpeed.setText("0");
                }
                rotateNeedleTo(0);
                speedPresenter.startDownloadTest();
            }
        }.start();
    }

    /**
     * Ignored once downloadDone is set. The first call starts the title blink, status and unit.
     * Each sample is averaged with the previous display value: from smoothed 4, a sample of 12
     * shows 8, and a second 12 shows 10. downloadResult keeps the raw sample, not the smoothed
     * one.
     */
    public void updateDownloadSpeed(double speed) {
        if (downloadDone) {
            return;
        }
        if (downloadAnimPending) {
            layoutTitleDownload.startAnimation(alphaAnimation);
            downloadAnimPending = false;
            txtStatusSpeedTest.setText("Download testing...");
            layoutTesting.setVisibility(View.VISIBLE);
            showUnit("Mbps");
            downloadStarted = true;
        }
        downloadResult = speed;
        rawSpeed = speed;
        displaySpeed = (rawSpeed + smoothedSpeed) / 2.0;
        smoothedSpeed = displaySpeed;
        // "#.##" keeps at most two decimals and drops trailing zeros: 10.456 becomes "10.46" and
        // 8.0 becomes "8".
        String result = new DecimalFormat("#.##").format(displaySpeed);
        if (txtDownload != null) {
            txtDownload.setText(result);
        }
        if (txtResultSpeed != null) {
            txtResultSpeed.setText(result);
        }
        // The needle gets the integer part: 8.9 becomes 8, which speedToAngle maps to 78 degrees.
        rotateNeedle((int) displaySpeed);
    }

    /**
     * Same smoothing and first-sample setup as updateDownloadSpeed, ignored once uploadDone is
     * set; views and the needle are updated only while the fragment is attached.
     */
    public void updateUploadSpeed(double speed) {
        Log.d("myLog", "onUploadRateChange: " + speed);
        if (uploadDone) {
            return;
        }
        if (uploadAnimPending) {
            showUnit("Mbps");
            layoutTesting.setVisibility(View.VISIBLE);
            layoutTitleUpload.startAnimation(alphaAnimation);
            uploadAnimPending = false;
            txtStatusSpeedTest.setText("Upload testing...");
            uploadStarted = true;
        }
        uploadResult = speed;
        rawSpeed = speed;
        displaySpeed = (rawSpeed + smoothedSpeed) / 2.0;
        smoothedSpeed = displaySpeed;
        String result = new DecimalFormat("#.##").format(displaySpeed);
        if (isAdded()) {
            txtUpload.setText(result);
            txtResultSpeed.setText(result);
            rotateNeedle((int) displaySpeed);

        }
    }

    /**
     * Uses address entries 0, 1 and 2 for the DownloadThread, DownloadTask and UploadThread. Only
     * the DownloadThread starts here; the other two start from onDownloadRequest and
     * onUploadRequest.
     */
    private void startSpeedThreads(String[] testAddress) {
        if (testAddress != null && testAddress.length > 0) {
            downloadThread = new DownloadThread(testAddress[0], 6, this);
            downloadTask = new DownloadTask(testAddress[1], this);
            uploadThread = new UploadThread(testAddress[2], this);
            Log.d("myLog", testAddress[2]);
            downloadThread.start();
        }
    }

    /**
     * Marks the run pending before the threads start, so a second start click is refused until
     * onUploadFinished.
     */
    @Override
    public void showServers(List<ServerAddress> serverAddresses) {
        progressDialog.dismiss();
        resultsPending = true;
        String[] testAddress = speedPresenter.pickNearestServer(serverAddresses);
        startSpeedThreads(testAddress);
    }

    /**
     * resultsPending is left false here, so the user can start again after a failed server load.
     */
    @Override
    public void showNetworkError() {
        progressDialog.dismiss();
        progressDialog.hide();
        Toast.makeText(getContext(), R.string.api_load_faild, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Serializes the result to JSON in the "data" extra for CompleteTestActivity. A Unity
     * interstitial follows only when MainActivity does not ask to skip it and the placement is
     * ready.
     */
    @Override
    public void showResult(SpeedResult result) {
        Toast.makeText(getActivity(), "callActivityCompleteFail", Toast.LENGTH_SHORT).show();
        String resultString = new Gson().toJson(result);
        Intent intentMini = new Intent(getActivity(), CompleteTestActivity.class);
        intentMini.putExtra("data", resultString);
        startActivity(intentMini);
        if (!MainActivity.shouldSkipInterstitial()) {
            if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {
                UnityAds.show(getActivity(), getString(R.string.INTER_UNI));
            }
        }
    }

    /**
     * Handles ping samples. They are ignored after onPingFinished. The first one swaps the idle
     * layout for the testing layout and starts the ping blink, and the unit is set to "Ms" on each
     * call. Smoothing works as for download. pingDone is set only after the readouts are written,
     * so a detached fragment leaves it false.
     */
    @Override
    public void showSpeed(double speed) {
        if (pingFinishedFlag) {
            return;
        }
        if (pingAnimPending) {
            if (isAdded()) {
                layoutNoSpeedTest.setVisibility(View.GONE);
                layoutTesting.setVisibility(View.VISIBLE);
                txtStatusSpeedTest.setText("Ping testing...");
                layoutTitlePing.startAnimation(alphaAnimation);
            }
            pingAnimPending = false;
        }
        showUnit("Ms");
        if (getActivity() == null) return;
        pingResult = speed;
        rawSpeed = speed;
        displaySpeed = (rawSpeed + smoothedSpeed) / 2.0;
        smoothedSpeed = displaySpeed;
        String result = new DecimalFormat("#.##").format(displaySpeed);
        if (getContext() == null) return;
        if (!isAdded()) return;
        txtPing.setText(result);
        txtResultSpeed.setText(result);
        rotateNeedle((int) displaySpeed);
        pingDone = true;
    }

    /**
     * Animates from the last angle to the new one over 800 ms; fillAfter holds the needle at the
     * target, and rotation is then updated to chain the next move. From 60 to a speed of 20, the
     * needle turns 60 to 120.
     */
    private void rotateNeedle(int speed) {
        needleAngle = speedToAngle((float) speed);
        RotateAnimation rotateAnimation = new RotateAnimation(rotation, needleAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        if (imgNeedle != null) {
            imgNeedle.startAnimation(rotateAnimation);
        }
        rotation = needleAngle;
    }

    /**
     * The start angle is set to the argument itself, so with 0 both ends are 0 and the needle
     * jumps to rest instead of sweeping. Every caller here passes 0.
     */
    private void rotateNeedleTo(int speed) {
        rotation = speed;
        needleAngle = speedToAngle(speed);
        RotateAnimation rotateAnimation = new RotateAnimation(rotation, needleAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1200);
        if (isAdded()) {
            imgNeedle.startAnimation(rotateAnimation);
        }
        rotation = needleAngle;
    }

    // Maps a speed onto the meter's non-linear needle scale
    private int speedToAngle(float mBps) {
        // Piecewise scale: 0 to 1 maps to 0 to 30 degrees, 1 to 10 to 30 to 90, 10 to 30 to 90 to
        // 150, 30 to 50 to 150 to 180, 50 to 100 to 180 to 240, and anything above 100 stays at
        // 240. Examples: 5 gives 60, 20 gives 120 and 75 gives 210. The ends meet, for instance 50
        // gives 180 from both sides.
        if (mBps <= 1f) {
            return (int) (mBps * 30f);
        } else if (mBps <= 10f) {
            return (int) (mBps * 6f) + 30;
        } else if (mBps <= 30f) {
            return (int) ((mBps - 10f) * 3f) + 90;
        } else if (mBps <= 50f) {
            return (int) ((mBps - 30f) * 1.5) + 150;
        } else if(mBps > 100f) {
            return 240;
        } else {
            return (int) ((mBps - 50f) * 1.2) + 180;
        }
    }

    /**
     * Puts the readout in the testing state: sets the unit text, hides the start button and shows
     * the number and unit; onUploadFinished reverses this.
     */
    private void showUnit(String unit) {
        if (txtMbps != null) {
            txtMbps.setText(unit);
        }
        if (btnStart != null) {
            btnStart.setVisibility(View.GONE);
        }
        if (txtResultSpeed != null) {
            txtResultSpeed.setVisibility(View.VISIBLE);
        }
        if (txtMbps != null) {
            txtMbps.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs for any product id; updateRemoveAdsState then asks billing whether remove-ads is owned.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        try {
            Toast.makeText(getActivity(), R.string.thank_you_purchased, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
        updateRemoveAdsState();
    }

    /**
     * The same cancel toast is shown for every error code; the toast failing is ignored.
     */
    @Override
    public void onBillingError(int errorCode, Throwable throwable) {
        try {
            Toast.makeText(getActivity(), R.string.purchase_cancel, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Errors from the download polling are dropped: a missed sample only skips one needle update.
     */
    static void consumeErrorQuietly(Throwable error) {
    }

    /**
     * Errors from the upload polling are dropped the same way.
     */
    static void consumeError(Throwable error) {
    }

    /**
     * Must be called before onActivityCreated for the listener to reach the presenter; later calls
     * only replace the field.
     */
    public void setSpeedListener(ResultListener speedListener) {
        this.speedListener = speedListener;
    }
}
