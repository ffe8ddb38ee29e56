package app.router;

import c.l.c.b0.a;

import java.util.HashMap;

// 解析嵌套 Map
public final class NestedMapTypeToken extends a<HashMap<String, HashMap<String, String>>> {
}
