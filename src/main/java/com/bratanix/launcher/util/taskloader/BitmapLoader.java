/*
 * Loads a bitmap for each attachment from a custom getter, a file cache directory or the network,
 * and reports asynchronous results on its own looper thread. loadBitmap first tries the cache on
 * the caller's thread, then queues a REQUEST_LOAD_BITMAP message. Requests made before the looper
 * is ready are held in mPendingRequest under mLock and dispatched in onLooperPrepared. On the
 * looper thread, the first request for a URL goes to a two-thread executor that runs
 * syncLoadBitmap and posts ASYNC_LOADED_BITMAP back. Later requests for the same URL wait in
 * mWaitingMap and receive the same bitmap or failure. The callback and cache directory should be
 * set, and the thread started, before results arrive.
 */
package com.bratanix.launcher.util.taskloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bratanix.launcher.util.BitmapUtils;
import com.bratanix.launcher.util.Http;
import com.bratanix.launcher.util.SdCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader extends HandlerThread implements Handler.Callback {

    private static final String TAG = "Launcher.BitmapLoader";

    /**
     * Message codes for handleMessage: the first asks for a load, the second carries a finished
     * executor result back to the looper thread.
     */
    private static final int REQUEST_LOAD_BITMAP = 1;
    private static final int ASYNC_LOADED_BITMAP = 2;

    /**
     * A download is written under the cache name plus this suffix and renamed only when Http
     * reports success, so a failed download leaves nothing under the name isFileExists checks.
     */
    private static final String DOWNLOAD_SUFFIX = "_temp";

    private static final int EXECUTOR_THREAD_AMOUNT = 2;

    public interface BitmapLoadedCallback {
        public void onLoaded(AbsAttachment attachment);

        public void onFailure(AbsAttachment attachment);
    }

    /**
     * Stays null until onLooperPrepared runs, which is why request paths fall back to
     * mPendingRequest.
     */
    public Handler mHandler;
    /**
     * Guarded by mLock; filled only while mHandler is null.
     */
    private final ArrayList<AbsAttachment> mPendingRequest = new ArrayList<AbsAttachment>();
    /**
     * URLs now on the executor; added and removed only on the looper thread, so it needs no lock.
     */
    private final ArrayList<String> mDownloadingUrls = new ArrayList<String>();
    /**
     * URL to the attachments that asked for it while a download of that URL was already running.
     */
    private final Map<String, ArrayList<AbsAttachment>> mWaitingMap = new HashMap<String, ArrayList<AbsAttachment>>();
    private final Object mLock = new Object();
    private final Context mContext;
    private ExecutorService mExecutorService = Executors
            .newFixedThreadPool(EXECUTOR_THREAD_AMOUNT);

    private BitmapLoadedCallback mBitmapLoadedCallback;
    private String mCacheDir;

    public BitmapLoader(Context context) {
        super(TAG);
        mContext = context;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Both this block and loadBitmapAsync test mHandler under mLock, so a request is either in
        // the list before it is drained or is sent directly.
        synchronized (mLock) {
            if (mHandler == null) {
                mHandler = new Handler(getLooper(), this);
                // dispatch requests queued before the looper was ready
                if (mPendingRequest != null && mPendingRequest.size() > 0) {
                    for (AbsAttachment attachment : mPendingRequest) {
                        sendLoadMessage(REQUEST_LOAD_BITMAP, attachment);
                    }
                    mPendingRequest.clear();
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        AbsAttachment attachment = (AbsAttachment) msg.obj;
        switch (msg.what) {
            case REQUEST_LOAD_BITMAP:
                // Only one executor task runs per URL; duplicates wait for its result.
                if (!mDownloadingUrls.contains(attachment.getUrl())) {
                    asyncLoadBitmap(attachment);
                } else {
                    pushToWaitingList(attachment.getUrl(), attachment);
                }
                break;
            case ASYNC_LOADED_BITMAP: {
                // The waiting list is taken out before the outcome is checked, so it is removed
                // from the map whether the load succeeded or failed.
                List<AbsAttachment> waitingList = pullFromWaitingList(attachment.getUrl());
                if (BitmapUtils.isValidBitmap(attachment.bitmap)) {
                    attachment.onRemoteLoaded();
                    mBitmapLoadedCallback.onLoaded(attachment);
                    if (waitingList != null) {
                        for (AbsAttachment waitingAttach : waitingList) {
                            // Waiters share the very same Bitmap instance as the first attachment.
                            waitingAttach.bitmap = attachment.bitmap;
                            waitingAttach.onRemoteLoaded();
                            mBitmapLoadedCallback.onLoaded(waitingAttach);
                        }
                    }
                } else {
                    mBitmapLoadedCallback.onFailure(attachment);
                    if (waitingList != null) {
                        for (AbsAttachment waitingAttach : waitingList) {
                            mBitmapLoadedCallback.onFailure(waitingAttach);
                        }
                    }
                }
                // Removing the URL lets a later request for it start a fresh load.
                mDownloadingUrls.remove(attachment.getUrl());
                if (waitingList != null) {
                    waitingList.clear();
                }
            }
                break;
        }
        return true;
    }

    @Override
    public boolean quit() {
        // shutdown() stops new submissions; tasks already running still finish.
        mExecutorService.shutdown();
        return super.quit();
    }

    /**
     * Returns the attachment with its bitmap set on a cache hit; otherwise returns null and the
     * result comes later through the callback.
     */
    public AbsAttachment loadBitmap(AbsAttachment attachment) {
        AbsAttachment realAttach = loadBitmapFromCache(attachment);
        if (realAttach != null) {
            return realAttach;
        }
        return loadBitmapAsync(attachment);
    }

    /**
     * Blocks the calling thread, which may include network I/O; always returns the attachment,
     * whose bitmap may be null.
     */
    public AbsAttachment loadBitmapSync(AbsAttachment attachment) {
        return syncLoadBitmap(attachment);
    }

    public AbsAttachment loadBitmapAsync(AbsAttachment attachment) {
        if (mHandler != null) {
            sendLoadMessage(REQUEST_LOAD_BITMAP, attachment);
        } else {
            synchronized (mLock) {
                if (mHandler == null) {
                    mPendingRequest.add(attachment);
                } else {
                    sendLoadMessage(REQUEST_LOAD_BITMAP, attachment);
                }
            }
        }
        // Asynchronous requests always return null here; results come only through the callback.
        return null;
    }

    /**
     * Tries the custom cached getter first, then the cache file; returns null when neither yields
     * a valid bitmap.
     */
    public AbsAttachment loadBitmapFromCache(AbsAttachment attachment) {
        if (attachment.getCustomCachedGetter() != null) {
            Bitmap bmp = attachment.getCustomCachedGetter().getBitmap();
            if (BitmapUtils.isValidBitmap(bmp)) {
                attachment.bitmap = bmp;
                return attachment;
            }
        }

        if (isFileExists(attachment)) {
            Bitmap bmp = loadBitmapFromFile(attachment);
            if (BitmapUtils.isValidBitmap(bmp)) {
                attachment.bitmap = bmp;
                return attachment;
            }
        }

        return null;
    }

    /**
     * Removes only queued request messages: tasks already on the executor still post their
     * results, and waiters are dropped without any callback.
     */
    public void cancel() {
        if (mHandler != null) {
            mHandler.removeMessages(REQUEST_LOAD_BITMAP);
        } else {
            synchronized (mLock) {
                if (mHandler != null) {
                    mHandler.removeMessages(REQUEST_LOAD_BITMAP);
                } else {
                    mPendingRequest.clear();
                }
            }
        }
        clearWaitingList();
    }

    public void setBitmapLoadedCallback(BitmapLoadedCallback callback) {
        mBitmapLoadedCallback = callback;
    }

    public void setLocalCacheDir(String dir) {
        mCacheDir = dir;
    }

    /**
     * Needs a non-null mHandler; callers check it first.
     */
    private void sendLoadMessage(int messageType, AbsAttachment attachment) {
        Message msg = mHandler.obtainMessage();
        msg.obj = attachment;
        msg.what = messageType;
        msg.sendToTarget();
    }

    /**
     * Falls through in order: cache, custom real getter, then network.
     */
    private AbsAttachment syncLoadBitmap(AbsAttachment attachment) {
        AbsAttachment cachedAttachment = loadBitmapFromCache(attachment);
        if (cachedAttachment != null) {
            return cachedAttachment;
        }

        if (attachment.getCustomRealGetter() != null) {
            Bitmap bmp = attachment.getCustomRealGetter().getBitmap();
            if (BitmapUtils.isValidBitmap(bmp)) {
                attachment.bitmap = bmp;
                return attachment;
            }
        }

        Bitmap bmp = null;
        String url = attachment.getUrl();
        Log.d(TAG, "Load bitmap from online with url " + url);

        if (!TextUtils.isEmpty(url)) {
            // Without a mounted SD card the image is fetched straight into memory and nothing is
            // cached; otherwise it is downloaded to the temp file and decoded from the cache.
            if (!SdCardUtils.isSdCardMounted()) {
                bmp = new Http(mContext).get(url, null, attachment.getLowQualityFlag());
            } else {
                Http http = new Http(mContext);
                boolean downloadResult = http.get(
                        url,
                        null,
                        new File(mCacheDir, attachment.getFileName() + DOWNLOAD_SUFFIX));
                if (downloadResult) {
                    File file = new File(mCacheDir, attachment.getFileName() + DOWNLOAD_SUFFIX);
                    if (file != null && file.exists()) {
                        file.renameTo(new File(mCacheDir, attachment.getFileName()));
                    }
                    // After the rename, the file is read back under its final cache name.
                    bmp = loadBitmapFromFile(attachment);
                }
            }
        }

        // Stays null when every source fails; handleMessage then picks onFailure instead of
        // onLoaded.
        attachment.bitmap = bmp;
        return attachment;
    }

    private void asyncLoadBitmap(AbsAttachment attachment) {
        // The URL is marked before submitting, so any request for it handled later is put on the
        // waiting list.
        mDownloadingUrls.add(attachment.getUrl());
        mExecutorService.submit(new ExecutorRunnable(attachment));
    }

    /**
     * Returns false when there is no cache directory or no file name; getFileName gives null when
     * the attachment has neither a name nor a URL.
     */
    public boolean isFileExists(AbsAttachment attachment) {
        if (mCacheDir == null || "".equals(mCacheDir)) {
            return false;
        }
        String filename = attachment.getFileName();
        if (filename == null || "".equals(filename)) {
            return false;
        }
        File file = new File(mCacheDir, filename);
        return file.exists();
    }

    private Bitmap loadBitmapFromFile(AbsAttachment attachment) {
        Bitmap bmp = null;
        try {
            bmp = BitmapUtils.decodeFile(new File(mCacheDir, attachment.getFileName()).getPath(),
                    attachment.getLowQualityFlag());
        } catch (OutOfMemoryError e0) {
            // After an OutOfMemoryError, handleOutOfMemory runs and the decode is retried once; a
            // second failure returns null.
            try {
                BitmapUtils.handleOutOfMemory();
                bmp = BitmapUtils.decodeFile(
                        new File(mCacheDir, attachment.getFileName()).getPath(),
                        attachment.getLowQualityFlag());
            } catch (OutOfMemoryError e1) {
                BitmapUtils.handleOutOfMemory();
            }
        }
        return bmp;
    }

    // The waiting map is used on this thread and by cancel() on the caller's, so its three users
    // are synchronized.
    private synchronized void pushToWaitingList(String url, AbsAttachment attachment) {
        // The list is created for the first waiter of a URL.
        ArrayList<AbsAttachment> attachList = mWaitingMap.get(url);
        if (attachList == null) {
            attachList = new ArrayList<AbsAttachment>();
            mWaitingMap.put(url, attachList);
        }
        attachList.add(attachment);
    }

    private synchronized ArrayList<AbsAttachment> pullFromWaitingList(String url) {
        return mWaitingMap.remove(url);
    }

    private synchronized void clearWaitingList() {
        for (int i = 0; i < mWaitingMap.size() - 1; i++) {
            ArrayList<AbsAttachment> list = mWaitingMap.get(i);
            if (list != null) {
                list.clear();
            }
        }

        // Clearing the map discards every waiter, so they receive no callback.
        mWaitingMap.clear();
    }

    /**
     * Runs on a pool thread; posting the result back keeps callbacks and mDownloadingUrls updates
     * on the looper thread.
     */
    private class ExecutorRunnable implements Runnable {
        private AbsAttachment mAttachment;

        public ExecutorRunnable(AbsAttachment attachment) {
            mAttachment = attachment;
        }

        @Override
        public void run() {
            syncLoadBitmap(mAttachment);
            // Posted whether or not the load succeeded; handleMessage judges by the bitmap's
            // validity.
            sendLoadMessage(ASYNC_LOADED_BITMAP, mAttachment);
        }
    }
}
