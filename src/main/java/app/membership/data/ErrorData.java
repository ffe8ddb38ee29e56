/*
 * Holds an error code and message to report back, plus a pay-finish flag serialized under
 * "isPayFinish". The constructor rejects null arguments, and the flag starts true until
 * setPayFinish changes it. Equality, hashing and toString cover only code and message, so the flag
 * never affects them.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorData
{
    @SerializedName("error_code")
    private String errorCode;
    @SerializedName("message")
    private String message;
    @SerializedName("isPayFinish")
    private boolean payFinish;

    public ErrorData(String errorCode, String message)
    {
        // checkNotNullParameter throws when either argument is null, naming the JSON key in its
        // message, so constructed instances hold non-null strings.
        Intrinsics.checkNotNullParameter(errorCode, "error_code");
        Intrinsics.checkNotNullParameter(message, "message");
        this.errorCode = errorCode;
        this.message = message;
        // Defaults to true; a caller that needs false in the serialized output must call
        // setPayFinish before serializing.
        this.payFinish = true;
    }

    public final String getErrorCode()
    {
        return this.errorCode;
    }

    public final void setPayFinish(boolean payFinish)
    {
        this.payFinish = payFinish;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof ErrorData))
            return false;
        ErrorData that = (ErrorData)other;
        if ((!Intrinsics.areEqual(this.errorCode, that.errorCode)) || (!Intrinsics.areEqual(this.message, that.message)))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        String code = this.errorCode;
        int messageHash = 0;
        int codeHash;
        if (code != null)
            codeHash = code.hashCode();
        else
            codeHash = 0;
        String text = this.message;
        if (text != null)
            messageHash = text.hashCode();
        // The usual 31-based fold of code then message; the null checks cover instances whose
        // fields were filled reflectively with null.
        return codeHash * 31 + messageHash;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("ErrorData(error_code=");
        builder.append(this.errorCode);
        builder.append(", message=");
        return builder.append(this.message).append(")").toString();
    }
}
