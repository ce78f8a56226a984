/*
 * Base loader: loadImage runs processBitmap on a new thread for each call and posts the result
 * back to the view. It uses SDK16.postOnAnimation on API 16 and later, and View.post before that.
 * The disk-cache hooks are empty here and are started once, on the first loadImage call.
 */
package to.done.lib.chekout.images.util;

import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import to.done.lib.chekout.images.ui.SDK16;

/**
 * Loads images into ImageViews off the UI thread. Subclasses turn the data (e.g. a URL) into a
 * bitmap in processBitmap.
 */
public abstract class ImageWorker {

  private final ImageCache mImageCache = new ImageCache();
  /**
   * A plain boolean touched only in loadImage, so the hooks run once as long as loadImage is
   * always called on the UI thread.
   */
  private boolean mDiskCacheStarted = false;

  /**
   * Sets the bitmap for data on imageView from a background thread once processBitmap has made
   * it. Nothing is set when processBitmap gives null. Call on the UI thread.
   */
  public void loadImage(final Object data, final ImageView imageView) {
    // The disk cache is set up on the first request, when subclasses are fully constructed.
    if (!mDiskCacheStarted) {
      initDiskCacheInternal();
      mDiskCacheStarted = true;
    }

    // A fresh thread for each request, with no queue and no cancelling; if one view gets two
    // requests, whichever bitmap finishes last is the one shown.
    new Thread(new Runnable() {
      @Override
      public void run() {
        final Bitmap bitmap = processBitmap(data);
        if (bitmap == null) {
          return;
        }
        Runnable show = new Runnable() {
          @Override
          public void run() {
            // Runs on the UI thread, because the view may be changed only there.
            imageView.setImageBitmap(bitmap);
          }
        };
        // postOnAnimation exists only from API 16, so older versions use post.
        if (Build.VERSION.SDK_INT >= 16) {
          SDK16.postOnAnimation(imageView, show);
        } else {
          imageView.post(show);
        }
      }
    }, "ImageWorker").start();
  }

  public ImageCache getImageCache() {
    return mImageCache;
  }

  /**
   * Releases the caches; call when the worker is no longer used.
   */
  public void closeCache() {
    // Delegates to closeCacheInternal, which does nothing unless a subclass overrides it.
    closeCacheInternal();
  }

  /**
   * Makes the bitmap for data; runs on a background thread.
   */
  protected abstract Bitmap processBitmap(Object data);

  /**
   * Prepares disk storage. The worker keeps nothing on disk itself; subclasses that do create
   * their folders here.
   */
  protected void initDiskCacheInternal() {
  }

  protected void clearCacheInternal() {
  }

  /**
   * Nothing is held back in memory that would need writing out.
   */
  protected void flushCacheInternal() {
  }

  protected void closeCacheInternal() {
  }
}
