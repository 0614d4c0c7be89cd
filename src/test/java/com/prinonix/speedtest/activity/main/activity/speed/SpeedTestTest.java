/*
 * Runs the speed-test screen end to end under Robolectric against a local SpeedTestServer, which
 * the class starts once on a free port and stops after all tests. launchMain and openMain point
 * the app at a base URL through the speedtest.server system property and then build MainActivity.
 * runTest taps Start and steps the looper until the completion screen's intent appears. Other
 * tests swap in a closed port, no network, a frozen computation scheduler or a hand-built
 * DownloadTask, to check failure reporting, the fallback to saved averages, leaving mid-test and
 * server choice.
 */
package com.prinonix.speedtest.activity.main.activity.speed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinonix.speedtest.R;
import com.prinonix.speedtest.Screens;
import com.prinonix.speedtest.activity.complete.CompleteTestActivity;
import com.prinonix.speedtest.activity.main.MainActivity;
import com.prinonix.speedtest.api.model.ServerAddress;
import com.prinonix.speedtest.model.ResultDatabase;
import com.prinonix.speedtest.model.SpeedResult;
import com.prinonix.speedtest.storage.AppPrefs;
import com.prinonix.speedtest.task.DownloadTask;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import speedserver.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    /**
     * Shared by every test; stopServer also clears the system property that launchMain sets, so
     * this port's URL does not outlive the class.
     */
    private static SpeedTestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SpeedTestServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("speedtest.server");
    }

    /**
     * Opens the main screen against a server base URL and returns its speed fragment.
     */
    static SpeedFragmentUpdate openMain(String serverUrl) {
        MainActivity main = launchMain(serverUrl).get();
        // The fragment is found by its container id; a fragment of another type there makes this
        // cast throw ClassCastException.
        return (SpeedFragmentUpdate) main.getSupportFragmentManager().findFragmentById(R.id.fragment_speed);
    }

    static ActivityController<MainActivity> launchMain(String serverUrl) {
        // The property is JVM-wide, so it stays set between tests until stopServer clears it; each
        // launch overwrites it.
        System.setProperty("speedtest.server", serverUrl);
        Screens.connect();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static String text(SpeedFragmentUpdate fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Taps Start and runs the looper until the app opens the completion screen; returns its intent.
     */
    static Intent runTest(SpeedFragmentUpdate fragment) throws Exception {
        Screens.click(fragment.getView().findViewById(R.id.btn_start));
        Intent complete = null;
        for (int i = 0; i < 300 && complete == null; i++) {
            Screens.run(100);
            // getNextStartedActivity removes the intent it returns, so no start is seen twice;
            // after 300 rounds of Screens.run(100) with none, the assertion below fails.
            complete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(complete);
        return complete;
    }

    @Test
    public void startMeasuresEveryPhaseSavesTheResultAndOpensTheCompletionScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpeedFragmentUpdate fragment = openMain("http://localhost:" + server.port() + "/");
        Intent complete = runTest(fragment);
        assertEquals(CompleteTestActivity.class.getName(), complete.getComponent().getClassName());
        List<SpeedResult> saved = new ResultDatabase(app).getResults();
        assertEquals(1, saved.size());
        SpeedResult result = saved.get(0);
        assertTrue(result.getPing() > 0 && result.getDownload() > 0 && result.getUpload() > 0);
        // The extra must be the Gson JSON of exactly the saved result, so any field that differs
        // between what was stored and what was passed on makes the strings differ.
        assertEquals(new Gson().toJson(result), complete.getStringExtra("data"));
        // Every phase had readings of its own: none was filled in from the stored averages.
        AppPrefs prefs = AppPrefs.getInstance(app);
        assertFalse(prefs.getBoolean("KEY_PING_FAIL", false) || prefs.getBoolean("KEY_DOWNLOAD_FAIL", false) || prefs.getBoolean("KEY_UPLOAD_FAIL", false));
        assertFalse(text(fragment, R.id.txt_download).equals("0") || text(fragment, R.id.txt_upload).equals("0"));
    }

    @Test
    public void transfersThatEndBeforeTheFirstSampleSaveTheirFinalSpeeds() throws Exception {
        // The 100 ms samples never come, as on a link fast enough to end a transfer before the first.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        // The handler hands every lookup a new TestScheduler that nothing advances, so timed work
        // on the computation scheduler never fires; the finally block restores the defaults for
        // later tests.
        try {
            SpeedFragmentUpdate fragment = openMain("http://localhost:" + server.port() + "/");
            runTest(fragment);
            SpeedResult saved = new ResultDatabase(fragment.getActivity()).getResults().get(0);
            // A delta of 0 demands exact equality with each task's own final speed.
            assertEquals(fragment.downloadTask.getFinalSpeed(), saved.getDownload(), 0);
            assertEquals(fragment.uploadThread.getFinalSpeed(), saved.getUpload(), 0);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aSpeedAboveTheScaleHoldsTheNeedleAtTheTop() throws Exception {
        SpeedFragmentUpdate fragment = openMain("http://localhost:" + server.port() + "/");
        fragment.updateDownloadSpeed(300);
        // mToDegrees is a private field of RotateAnimation and is read by reflection; 300 lies
        // above the gauge, so the end angle must be the 240-degree cap.
        Field toDegrees = RotateAnimation.class.getDeclaredField("mToDegrees");
        toDegrees.setAccessible(true);
        assertEquals(240f, toDegrees.getFloat(fragment.getView().findViewById(R.id.img_needle).getAnimation()), 0);
    }

    @Test
    public void leavingWhileTheServerListLoadsOrDuringTheUploadIsQuietAndSavesNothing() throws Exception {
        ActivityController<MainActivity> main = launchMain("http://localhost:" + server.port() + "/");
        // Start is tapped and the activity is destroyed at once, while the server-list request may
        // still be pending; Screens.run(2000) then lets any late answer reach the destroyed
        // screen.
        Screens.click(main.get().findViewById(R.id.btn_start));
        main.pause().stop().destroy();
        Screens.run(2000);
        main = launchMain("http://localhost:" + server.port() + "/");
        SpeedFragmentUpdate fragment = (SpeedFragmentUpdate) main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_speed);
        Screens.click(main.get().findViewById(R.id.btn_start));
        // Waits up to 300 rounds for the status to begin with Upload; if it never does, the loop
        // simply ends and the activity is destroyed in whatever phase was reached.
        for (int i = 0; i < 300 && !text(fragment, R.id.txt_status_speedtest).startsWith("Upload"); i++) {
            Screens.run(100);
        }
        main.pause().stop().destroy();
        // join waits for the upload thread to end, and the following run flushes what it left on
        // the main looper, so the empty-database check comes after any late save.
        fragment.uploadThread.join();
        Screens.run(100);
        assertTrue(new ResultDatabase(RuntimeEnvironment.getApplication()).getResults().isEmpty());
    }

    @Test
    public void withoutNetworkStartKeepsTheIdleLayoutAndSaysSo() throws Exception {
        SpeedFragmentUpdate fragment = openMain("http://localhost:" + server.port() + "/");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // From here on, getActiveNetworkInfo returns null, so there is no active network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Screens.click(fragment.getView().findViewById(R.id.btn_start));
        assertEquals(fragment.getString(R.string.not_connect_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.layout_no_speed_test).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.layout_testing).getVisibility());
    }

    @Test
    public void aServerListThatFailsToLoadIsReported() throws Exception {
        // Nothing listens on port 1 of localhost, so the server-list request fails; the loop waits
        // up to 50 rounds for any toast.
        SpeedFragmentUpdate fragment = openMain("http://localhost:1/");
        Screens.click(fragment.getView().findViewById(R.id.btn_start));
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Screens.run(100);
        }
        assertEquals(fragment.getString(R.string.api_load_faild), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhaseWithoutReadingsIsFilledFromTheAveragesOfSavedResults() {
        ResultDatabase history = new ResultDatabase(RuntimeEnvironment.getApplication());
        // Saved downloads of 20 and 40 average 30; the check below accepts anything from 15 to 30.
        for (double download : new double[]{20, 40}) {
            SpeedResult result = new SpeedResult();
            result.setDownload(download);
            history.saveResult(result);
        }
        SpeedFragmentUpdate fragment = openMain("http://localhost:" + server.port() + "/");
        // A download from a closed port ends with no readings.
        fragment.downloadTask = new DownloadTask("http://localhost:1/", fragment);
        // run() is called directly, so the download happens on the test thread; idling the main
        // looper then runs whatever it posted to the main thread.
        fragment.downloadTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        double shown = Double.parseDouble(text(fragment, R.id.txt_download));
        assertTrue(shown >= 15 && shown <= 30);
        assertTrue(AppPrefs.getInstance(fragment.getActivity()).getBoolean("KEY_DOWNLOAD_FAIL", false));
    }

    @Test
    public void pickNearestServerTakesTheFirstNearestAndDropsPort8080() {
        List<ServerAddress> servers = new Gson().fromJson("[{url:'http://a:8080/st/upload.php',host:'a:8080',distance:'30'},"
                + "{url:'http://b/x/upload.php',host:'b',distance:'10'},{url:'http://c/upload.php',host:'c',distance:'10'}]",
                new TypeToken<List<ServerAddress>>() { }.getType());
        SpeedPresenter presenter = SpeedPresenterFactory.newInstance();
        // b and c tie at the smallest distance, 10, and the earlier b wins; the result holds the
        // host, the URL with upload.php cut off, and the full upload URL.
        assertArrayEquals(new String[]{"b", "http://b/x/", "http://b/x/upload.php"}, presenter.pickNearestServer(servers));
        // With a alone, :8080 is removed from the host and from both URLs, for example a:8080
        // becomes a.
        assertArrayEquals(new String[]{"a", "http://a/st/", "http://a/st/upload.php"}, presenter.pickNearestServer(servers.subList(0, 1)));
    }
}
