package request.flow;

/**
 * One step of the own-channel pay pipeline (MTOwnSubLogic): it handles the request and, when done,
 * hands it on through the request's task queue.
 */
public interface SubFlow<T> {
    void handle(T request);
}
