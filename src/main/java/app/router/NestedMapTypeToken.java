package app.router;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

// 解析嵌套 Map
public final class NestedMapTypeToken extends TypeToken<HashMap<String, HashMap<String, String>>> {
}
