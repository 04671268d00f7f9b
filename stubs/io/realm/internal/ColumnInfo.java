package io.realm.internal;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Realm's ColumnInfo (see io.realm.Realm): the columns of one class, that is the
 * fields of its model class that are neither static nor transient, and its @PrimaryKey field. The
 * store reads, compares and copies objects through it.
 */
public class ColumnInfo {
    private final String className;
    private final Map<String, Field> columns = new LinkedHashMap<>();
    private Field primaryKey;

    public ColumnInfo(OsObjectSchemaInfo schemaInfo) {
        className = schemaInfo.getClassName();
        for (Class<?> c = schemaInfo.getModelClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                columns.put(field.getName(), field);
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    primaryKey = field;
                }
            }
        }
    }

    /** The column of that name; a query on a field the class lacks fails, as in Realm. */
    public Field column(String fieldName) {
        Field field = columns.get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + className + "'.");
        }
        return field;
    }

    /** The @PrimaryKey column, or null when the class has none. */
    public Field primaryKey() {
        return primaryKey;
    }

    public static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies every column of from into to, and returns to. */
    public <E> E copy(E from, E to) {
        for (Field field : columns.values()) {
            set(field, to, get(field, from));
        }
        return to;
    }

    /** Sets each column that json names on object, and returns object. */
    public <E> E fromJson(JSONObject json, E object) throws JSONException {
        for (Field field : columns.values()) {
            String name = field.getName();
            if (!json.has(name)) {
                continue;
            }
            Class<?> type = field.getType();
            Object value;
            if (json.isNull(name)) {
                value = null;
            } else if (type == int.class || type == Integer.class) {
                value = json.getInt(name);
            } else if (type == long.class || type == Long.class) {
                value = json.getLong(name);
            } else if (type == boolean.class || type == Boolean.class) {
                value = json.getBoolean(name);
            } else {
                value = json.getString(name);
            }
            set(field, object, value);
        }
        return object;
    }
}
