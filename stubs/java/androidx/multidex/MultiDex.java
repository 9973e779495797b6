// Stand-in for androidx.multidex (AAR only): nothing to install on this runtime.
package androidx.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
