package analytics.core;

import analytics.event.EventAgent;

/**
 * Gives the analytics agent of this process to AnalyticsFacade.
 */
public interface AgentProvider {

    EventAgent getAgent();

    /**
     * Holds the agent set up by the initializer; setting it makes it the facade's agent.
     */
    class Holder implements AgentProvider {

        private volatile EventAgent agent;

        public void setAgent(EventAgent agent) {
            this.agent = agent;
            AnalyticsFacade.provider = this;
        }

        @Override
        public EventAgent getAgent() {
            return agent;
        }
    }
}
