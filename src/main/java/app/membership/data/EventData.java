/*
 * Describes one reported event: an id, numeric code, error code, message, string argument map,
 * timestamp and a data string, each mapped to a JSON key by Gson. The constructor is the only
 * shown way to set the fields, and it rejects null for every reference argument. Unlike most
 * request types here, equals, hashCode and toString take all seven fields into account in
 * declaration order, so two events match only if every value matches, including the contents of
 * args.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import java.util.HashMap;

public final class EventData
{
    @SerializedName("event_id")
    private String eventId;
    @SerializedName("code")
    private int code;
    @SerializedName("error_code")
    private String errorCode;
    @SerializedName("message")
    private String message;
    @SerializedName("args")
    private HashMap<String, String> args;
    @SerializedName("time")
    private long time;
    @SerializedName("data")
    private String data;

    /**
     * code is an int and time a long, so neither is checked; each of the five reference parameters
     * must be non-null or the constructor throws.
     */
    public EventData(String eventId, int code, String errorCode, String message, HashMap<String, String> args, long time, String data)
    {
        Intrinsics.checkNotNullParameter(eventId, "event_id");
        Intrinsics.checkNotNullParameter(errorCode, "error_code");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(data, "data");
        this.eventId = eventId;
        this.code = code;
        this.errorCode = errorCode;
        this.message = message;
        // Stores the caller's map itself, so later changes the caller makes to it show through
        // getArgs and alter equals and hashCode.
        this.args = args;
        this.time = time;
        this.data = data;
    }

    /**
     * Returns the stored map directly; mutating it changes this event's equality and hash, which
     * matters if the event sits in a hashed collection.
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
        // Stops at the first differing field; args uses HashMap equality, so entry order does not
        // matter.
        if ((!Intrinsics.areEqual(this.eventId, that.eventId)) || (this.code != that.code) || (!Intrinsics.areEqual(this.errorCode, that.errorCode)) || (!Intrinsics.areEqual(this.message, that.message)) || (!Intrinsics.areEqual(this.args, that.args)) || (this.time != that.time) || (!Intrinsics.areEqual(this.data, that.data)))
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
        Object field = this.eventId;
        int hash;
        if (field != null)
            hash = field.hashCode();
        else
            hash = 0;
        // Objects.hashCode boxes the int, which hashes to its own value; each step multiplies the
        // running total by 31 before the next field is added.
        hash = (hash * 31 + java.util.Objects.hashCode(this.code)) * 31;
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
        // Objects.hashCode on the long matches Long.hashCode(time), the low 32 bits XOR the high
        // 32 bits.
        hash = ((hash + argsHash) * 31 + java.util.Objects.hashCode(this.time)) * 31;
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
        // Example with code 1 and every other field hashing to 0: the total is 31 after the code
        // step, 961 after error code, 29791 after message and 28629151 after args and time, plus
        // the data hash; reordering the steps would change every result.
        return hash + dataHash;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("EventData(event_id=");
        builder.append(this.eventId);
        builder.append(", code=");
        builder.append(this.code);
        builder.append(", error_code=");
        builder.append(this.errorCode);
        builder.append(", message=");
        builder.append(this.message);
        builder.append(", args=");
        builder.append(this.args);
        builder.append(", time=");
        builder.append(this.time);
        builder.append(", data=");
        return builder.append(this.data).append(")").toString();
    }
}
