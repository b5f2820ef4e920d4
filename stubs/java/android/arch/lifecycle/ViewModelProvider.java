// Stand-in for android.arch.lifecycle (1.1.1 is not served): only what the support library calls.
package android.arch.lifecycle;

public class ViewModelProvider {
    private final ViewModelStore store;
    private final Factory factory;

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        String chiave = modelClass.getName();
        ViewModel vm = store.modelli.get(chiave);
        if (!modelClass.isInstance(vm)) {
            vm = factory.create(modelClass);
            store.modelli.put(chiave, vm);
        }
        return (T) vm;
    }
}
