/*
 * Makes sure the image folder exists as soon as an instance is built; the class holds the File for
 * that folder and nothing else.
 */
package to.done.lib.chekout.images;

import android.content.Context;

import java.io.File;

import to.done.lib.chekout.images.util.ImageCache;
import to.done.lib.chekout.images.util.ImageFetcher;

/**
 * The folder that downloaded images are kept in. It is created here, so it exists as soon as an
 * ImageFetcher does (SyncManager empties it after a catalogue rebuild).
 */
public class FileCache {

  private final File cacheDir;

  public FileCache(Context context) {
    cacheDir = ImageCache.getDiskCacheDir(context, ImageFetcher.HTTP_CACHE_DIR);
    if (!cacheDir.exists()) {
      // mkdirs creates any missing parent folders as well.
      cacheDir.mkdirs();
    }
  }
}
