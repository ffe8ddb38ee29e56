package com.renvozo.pay.event;

/**
 * Outcome of a payment, posted on the EventBus. Types: 10 order parameters missing, 20 success,
 * 21 failure (subType tells which), 22 cancelled, 24 handling, 40/41 WeChat missing or too old,
 * 42 WeChat request not sent, 50/51 Alipay missing, 60 fatal, 104 system error.
 */
public class PayResultEvent {

    private final int type;
    private final String message;
    private final int subType;
    /** Free tag the poster may attach, for example the order it belongs to. */
    private String tag;
    /** False for results that leave the payment open, such as "handling". */
    private boolean payFinish;

    public PayResultEvent(int type) {
        this(type, null);
    }

    public PayResultEvent(int type, String message) {
        this(type, message, 0);
    }

    public PayResultEvent(int type, String message, int subType) {
        this.type = type;
        this.message = message;
        this.subType = subType;
        this.payFinish = type != 24;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public int getSubType() {
        return subType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isPayFinish() {
        return payFinish;
    }

    public void setPayFinish(boolean payFinish) {
        this.payFinish = payFinish;
    }

    @Override
    public String toString() {
        return "PayResultEvent{type=" + type + ", message='" + message + "', subType=" + subType + '}';
    }
}
