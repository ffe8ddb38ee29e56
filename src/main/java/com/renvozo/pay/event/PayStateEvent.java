package com.renvozo.pay.event;

/**
 * Progress of a payment, posted on the EventBus: 10 cashier shown, 11 parameters received,
 * 12 parameter request started.
 */
public class PayStateEvent {

    private final int type;
    private final String message;

    public PayStateEvent(int type) {
        this(type, null);
    }

    public PayStateEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
