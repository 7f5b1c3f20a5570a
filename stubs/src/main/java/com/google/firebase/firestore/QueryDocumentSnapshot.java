// Stand-in for Firebase Firestore's QueryDocumentSnapshot (not served on Maven Central): getId() is the document key;
// toObject maps the document's fields onto a bean as Firestore does: by public setter (property name = setter name
// without "set", leading capitals lowered), else by the field of that name; unknown fields are ignored and a value
// of the wrong type throws.
package com.google.firebase.firestore;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public class QueryDocumentSnapshot {
    private final String id;
    final JsonObject data;

    QueryDocumentSnapshot(String id, JsonObject data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public <T> T toObject(Class<T> valueType) {
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<String, JsonElement> e : data.entrySet()) set(bean, e.getKey(), e.getValue());
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + valueType.getName() + ": " + e, e);
        }
    }

    private static void set(Object bean, String property, JsonElement value) throws ReflectiveOperationException {
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().startsWith("set") && m.getParameterTypes().length == 1 && !Modifier.isStatic(m.getModifiers())
                    && property.equals(propertyName(m.getName().substring(3)))) {
                m.invoke(bean, convert(value, m.getParameterTypes()[0], property));
                return;
            }
        }
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(property);
                if (Modifier.isStatic(f.getModifiers())) return;
                f.setAccessible(true);
                f.set(bean, convert(value, f.getType(), property));
                return;
            } catch (NoSuchFieldException ignored) {
            }
        }
    }

    private static String propertyName(String name) {
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    private static Object convert(JsonElement value, Class<?> type, String property) {
        if (value.isJsonNull() && !type.isPrimitive()) return null;
        if (value.isJsonPrimitive()) {
            JsonPrimitive p = value.getAsJsonPrimitive();
            if (type == String.class && p.isString()) return p.getAsString();
            if ((type == boolean.class || type == Boolean.class) && p.isBoolean()) return p.getAsBoolean();
            if (p.isNumber()) {
                // An int property takes intValue(), so in this stub a number outside the int range
                // wraps around silently, whereas Firestore throws a deserialization error saying
                // the value is out of 32-bit integer range.
                if (type == int.class || type == Integer.class) return p.getAsNumber().intValue();
                if (type == long.class || type == Long.class) return p.getAsNumber().longValue();
                if (type == float.class || type == Float.class) return p.getAsFloat();
                if (type == double.class || type == Double.class) return p.getAsDouble();
            }
        }
        // In this stub, lists, maps, nested objects and strings meant for enum properties all fail
        // here, whereas Firestore converts them into the matching property types.
        throw new RuntimeException("Could not deserialize object. Failed to convert " + value + " to " + type.getSimpleName()
                + " (found in field '" + property + "')");
    }
}
