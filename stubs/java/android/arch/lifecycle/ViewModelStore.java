// Stand-in for android.arch.lifecycle (1.1.1 is not served): only what the support library calls.
package android.arch.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    final HashMap<String, ViewModel> modelli = new HashMap<>();

    public final void clear() {
        for (ViewModel vm : modelli.values()) vm.onCleared();
        modelli.clear();
    }
}
