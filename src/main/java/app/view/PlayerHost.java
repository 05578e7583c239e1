/*
 * Declares nothing beyond the calls it inherits from ViewHost.
 */
package app.view;

public interface PlayerHost extends ViewHost {

}
