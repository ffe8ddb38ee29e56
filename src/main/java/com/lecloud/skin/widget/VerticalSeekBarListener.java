package com.lecloud.skin.widget;

/**
 * Hears a VerticalSeekBar's drags, as SeekBar.OnSeekBarChangeListener does for a SeekBar.
 */
public interface VerticalSeekBarListener {
    void onStartTrackingTouch(VerticalSeekBar seekBar);

    void onStopTrackingTouch(VerticalSeekBar seekBar);

    void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);
}
