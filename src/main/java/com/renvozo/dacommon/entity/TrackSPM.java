/*
 * Tracks the current, previous and dPre SPM positions for a page, together with the time the page
 * was entered, from which the stay duration is measured.
 */
package com.renvozo.dacommon.entity;

import androidx.annotation.Keep;

@Keep
public final class TrackSPM {
    private SpmItem curSpm;
    private SpmItem dPreSpm;
    private long createAt = System.currentTimeMillis();
    private SpmItem preSpm;

    /**
     * Returns milliseconds since createAt, or 0 if createAt is 0; for example, entered at 1000 and
     * asked at 4500 gives 3500.
     */
    public final long pageStayDuration() {
        if (this.createAt == 0) {
            return 0;
        }
        return System.currentTimeMillis() - this.createAt;
    }

    /**
     * Restarts the timer and clears area and seat of the current position only; preSpm and dPreSpm
     * are left as they are.
     */
    public final void reset() {
        this.createAt = System.currentTimeMillis();
        SpmItem spmItem = this.curSpm;
        if (spmItem != null) {
            spmItem.reset();
        }
    }

    public final SpmItem getCurSpm() {
        return this.curSpm;
    }

    public final SpmItem getDPreSpm() {
        return this.dPreSpm;
    }

    public final SpmItem getPreSpm() {
        return this.preSpm;
    }

    public final void setCurSpm(SpmItem spmItem) {
        this.curSpm = spmItem;
    }

    public final void setDPreSpm(SpmItem spmItem) {
        this.dPreSpm = spmItem;
    }

    public final void setPreSpm(SpmItem spmItem) {
        this.preSpm = spmItem;
    }
}
