/*
 * Gathers Gson helpers: JSON-to-object parsing with a lenient Long rule, pretty-printed
 * serialization, and String adapters that map JSON null to an empty string. fromJson builds a
 * fresh Gson on every call, so each parse pays the setup cost.
 */
package com.biz.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class GsonUtil {

    public static <T> Type getType() {
        // An anonymous TypeToken subclass records the generic type written at this point in the
        // code, and getType returns it.
        Type token = new TypeToken<T>() {
        }.getType();
        return token;
    }

    /**
     * json转实体类变量
     * 注释：建立统一的gson，Long 字段也接受数字字符串和日期字符串
     * 使用：自行判断fromJSon内是否需要使用TypeToken<T>
     */
    public static <T> T fromJson(String gsonString, Type type) {

        // Registered for the boxed Long type only; Gson matches adapters by exact type, so
        // primitive long fields keep default handling.
        Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new JsonDeserializer<Long>() {
            @Override
            public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                try {
                    // Numbers and numeric strings succeed here; a number such as 12.7 is truncated
                    // to 12.
                    return json.getAsJsonPrimitive().getAsLong();
                } catch (Exception e) {
                    try {
                        // Reached for non-numeric strings or when the element is not a primitive;
                        // for an object or array this call throws too and the outer catch returns
                        // 0.
                        String s = json.getAsJsonPrimitive().getAsString();
                        long l = Utils.getLong(s);
                        // A zero result is treated as not-a-number, so the string is tried first
                        // as date-time and then as date-only text.
                        if (l == 0) {
                            try {
                                return TimeUtil.parse(s, "yyyy-MM-dd HH:mm:ss");
                            } catch (Exception e1) {
                                return TimeUtil.parse(s, "yyyy-MM-dd");
                            }
                        }
                        return l;
                    } catch (Exception e1) {
                        // Every failure becomes 0 instead of a parse error, so bad input cannot be
                        // told apart from a real zero.
                        return 0L;
                    }
                }
            }
        }).create();
        return gson.fromJson(gsonString, type);
    }

    public static String toJson(Object o) {
        if (o == null) {
            // Null input gives an empty string, not the literal "null" Gson would write.
            return "";
        }
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String s = gson.toJson(o);
        return s;
    }

    /**
     * Inner, non-static class, so an enclosing GsonUtil instance is needed to construct it;
     * returning null for non-String types lets Gson fall through to its next factory.
     */
    public class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<T> rawType = (Class<T>) type.getRawType();
            if (rawType != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringNullAdapter();
        }
    }

    public class StringNullAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) throws IOException {
            // JSON null must be consumed with nextNull before returning, or the reader would stay
            // positioned on the null token.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            // Null is still written as JSON null, so reading turns nulls into "" but writing does
            // not.
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }
}
