// Part of the stand-in backend server (see StandInServer): one area's endpoints.
package standin.server;

/** One area of the backend: registers its endpoints on the server's routes. */
public interface Handler {
    void register(Routes routes);
}
