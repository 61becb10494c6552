package app.actions;

import kotlin.Unit;

import app.function.Action;

/**
 * A change notice from a network callback with nothing to apply to the monitor's state: code 1 a
 * default network became available, 2 it was lost, 3 capabilities changed. Running it only lets
 * the monitor schedule its settle check.
 */
public final class CallbackAction implements Action {
    public final int code;

    public CallbackAction(int code) {
        this.code = code;
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
