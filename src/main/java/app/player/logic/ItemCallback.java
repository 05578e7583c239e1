/*
 * Carries the presenter and the batch counter to each ItemLoader of one batch.
 */
package app.player.logic;

import app.task.ItemLoader;

/**
 * Hands a loaded program to its owner. remaining is the batch size that the loaders of one
 * loadPrograms call share; a failed load counts it down.
 */
public class ItemCallback implements ItemLoader.ItemLoadListener {

    public final PlayerLogic owner;
    /**
     * A one-element array, so every callback of a batch holds the same counter and sees each
     * decrement.
     */
    public final int[] remaining;

    public ItemCallback(PlayerLogic owner, int[] remaining) {
        this.owner = owner;
        this.remaining = remaining;
    }
}
