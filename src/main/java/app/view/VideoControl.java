/*
 * Adds showing and hiding the menu, restarting playback and clock visibility to ViewHost.
 */
package app.view;

public interface VideoControl extends ViewHost {

	void hideMenu();

	void restartPlayback();

	void showMenu();

	void setClockVisible(boolean visible);

}
