// Stand-in for android.arch.lifecycle (1.1.1 is not served): only what the support library calls.
package android.arch.lifecycle;

import android.app.Activity;

public class ReportFragment {
    // The activities report their own lifecycle through the registry: nothing to inject.
    public static void injectIfNeededIn(Activity activity) {
    }
}
