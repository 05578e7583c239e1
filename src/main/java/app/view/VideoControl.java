package app.view;

/**
 * Play, stepping and mute. Its only link to PlaybackControl is the shared ViewHost.
 */
public interface VideoControl extends ViewHost {

	void play();

	void skipNext();

	void skipPrevious();

	void setMuted(boolean b);

}
