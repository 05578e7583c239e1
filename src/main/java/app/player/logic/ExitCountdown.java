package app.player.logic;

import android.os.CountDownTimer;

/** Dismisses the owner's loading dialog and starts playback when finished. */
public class ExitCountdown extends CountDownTimer {

    public final PlayerLogic owner;

    public ExitCountdown(PlayerLogic owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    /**
     * Only completion matters, so ticks are ignored.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        //nothing needed
    }

    @Override
    public void onFinish() {
        // loadingDialog must be non-null when the timer ends. Playback starts only after it is
        // dismissed.
        owner.loadingDialog.dismiss();
        PlayerLogic.startPlayback(owner);
    }
}
