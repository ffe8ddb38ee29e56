package request.flow;

import java.util.LinkedList;

/**
 * The steps of one pay pipeline run, in order; the request removes the head as each step finishes
 * and starts the next one.
 */
public final class SubFlowRegistry<T> {

    public final LinkedList<SubFlow<T>> subFlows = new LinkedList<>();

    public void addSubFlow(SubFlow<T> subFlow) {
        subFlows.add(subFlow);
    }
}
