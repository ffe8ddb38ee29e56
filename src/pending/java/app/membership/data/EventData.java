package app.membership.data;

import c.e.a.a.a;
import c.l.c.z.b_2;
import d.l.b.i_2;
import java.util.HashMap;

/**
 * All seven fields take part in equals and hashCode, including time. Two events that match in
 * every other field but carry different time values are unequal.
 */
public final class EventData
{
    @b_2("event_id")
    private String eventId;
    @b_2("code")
    private int code;
    @b_2("error_code")
    private String errorCode;
    @b_2("message")
    private String message;
    @b_2("args")
    private HashMap<String, String> args;
    @b_2("time")
    private long time;
    @b_2("data")
    private String data;

    public EventData(String eventId, int code, String errorCode, String message, HashMap<String, String> args, long time, String data)
    {
        i_2.f(eventId, "event_id");
        i_2.f(errorCode, "error_code");
        i_2.f(message, "message");
        i_2.f(args, "args");
        i_2.f(data, "data");
        this.eventId = eventId;
        this.code = code;
        this.errorCode = errorCode;
        this.message = message;
        this.args = args;
        this.time = time;
        this.data = data;
    }

    /**
     * The stored map itself is returned. Entries changed through it alter this event's equals and
     * hashCode, which breaks lookups while the event sits in a hash-based collection.
     */
    public final HashMap<String, String> getArgs()
    {
        return this.args;
    }

    public final int getCode()
    {
        return this.code;
    }

    public final String getData()
    {
        return this.data;
    }

    public final String getErrorCode()
    {
        return this.errorCode;
    }

    public final String getEventId()
    {
        return this.eventId;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof EventData))
            return false;
        EventData that = (EventData)other;
        if ((!i_2.a(this.eventId, that.eventId)) || (this.code != that.code) || (!i_2.a(this.errorCode, that.errorCode)) || (!i_2.a(this.message, that.message)) || (!i_2.a(this.args, that.args)) || (this.time != that.time) || (!i_2.a(this.data, that.data)))
            return false;
        return true;
    }

    public final String getMessage()
    {
        return this.message;
    }

    public final long getTime()
    {
        return this.time;
    }

    @Override
    public int hashCode()
    {
        // Fields feed the running hash in the same order that equals compares them. Each null
        // reference field adds 0 instead of throwing.
        Object field = this.eventId;
        int hash;
        if (field != null)
            hash = field.hashCode();
        else
            hash = 0;
        hash = a.m(this.code, hash * 31, 31);
        field = this.errorCode;
        Object fieldValue;
        int errorCodeHash;
        if (field != null)
        {
            fieldValue = this.errorCode;
            errorCodeHash = fieldValue.hashCode();
        }
        else
        {
            errorCodeHash = 0;
        }
        hash = (hash + errorCodeHash) * 31;
        Object messageValue = this.message;
        int messageHash;
        if (messageValue != null)
        {
            messageValue = this.message;
            messageHash = messageValue.hashCode();
        }
        else
        {
            messageHash = 0;
        }
        hash = (hash + messageHash) * 31;
        fieldValue = this.args;
        int argsHash;
        if (fieldValue != null)
        {
            fieldValue = this.args;
            argsHash = fieldValue.hashCode();
        }
        else
        {
            argsHash = 0;
        }
        hash = a.T(this.time, (hash + argsHash) * 31, 31);
        field = this.data;
        int dataHash;
        if (field != null)
        {
            Object dataValue = this.data;
            dataHash = dataValue.hashCode();
        }
        else
        {
            dataHash = 0;
        }
        return hash + dataHash;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = a.j0("EventData(event_id=");
        builder.append(this.eventId);
        builder.append(", code=");
        builder.append(this.code);
        builder.append(", error_code=");
        builder.append(this.errorCode);
        builder.append(", message=");
        builder.append(this.message);
        builder.append(", args=");
        // args prints through HashMap's own toString, so the entry order follows HashMap
        // iteration, which is unspecified.
        builder.append(this.args);
        builder.append(", time=");
        builder.append(this.time);
        builder.append(", data=");
        return a.W(builder, this.data, ")");
    }
}
