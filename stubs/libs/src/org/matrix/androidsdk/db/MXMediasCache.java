/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): the media cache,
 * a file cache of what the home server (the stand-in's in-memory MXHomeServer) keeps.
 */
package org.matrix.androidsdk.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.google.gson.JsonElement;

import org.matrix.androidsdk.HomeServerConnectionConfig;
import org.matrix.androidsdk.MXHomeServer;
import org.matrix.androidsdk.rest.model.MatrixError;
import org.matrix.androidsdk.util.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Media files by their mxc:// URL, in the app's cache folder. A download's id is its URL; it is
 * pending (progress 0 to 100) until its file is written on the main thread, when its listeners
 * hear of it. Bitmaps are read from the cached files, scaled down to the size asked for.
 */
public class MXMediasCache {

    /**
     * Told of the course of one download.
     */
    public interface DownloadCallback {
        void onDownloadStart(String downloadId);

        void onDownloadProgress(String downloadId, int percentageProgress);

        void onDownloadComplete(String downloadId);

        void onError(String downloadId, JsonElement error);
    }

    private final File mCacheDir;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> mProgress = new HashMap<>();
    private final Map<String, List<DownloadCallback>> mListeners = new HashMap<>();

    public MXMediasCache(Context context) {
        mCacheDir = new File(context.getCacheDir(), "MXMediaCache");
    }

    /**
     * The cached file of a media, or null when it is not downloaded yet. The MIME type does not
     * change where a media is kept.
     */
    public File mediaCacheFile(String url, String mimeType) {
        if (url == null) {
            return null;
        }
        File file = fileOf(url);
        return file.exists() ? file : null;
    }

    /**
     * Starts downloading a media into the cache, unless it is already on its way, and returns
     * the download id (null without a URL).
     */
    public String downloadMedia(Context context, HomeServerConnectionConfig hsConfig, final String url, String mimeType) {
        if (url == null) {
            return null;
        }
        if (mProgress.containsKey(url)) {
            return url;
        }
        mProgress.put(url, 0);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                finishDownload(url);
            }
        });
        return url;
    }

    /**
     * Adds a listener to a pending download; a download that is not pending has nothing to tell.
     */
    public void addDownloadListener(String downloadId, DownloadCallback callback) {
        if (downloadId == null || !mProgress.containsKey(downloadId)) {
            return;
        }
        List<DownloadCallback> callbacks = mListeners.get(downloadId);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            mListeners.put(downloadId, callbacks);
        }
        callbacks.add(callback);
    }

    /**
     * The id a download of this URL has.
     */
    public String downloadIdFromUrl(String url) {
        return url;
    }

    /**
     * The progress in percent of a pending download, or -1 when none is pending under this id.
     */
    public int progressValueForDownloadId(String downloadId) {
        Integer progress = (downloadId != null) ? mProgress.get(downloadId) : null;
        return (progress != null) ? progress : -1;
    }

    /**
     * Shows a media in an image view: at once when it is cached (and returns null), else once it
     * is downloaded (and returns the download id). A null URL shows nothing. The rotation (degrees)
     * or else the EXIF orientation turns the picture.
     */
    public String loadBitmap(HomeServerConnectionConfig hsConfig, final ImageView imageView, final String url, final int maxWidth,
                             final int maxHeight, final int rotationAngle, final int orientation, String mimeType) {
        if (url == null) {
            return null;
        }
        imageView.setTag(url);
        if (mediaCacheFile(url, mimeType) != null) {
            showBitmap(imageView, url, maxWidth, maxHeight, rotationAngle, orientation);
            return null;
        }
        String downloadId = downloadMedia(imageView.getContext(), hsConfig, url, mimeType);
        addDownloadListener(downloadId, new DownloadCallback() {
            @Override
            public void onDownloadStart(String downloadId) {
            }

            @Override
            public void onDownloadProgress(String downloadId, int percentageProgress) {
            }

            @Override
            public void onDownloadComplete(String downloadId) {
                // the view may show another media by now
                if (url.equals(imageView.getTag())) {
                    showBitmap(imageView, url, maxWidth, maxHeight, rotationAngle, orientation);
                }
            }

            @Override
            public void onError(String downloadId, JsonElement error) {
            }
        });
        return downloadId;
    }

    /**
     * Shows a user's avatar, square, in an image view.
     */
    public void loadAvatarThumbnail(HomeServerConnectionConfig hsConfig, ImageView imageView, String url, int size) {
        loadBitmap(hsConfig, imageView, url, size, size, 0, ExifInterface.ORIENTATION_NORMAL, null);
    }

    private File fileOf(String url) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8))) {
                name.append(String.format("%02x", b));
            }
            return new File(mCacheDir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fetches the media from the server into its file and tells the download's listeners.
     */
    private void finishDownload(String url) {
        List<DownloadCallback> callbacks = mListeners.containsKey(url) ? mListeners.remove(url) : new ArrayList<DownloadCallback>();
        byte[] data = MXHomeServer.getInstance().download(url);
        String error = null;
        if (data == null) {
            error = "This media no longer exists";
        } else {
            mCacheDir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(fileOf(url))) {
                out.write(data);
            } catch (IOException e) {
                error = e.getLocalizedMessage();
            }
        }
        mProgress.remove(url);
        for (DownloadCallback callback : callbacks) {
            if (error != null) {
                callback.onError(url, JsonUtils.toJson(new MatrixError(MatrixError.NOT_FOUND, error)));
            } else {
                callback.onDownloadStart(url);
                callback.onDownloadProgress(url, 100);
                callback.onDownloadComplete(url);
            }
        }
    }

    private void showBitmap(ImageView imageView, String url, int maxWidth, int maxHeight, int rotationAngle, int orientation) {
        String path = fileOf(url).getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (maxWidth > 0 && maxHeight > 0
                && (options.outWidth / (options.inSampleSize * 2) >= maxWidth || options.outHeight / (options.inSampleSize * 2) >= maxHeight)) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        int degrees = rotationAngle;
        if (degrees == 0) {
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        imageView.setImageBitmap(bitmap);
    }
}
