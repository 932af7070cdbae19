/*
 * Stand-in for Play Asset Delivery's AssetPackManager (the Play Store's delivery can't be had here). fetch copies a
 * pack that the store's folder holds into the app's files, reporting PENDING, DOWNLOADING, TRANSFERRING and COMPLETED
 * to the listeners on the main thread; a pack the store lacks fails the task.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class AssetPackManager {
    private final Context mContext;
    private final List<AssetPackStateUpdateListener> mListeners = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    File mStoreFolder;

    AssetPackManager(Context context) {
        mContext = context;
    }

    private File packFolder(String packName) {
        return new File(mContext.getFilesDir(), "assetpacks/" + packName);
    }

    public AssetPackLocation getPackLocation(String packName) {
        File folder = packFolder(packName);
        return folder.isDirectory() ? new AssetPackLocation(folder.getPath()) : null;
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        mListeners.remove(listener);
    }

    public Task<AssetPackStates> fetch(final List<String> packNames) {
        final TaskCompletionSource<AssetPackStates> result = new TaskCompletionSource<>();
        // Delivers by copying, on the main thread, from the folder set through
        // AssetPackManagerFactory.setStoreFolder, not by downloading from the Play Store; packs
        // before a missing one stay installed.
        mMainHandler.post(() -> {
            for (String packName : packNames) {
                File source = mStoreFolder != null ? new File(mStoreFolder, packName) : null;
                if (source == null || !source.isDirectory()) {
                    result.setException(new IOException("The store has no asset pack " + packName));
                    return;
                }
                try {
                    install(packName, source);
                } catch (IOException e) {
                    notifyListeners(new AssetPackState(packName, AssetPackStatus.FAILED, -100, 0, 0));
                    result.setException(e);
                    return;
                }
            }
            result.setResult(new AssetPackStates());
        });
        return result.getTask();
    }

    private void install(String packName, File source) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(source.toPath())) {
            files = walk.filter(Files::isRegularFile).collect(java.util.stream.Collectors.toList());
        }
        long total = 0;
        for (Path file : files) {
            total += Files.size(file);
        }
        notifyListeners(new AssetPackState(packName, AssetPackStatus.PENDING, 0, 0, total));
        Path target = new File(packFolder(packName), "assets").toPath();
        long copied = 0;
        for (Path file : files) {
            Path to = target.resolve(source.toPath().relativize(file).toString());
            Files.createDirectories(to.getParent());
            Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
            copied += Files.size(file);
            notifyListeners(new AssetPackState(packName, AssetPackStatus.DOWNLOADING, 0, copied, total));
        }
        notifyListeners(new AssetPackState(packName, AssetPackStatus.TRANSFERRING, 0, total, total));
        notifyListeners(new AssetPackState(packName, AssetPackStatus.COMPLETED, 0, total, total));
    }

    private void notifyListeners(AssetPackState state) {
        for (AssetPackStateUpdateListener listener : new ArrayList<>(mListeners)) {
            listener.onStateUpdate(state);
        }
    }

    public Task<Void> removePack(String packName) {
        try (Stream<Path> walk = Files.walk(packFolder(packName).toPath())) {
            // Deletes on the calling thread and returns an already finished task, where Play's
            // removal finishes later; a pack never fetched gives a failed task, as walking a
            // missing folder throws.
            walk.sorted((a, b) -> b.compareTo(a)).forEach(path -> path.toFile().delete());
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Integer> showConfirmationDialog(Activity activity) {
        // Shows no dialog and always reports RESULT_OK.
        return Tasks.forResult(Activity.RESULT_OK);
    }
}
