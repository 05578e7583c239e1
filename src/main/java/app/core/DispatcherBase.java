/*
 * Holds only the empty Listener marker type.
 */
package app.core;

public class DispatcherBase {

    /**
     * Declares nothing; EventDispatcher takes one in its constructor.
     */
    public interface Listener {
    }
}
