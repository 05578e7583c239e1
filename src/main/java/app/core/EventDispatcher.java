/*
 * Holds one shared instance in SingletonHolder; dispatch returns without acting for any event
 * value, and the constructor keeps no listener.
 */
package app.core;

public class EventDispatcher extends DispatcherBase {

    public static class SingletonHolder {
        public static final EventDispatcher instance = new EventDispatcher(null);
    }

    public EventDispatcher(Listener listener) { }

    public void dispatch(final int event) {
        switch (event) {
            default:
                return;
        }
    }

}
