// Stand-in for Hawk (com.orhanobut:hawk, not served by any registry): the members this project calls, kept in SharedPreferences with Gson.
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each key holds one JSON record: {"type": value class, "elements": [element class] for a
 * List/Set or [key class, value class] for a Map, "value": the value as JSON}. The element
 * classes are those of the first non-null element or entry, so a list keeps one element type.
 */
public final class Hawk {
    private static final String TAG = "Hawk";
    private static final String TYPE = "type";
    private static final String ELEMENTS = "elements";
    private static final String VALUE = "value";

    private static final Gson gson = new Gson();
    private static SharedPreferences storage;
    private static ClassLoader contextLoader;

    private Hawk() {
    }

    public static HawkBuilder init(Context context) {
        if (context == null) throw new NullPointerException("Context cannot be null");
        return new HawkBuilder(context);
    }

    static void build(HawkBuilder builder) {
        Context context = builder.getContext();
        contextLoader = context.getClassLoader();
        storage = context.getSharedPreferences("Hawk2", Context.MODE_PRIVATE);
    }

    /** A null value deletes the key. */
    public static <T> boolean put(String key, T value) {
        checkKey(key);
        if (value == null) return delete(key);
        JsonObject record = new JsonObject();
        record.addProperty(TYPE, value.getClass().getName());
        JsonArray elements = elementTypes(value);
        if (elements != null) record.add(ELEMENTS, elements);
        record.add(VALUE, gson.toJsonTree(value));
        // The record goes into SharedPreferences as plain JSON text, unlike Hawk, which encrypts
        // each value (by default with Facebook Conceal) before storing it.
        return storage().edit().putString(key, record.toString()).commit();
    }

    /** Null when the key is absent or its record cannot be read back. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        checkKey(key);
        String raw = storage().getString(key, null);
        if (raw == null) return null;
        try {
            JsonObject record = JsonParser.parseString(raw).getAsJsonObject();
            return (T) gson.fromJson(record.get(VALUE), typeOf(record));
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + key + ": " + e);
            return null;
        }
    }

    public static <T> T get(String key, T defaultValue) {
        T value = get(key);
        return value == null ? defaultValue : value;
    }

    public static boolean delete(String key) {
        checkKey(key);
        return storage().edit().remove(key).commit();
    }

    private static SharedPreferences storage() {
        if (storage == null) {
            throw new IllegalStateException("Hawk is not built. Please call Hawk.init(context).build()");
        }
        return storage;
    }

    private static void checkKey(String key) {
        if (key == null) throw new NullPointerException("Key cannot be null");
    }

    private static JsonArray elementTypes(Object value) {
        JsonArray elements = new JsonArray();
        if (value instanceof Collection) {
            elements.add(firstClass(((Collection<?>) value)));
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            elements.add(firstClass(map.keySet()));
            elements.add(firstClass(map.values()));
        } else {
            return null;
        }
        return elements;
    }

    private static String firstClass(Collection<?> items) {
        for (Object item : items) {
            if (item != null) return item.getClass().getName();
        }
        return Object.class.getName();
    }

    private static Type typeOf(JsonObject record) throws ClassNotFoundException {
        Class<?> type = load(record.get(TYPE).getAsString());
        if (!record.has(ELEMENTS)) return type;
        JsonArray elements = record.getAsJsonArray(ELEMENTS);
        Type[] args = new Type[elements.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = load(elements.get(i).getAsString());
        }
        return TypeToken.getParameterized(constructible(type), args).getType();
    }

    /** Collections Gson cannot build (Arrays$ArrayList, unmodifiable views ...) come back as the plain kind. */
    private static Class<?> constructible(Class<?> type) {
        boolean ok = Modifier.isPublic(type.getModifiers()) && !Modifier.isAbstract(type.getModifiers());
        if (ok) {
            try {
                type.getConstructor();
                return type;
            } catch (NoSuchMethodException ignored) {
            }
        }
        if (List.class.isAssignableFrom(type)) return ArrayList.class;
        if (Set.class.isAssignableFrom(type)) return LinkedHashSet.class;
        if (Map.class.isAssignableFrom(type)) return LinkedHashMap.class;
        return ArrayList.class;
    }

    private static Class<?> load(String name) throws ClassNotFoundException {
        try {
            return Class.forName(name, false, Hawk.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            if (contextLoader == null) throw e;
            return Class.forName(name, false, contextLoader);
        }
    }
}
