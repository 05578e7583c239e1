/*
 * Adds stop and pause to the ViewHost message and context calls.
 */
package app.view;

public interface PlaybackControl extends ViewHost {

	void stop();

	void pause();

}
