package com.alnetia.tf;

/**
 * For describing all the different states of media player.
 * Define the convenience methods for each defined state.
 * (in order to compress the code in actual class)
 */

enum MediaPlayerState {

    /**
     * Tracks the MediaPlayer state by hand. Each predicate lists the states in which the matching
     * MediaPlayer call is allowed without an IllegalStateException.
     */
    IDLE,
    END,
    ERROR,

    INITIALIZED,

    PREPARING,
    PREPARED,

    STARTED,
    PAUSED,
    STOPPED,

    PLAYBACKCOMPLETE;

    public boolean isStoppable() {
        return  (this == PREPARED || this == STARTED || this == STOPPED ||
                this == PAUSED || this == PLAYBACKCOMPLETE);
    }

    public boolean isPreparable() {
        return (this == INITIALIZED || this == STOPPED);
    }

    public boolean isPlayable() {
        return (this == PREPARED || this == STARTED || this == PAUSED ||
                this == PLAYBACKCOMPLETE);
    }

    public boolean isPausable() {
        return (this == STARTED || this == PAUSED);
    }

    public boolean canSetVolume() {
        return (this == PREPARED || this == STARTED || this == PAUSED ||
                this == STOPPED);
    }
}
