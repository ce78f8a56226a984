package to.done.lib.chekout.images.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps decoded bitmaps in memory by key, and names the disk folders and files images are cached
 * in.
 */
public class ImageCache {

  private final LruCache<String, Bitmap> mMemoryCache;

  public ImageCache() {
    // Sizes are counted in kilobytes; the cache may take an eighth of the heap.
    int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
    mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
      @Override
      protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
      }
    };
  }

  public Bitmap getBitmapFromMemCache(String key) {
    return mMemoryCache.get(key);
  }

  public void addBitmapToMemCache(String key, Bitmap bitmap) {
    mMemoryCache.put(key, bitmap);
  }

  public void clearCache() {
    mMemoryCache.evictAll();
  }

  /**
   * The folder uniqueName under the app's cache directory. It is not created here.
   */
  public static File getDiskCacheDir(Context context, String uniqueName) {
    return new File(context.getCacheDir(), uniqueName);
  }

  /**
   * A file-name-safe key for any string (a URL): the hex MD5 of its UTF-8 bytes.
   */
  public static String hashKeyForDisk(String key) {
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      byte[] digest = md5.digest(key.getBytes("UTF-8"));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        hex.append(Character.forDigit((b >> 4) & 0xf, 16));
        hex.append(Character.forDigit(b & 0xf, 16));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      return String.valueOf(key.hashCode());
    } catch (java.io.UnsupportedEncodingException e) {
      return String.valueOf(key.hashCode());
    }
  }
}
