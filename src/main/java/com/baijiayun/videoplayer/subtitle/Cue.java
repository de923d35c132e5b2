package com.baijiayun.videoplayer.subtitle;

/**
 * One piece of subtitle text to show for a while.
 */
public class Cue {
    /**
     * The text, lines separated by '\n'.
     */
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
