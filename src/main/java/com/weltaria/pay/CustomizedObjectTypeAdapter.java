/*
 * Parses JSON into plain maps, lists and scalars by walking the reader token by token, calling
 * itself for every nested value. Writing is left to Gson's default Object adapter.
 */
package com.weltaria.pay;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读 Map/List 时整数保持整数（Gson 默认全部读成 double，如 1 变成 1.0）
 */
public class CustomizedObjectTypeAdapter extends TypeAdapter<Object> {
    /**
     * Used only by write, so output is the same as plain Gson would give.
     */
    private final TypeAdapter<Object> delegate = new Gson().getAdapter(Object.class);

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        delegate.write(out, value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(read(in));
                }
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                // LinkedHashMap keeps keys in document order, and a repeated key keeps its last
                // value.
                Map<String, Object> map = new LinkedHashMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                // nextString gives the number's text as written, so the check below looks at its
                // form rather than at a value already turned into a double.
                String number = in.nextString();
                if (number.contains(".") || number.contains("e") || number.contains("E")) {
                    return Double.parseDouble(number);
                }
                // "3" and "-5" become Long, while "3.0" and "1e2" become Double 3.0 and 100.0. An
                // integer beyond the long range, such as 9223372036854775808, makes parseLong
                // throw NumberFormatException.
                return Long.parseLong(number);
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                // Only end or name tokens reach here, and none of them can begin a value.
                throw new IllegalStateException("unexpected " + token);
        }
    }
}
