// Stand-in for android.arch.lifecycle (1.1.1 is not served): only what the support library calls.
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveData<T> {
    private final List<Observer<? super T>> osservatori = new ArrayList<>();
    private T valore;

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        osservatori.add(observer);
        if (osservatori.size() == 1) onActive();
    }

    public void removeObserver(Observer<? super T> observer) {
        if (osservatori.remove(observer) && osservatori.isEmpty()) onInactive();
    }

    public boolean hasActiveObservers() {
        return !osservatori.isEmpty();
    }

    protected void setValue(T value) {
        valore = value;
        for (Observer<? super T> o : new ArrayList<>(osservatori)) o.onChanged(valore);
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
