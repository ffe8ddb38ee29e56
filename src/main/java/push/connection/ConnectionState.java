package push.connection;

public abstract class ConnectionState {
  // is close intent
  public boolean closed;
  /**
   * Set false when the connection is lost; closed is what blocks reconnects.
   */
  public boolean connected;
}
