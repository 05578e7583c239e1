package app.presenter;

import app.view.ViewHost;

/**
 * Holds a reference to a view host.
 *
 * @param <R> the view host type this presenter controls
 */
public class PresenterBase<R extends ViewHost> {

    /**
     * May be null. Callers check it with hasTarget.
     */
    public R target;

    public boolean hasTarget() {
        return target != null;
    }
}
