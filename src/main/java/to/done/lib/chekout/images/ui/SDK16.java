/*
 * Wraps View.postOnAnimation, which needs API level 16, in a class marked TargetApi(16).
 */
package to.done.lib.chekout.images.ui;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

  public static void postOnAnimation(View view, Runnable runnable) {
    view.postOnAnimation(runnable);
  }

}
