// Stand-in for the support library's MultiDex (AAR only): nothing to install on this runtime.
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
