/*
 * Callbacks reporting each stage of an image load, keyed by the string naming the image.
 */
package to.done.lib.chekout.images;

public interface ImageLoadingListener {

  public void onLoadingStarted(String key);

  public void onLoadingComplete(String key);

  public void onLoadingFailed(String key, String reason);
}
