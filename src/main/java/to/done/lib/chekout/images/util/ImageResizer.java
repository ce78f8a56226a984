/*
 * Keeps a target size for its subclasses and offers one static decode routine, while processBitmap
 * is still left to the subclasses. The routine first reads only the image's bounds. It then picks
 * the largest power-of-two sample size that keeps both sides at or above the requested size, and
 * decodes with it.
 */
package to.done.lib.chekout.images.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

/**
 * An ImageWorker that decodes images no larger than needed for a target width and height.
 */
public abstract class ImageResizer extends ImageWorker {

  /**
   * The target size; it is protected so that subclasses can read it when they decode.
   */
  protected int mImageWidth;
  protected int mImageHeight;

  /**
   * Initialize providing a target image width and height for the processing images.
   */
  public ImageResizer(Context context, int imageWidth, int imageHeight) {
    mImageWidth = imageWidth;
    mImageHeight = imageHeight;
  }

  /**
   * Initialize providing a single target image size (used for both width and height).
   */
  public ImageResizer(Context context, int imageSize) {
    this(context, imageSize, imageSize);
  }

  /**
   * Decodes the image in fileDescriptor, scaled down by a power of two as long as it stays at least
   * reqWidth by reqHeight. The cache is the worker's ImageCache; decoding does not use it.
   */
  public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor,
      int reqWidth, int reqHeight, ImageCache cache) {
    // First read only the size (BitmapFactory leaves the descriptor's position as it was).
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

    options.inSampleSize = 1;
    // For a 1000x800 image asked at 200x200: 500 by 400 passes (2), 250 by 200 passes (4), 125
    // fails, so inSampleSize is 4 and the bitmap comes out 250x200. If the bounds could not be
    // read, both are -1 and the size stays 1.
    while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
        && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
      options.inSampleSize *= 2;
    }

    // Must be reset, or the second call would again fill in only the size and return no bitmap.
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
  }
}
