package app.net.interceptor2;

import c.l.c.o;

import java.util.HashMap;

/**
 * Subclassed so the HashMap<String, o> type argument survives erasure at runtime.
 */
public final class ParamsMapType extends com.google.gson.reflect.TypeToken<HashMap<String, o>> {}
