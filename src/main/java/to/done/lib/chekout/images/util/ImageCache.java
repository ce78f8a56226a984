/*
 * Static helpers that give image cache locations: a folder under the app's cache directory, and a
 * hashed file name for each key. The class keeps no state, so an instance is only a handle.
 */
package to.done.lib.chekout.images.util;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names the disk folders and files images are cached in.
 */
public class ImageCache {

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
      // The digest is always 16 bytes, whatever the key's length.
      byte[] digest = md5.digest(key.getBytes("UTF-8"));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        // Writes each byte as two lowercase hex digits, high half first; masking with 0xf keeps a
        // negative byte's sign out, so byte -1 gives "ff" and 16 bytes give 32 characters.
        hex.append(Character.forDigit((b >> 4) & 0xf, 16));
        hex.append(Character.forDigit(b & 0xf, 16));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      // Falls back to the key's hash code as a decimal string, which may be negative.
      return String.valueOf(key.hashCode());
    } catch (java.io.UnsupportedEncodingException e) {
      return String.valueOf(key.hashCode());
    }
  }
}
