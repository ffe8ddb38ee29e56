/*
 * Plain message record holding two TrustedUser references, text content and time fields.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedUserMessage
{
    public TrustedUser from;
    public TrustedUser to;
    public String content;
    public long formatTime;
    public String time;
    public int id,sessionId;
}
