// Stand-in for android.arch.lifecycle (1.1.1 is not served): only what the support library calls.
package android.arch.lifecycle;

public class LifecycleRegistry extends Lifecycle {
    private State stato = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
    }

    public void markState(State state) {
        stato = state;
    }

    public void handleLifecycleEvent(Event event) {
        switch (event) {
            case ON_CREATE: case ON_STOP: stato = State.CREATED; break;
            case ON_START: case ON_PAUSE: stato = State.STARTED; break;
            case ON_RESUME: stato = State.RESUMED; break;
            case ON_DESTROY: stato = State.DESTROYED; break;
            default: break;
        }
    }

    @Override
    public State getCurrentState() {
        return stato;
    }
}
