/*
 * Robolectric tests for the game's two ways of getting extra content: the APK expansion file and
 * Play asset packs. For expansion files, the check either reports a file of the right size as
 * ready or opens ApkExpansionActivity, whose screen shows download state and a retry button. For
 * asset packs, AssetPackManagerBridge reports progress, the installed path or a failure to native
 * pointers, using a fake store folder. The Bridge and AssetPacks shadows record those reports in
 * Natives.calls. The downloader database and asset pack manager singletons are reset before every
 * test.
 */
package com.velraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.impl.DownloadsDB;
import com.velraro.cafe.ApkExpansionActivity;
import com.velraro.cafe.MainActivity;
import com.velraro.cafe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.velraro", shadows = {Natives.Bridge.class, Natives.AssetPacks.class})
public class DownloadsTest {
    private Context context;
    private String obbPath;

    @Before
    public void start() {
        Natives.calls.clear();
        ReflectionHelpers.setStaticField(DownloadsDB.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AssetPackManagerFactory.class, "sInstance", null);
        // Gives Robolectric an external storage directory, so generateSaveFileName can build a
        // path for the expansion file.
        ShadowEnvironment.addExternalDir("storage");
        context = RuntimeEnvironment.getApplication();
        // The path where the expansion check looks for the main file. Both deliverObb and the
        // apkExpansionReady assertion use it.
        obbPath = Helpers.generateSaveFileName(context, "main.37.com.velraro.cafe.obb");
    }

    // Creates the folders and a file of exactly the given length with no content. The checks here
    // only compare the file's size.
    private void deliverObb(long size) throws Exception {
        new File(obbPath).getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(obbPath, "rw")) {
            file.setLength(size);
        }
    }

    @Test
    public void aDeliveredExpansionFileIsReadyAtOnce() throws Exception {
        deliverObb(ApkExpansionActivity.OBB_FILE_SIZE);
        // false means no download is needed. The ready path is sent to the native side through
        // nativeMessageReceived.
        assertFalse(ApkExpansionActivity.startDownloadingIfRequired(context));
        assertEquals(List.of("apkExpansionReady " + obbPath), Natives.calls);
    }

    @Test
    public void aFileOfTheWrongSizeIsNotDelivered() throws Exception {
        deliverObb(1024);
        // A 1024-byte file does not match OBB_FILE_SIZE, so a download is needed and nothing
        // reaches the native side.
        assertTrue(ApkExpansionActivity.startDownloadingIfRequired(context));
        assertTrue(Natives.calls.isEmpty());
    }

    @Test
    public void theDownloadScreenShowsTheLicenceRefusalAndRetries() {
        // With no file, the check starts ApkExpansionActivity. The intent is taken from the
        // application's started activities and replayed to build the screen.
        assertTrue(ApkExpansionActivity.startDownloadingIfRequired(context));
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApkExpansionActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<ApkExpansionActivity> controller = Robolectric.buildActivity(ApkExpansionActivity.class, launch).create();
        ApkExpansionActivity screen = controller.get();
        TextView status = screen.findViewById(R.id.expansion_status);
        View retry = screen.findViewById(R.id.refreshButton);
        // Right after create, the screen shows 0% and hides the retry button.
        assertEquals("0%", status.getText().toString());
        assertEquals(View.GONE, retry.getVisibility());

        String refusal = context.getString(Helpers.getDownloaderStringResourceIDFromState(IDownloaderClient.STATE_FAILED_UNLICENSED));
        // Once started, the downloader in this environment fails as unlicensed. Its state string
        // replaces the percentage and the retry button appears.
        controller.start().resume();
        assertEquals(refusal, status.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Retry resets the screen to 0% and hides the button at once. The failure only comes back
        // after the looper runs.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals("0%", status.getText().toString());
        ShadowLooper.idleMainLooper();
        assertEquals(refusal, status.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Back is consumed and sends the task to the background instead of finishing the screen.
        // The native side hears nothing throughout.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(screen).isTaskMovedToBack());
        assertFalse(screen.isFinishing());
        assertTrue(Natives.calls.isEmpty());
    }

    // Builds a store folder holding one pack of two 1024-byte files. Progress therefore goes 1024
    // of 2048 = 50%, then 100%.
    private File store(String pack) throws Exception {
        File folder = Files.createTempDirectory("store").toFile();
        File assets = new File(folder, pack);
        assets.mkdirs();
        Files.write(new File(assets, "a.bin").toPath(), new byte[1024]);
        Files.write(new File(assets, "b.bin").toPath(), new byte[1024]);
        return folder;
    }

    @Test
    public void anAssetPackDownloadsReportsProgressAndItsPathAndCanBeRemoved() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AssetPackManagerFactory.setStoreFolder(activity, store("level2"));
        // Registering for a pack that is not yet downloaded reports nothing.
        AssetPackStateUpdateListener listener = AssetPackManagerBridge.init(activity, 7L, "level2");
        assertTrue(Natives.calls.isEmpty());

        AssetPackManagerBridge.startDownloading(activity, 7L, "level2");
        ShadowLooper.idleMainLooper();
        String path = new File(activity.getFilesDir(), "assetpacks/level2/assets").getPath();
        // 100 is reported twice before the path of the assets folder under the app's files dir is
        // sent.
        assertEquals(List.of("progress 7 50", "progress 7 100", "progress 7 100", "pathReady 7 " + path), Natives.calls);

        Natives.calls.clear();
        // done() unregisters the first listener, so only pointer 8 hears about the pack that is
        // already installed.
        AssetPackManagerBridge.done(activity, listener);
        AssetPackManagerBridge.init(activity, 8L, "level2");
        assertEquals(List.of("pathReady 8 " + path), Natives.calls);

        AssetPackManagerBridge.removeDownloadedPack(activity, 8L, "level2");
        // After removal, the manager has no location for the pack.
        assertNull(AssetPackManagerFactory.getInstance(activity).getPackLocation("level2"));
    }

    @Test
    public void unknownPacksFailAndOtherPacksUpdatesAreSkipped() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AssetPackManagerFactory.setStoreFolder(activity, store("level3"));
        AssetPackManagerBridge.init(activity, 7L, "level2");
        // level3 exists in the store, but the listener watches level2, so level3's updates add no
        // lines. level2 is not in the store and fails.
        AssetPackManagerBridge.startDownloading(activity, 7L, "level3");
        AssetPackManagerBridge.startDownloading(activity, 7L, "level2");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("loadingFailed 7 level2"), Natives.calls);
    }
}
