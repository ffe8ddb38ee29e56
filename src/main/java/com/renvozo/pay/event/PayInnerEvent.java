package com.renvozo.pay.event;

/**
 * Events between the pay screens: 258 closes ProcessUriActivity, 259 closes the channel dialog.
 */
public class PayInnerEvent {

    private final int type;

    public PayInnerEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
