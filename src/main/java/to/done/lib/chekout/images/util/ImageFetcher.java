package to.done.lib.chekout.images.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import to.done.lib.chekout.images.FileCache;
import to.done.lib.chekout.images.ImageLoadingListener;
import to.done.lib.chekout.utils.Toolbox;

/**
 * A simple subclass of {@link ImageResizer} that fetches images from a URL into a disk cache
 * and decodes them from there.
 */
public class ImageFetcher extends ImageResizer {
  private static final String TAG = "ImageFetcher";
  /**
   * 8 * 1024 = 8192-byte buffers, used for both the input stream and the output stream.
   */
  private static final int IO_BUFFER_SIZE = 8 * 1024;

  private File mHttpCacheDir;
  private boolean mHttpDiskCacheStarting = true;
  private static final int DISK_CACHE_INDEX = 0;
  private final Object mHttpDiskCacheLock = new Object();
  public static final String HTTP_CACHE_DIR = "images";
  private static final long HTTP_CACHE_SIZE = 30 * 1024;
  private FileCache fileCache;
  ExecutorService executorService;

  /**
   * Initialize providing a single target image size (used for both width and height).
   */
  public ImageFetcher(Context context, int imageSize) {
    super(context, imageSize);
    // Five worker threads, so at most five startLoadingImage downloads run at the same time.
    executorService = Executors.newFixedThreadPool(5);
    init(context);
  }

  /**
   * Initialize providing a target image width and height for the processing images.
   */
  public ImageFetcher(Context context, int imageWidth, int imageHeight) {
    super(context, imageWidth, imageHeight);
    executorService = Executors.newFixedThreadPool(5);
    init(context);
  }

  private void init(Context context) {
    fileCache = new FileCache(context);
    // This only logs when there is no network; construction and later downloads go ahead
    // regardless.
    checkConnection(context);
    mHttpCacheDir = ImageCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
  }

  @Override
  protected void initDiskCacheInternal() {
    super.initDiskCacheInternal();
    initHttpDiskCache();
  }

  private void initHttpDiskCache() {
    // The result of mkdirs is not checked, so a failure only shows up later when files are opened.
    if (!mHttpCacheDir.exists()) {
      mHttpCacheDir.mkdirs();
    }
  }

  @Override
  protected void clearCacheInternal() {
    super.clearCacheInternal();
  }

  @Override
  protected void flushCacheInternal() {
    super.flushCacheInternal();
  }

  @Override
  protected void closeCacheInternal() {
    super.closeCacheInternal();
  }

  private void checkConnection(Context context) {
    final ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
      Log.e(TAG, "checkConnection - no connection found");
    }
  }

  /**
   * Decodes the cached file for the given URL, or downloads it into the cache if it is missing.
   * 
   * @param data The data to load the bitmap, in this case, a regular http URL
   * @return The decoded bitmap, or null if it could not be downloaded or decoded
   */
  private Bitmap processBitmap(String data) {
    Log.d(TAG, "processBitmap - " + data);

    // Must use the same key as downloadBitmap, the hash plus ".0", so that both find the same
    // cached file.
    final String key =
        ImageCache.hashKeyForDisk(data) + ".0";

    FileDescriptor fileDescriptor = null;
    FileInputStream fileInputStream = null;

    File file = new File(mHttpCacheDir, key);
    // If the file is missing, it is downloaded first and then decoded in this same call.
    if (!file.exists()) {
      FileOutputStream fos;
      try {
        fos = new FileOutputStream(file);
        // A failed download leaves no file behind, so the next request tries again.
        if (!downloadUrlToStream(data, fos)) {
          file.delete();
        }
      } catch (FileNotFoundException e) {
        file.delete();
        e.printStackTrace();
      }
    }
    if (file.exists()) {
      FileInputStream fin;
      try {
        fin = new FileInputStream(file);
        fileInputStream = fin;
        fileDescriptor = fin.getFD();

      } catch (IOException e) {
        e.printStackTrace();
        // A file that cannot be opened is removed, so the next request downloads it again.
        file.delete();
      }
    }


    Bitmap bitmap = null;

    if (fileDescriptor != null) {
      bitmap =
          decodeSampledBitmapFromDescriptor(fileDescriptor, mImageWidth, mImageHeight,
              getImageCache());
    }

    // The stream is closed only after decoding, because the descriptor is valid only while the
    // stream is open.
    if (fileInputStream != null) {
      try {
        fileInputStream.close();
      } catch (IOException e) {
      }
    }

    return bitmap;
  }

  public void startLoadingImage(final String url, final ImageLoadingListener loadingListener) {
    this.executorService.execute(new Runnable() {
      @Override
      public void run() {
        // This runs on a pool thread, so the listener callbacks are not on the caller's thread.
        downloadBitmap(url, loadingListener);
      }
    });
  }

  public void downloadBitmap(String url, final ImageLoadingListener loadingListener) {
    // Called before the cache check, so it fires even when the image is already on disk.
    loadingListener.onLoadingStarted(url);

    Log.d(TAG, "processBitmap - " + url);

    final String key = ImageCache.hashKeyForDisk(url) + ".0";

    File file = new File(mHttpCacheDir, key);

    // Any existing file counts as loaded, and its contents are not checked.
    if (file.exists()) {
      Toolbox.writeToLog(TAG, "bitmap found on sdcard" + url + "  key=" + key);
      loadingListener.onLoadingComplete(url);
    } else {
      Toolbox.writeToLog(TAG, "bitmap NOT found, downloading " + url + "  key=" + key);
      try {
        FileOutputStream fos = new FileOutputStream(file);
        boolean success = downloadUrlToStream(url, fos);
        if (success) {
          loadingListener.onLoadingComplete(url);
        } else {
          file.delete();
          loadingListener.onLoadingFailed(url, "Error while downloading image");
        }
        fos.close();
      } catch (IOException e) {
        e.printStackTrace();
        file.delete();
        loadingListener.onLoadingFailed(url, "Error while opening file");

      }
    }

  }

  /**
   * Entry point used by the base class; String.valueOf turns a null argument into the text "null".
   */
  @Override
  protected Bitmap processBitmap(Object data) {
    return processBitmap(String.valueOf(data));
  }

  /**
   * Download a bitmap from a URL and write the content to an output stream.
   * 
   * @param urlString The URL to fetch
   * @return true if successful, false otherwise
   */
  public boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
    // Must run before the connection is opened for the keep-alive setting to apply.
    disableConnectionReuseIfNecessary();
    HttpURLConnection urlConnection = null;
    BufferedOutputStream out = null;
    BufferedInputStream in = null;
    try {
      final URL url = new URL(urlString);
      urlConnection = (HttpURLConnection) url.openConnection();
      in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
      out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);

      int value;
      // Copies one byte at a time; the buffered streams keep this from becoming one system call
      // per byte.
      while ((value = in.read()) != -1) {
        out.write(value);
      }
      // The finally block still runs after this return, so the output is flushed and closed before
      // the caller sees true.
      return true;
    } catch (final IOException e) {
      Log.e(TAG, "Error in downloadBitmap - " + e);
    } finally {
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
      try {
        // Closing the buffered wrapper flushes it and also closes the caller's outputStream.
        if (out != null) {
          out.close();
        }
        if (in != null) {
          in.close();
        }
      } catch (final IOException e) {
        e.printStackTrace();
      }
    }
    // Reached only after an IOException, whether it came from opening, reading or writing.
    return false;
  }



  /**
   * Disables HTTP keep-alive on devices before API level 8 (Froyo).
   */
  public static void disableConnectionReuseIfNecessary() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
      System.setProperty("http.keepAlive", "false");
    }
  }
}
