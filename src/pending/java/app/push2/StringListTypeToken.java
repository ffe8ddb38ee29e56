package app.push2;

import java.util.List;

public class StringListTypeToken extends c.l.c.b0.a<List<String>> {
}
