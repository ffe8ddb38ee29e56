package c.v.g.e.b.util;

/**
 * Adds nothing to its superclass.
 */
public class ProviderBaseA extends c.l.c.b0.a {}
