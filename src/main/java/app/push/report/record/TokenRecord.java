package app.push.report.record;

/**
 * 推送 token 变化记录: one row of the tokenChanged table, which PushApmManager deletes once reported.
 */
public class TokenRecord extends BaseRecord {

    public TokenRecord(String action) {
        super(action);
    }
}
