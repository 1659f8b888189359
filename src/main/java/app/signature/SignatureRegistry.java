/*
 * Keeps one process-wide application Context, set by the first call to init.
 */
package app.signature;

import android.content.Context;

/**
 * Remembers the application context of the first TaggedDelegate.getInstance caller.
 */
public final class SignatureRegistry {

   public static Context context;

   public static synchronized void init(Context caller) {
      // Later calls keep the first context. The method is synchronized so that two first callers
      // cannot both set it.
      if(context == null) {
         context = caller.getApplicationContext();
      }
   }
}
