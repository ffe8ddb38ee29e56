package app.dialog3;

/**
 * Empty marker interface, implemented here by PulseStrategyHolder.
 */
public interface PulseStrategy {}
