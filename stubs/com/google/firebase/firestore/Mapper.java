// Stand-in for Firebase Firestore (not served here): maps objects to stored values and back by bean property names (getters, setters, fields, @PropertyName, @Exclude, @ServerTimestamp).
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts app objects to stored values through toStore and beanToMap, and stored values back to
 * Java types through convert, toObject and setProperty, walking public getters, setters and fields
 * up the class chain.
 */
final class Mapper {
    private Mapper() {
    }

    /** an app value -> a stored value (FieldValue sentinels are kept for the store to resolve) */
    static Object toStore(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof Long || o instanceof Double
                || o instanceof Timestamp || o instanceof DocumentReference || o instanceof FieldValue) return o;
        // Short and Byte become long here, and a Character below becomes a String, while the
        // Firestore SDK rejects both of these types with an error.
        if (o instanceof Integer || o instanceof Short || o instanceof Byte) return ((Number) o).longValue();
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof Character) return o.toString();
        if (o instanceof Date) return new Timestamp((Date) o);
        if (o instanceof Enum) return ((Enum<?>) o).name();
        // Keys that are not strings are turned into strings with String.valueOf, whereas the
        // Firestore SDK throws on maps with keys that are not strings.
        if (o instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) map.put(String.valueOf(e.getKey()), toStore(e.getValue()));
            return map;
        }
        if (o instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) o) list.add(toStore(item));
            return list;
        }
        // Java arrays become lists in this stub; the Firestore SDK refuses to serialize arrays and
        // asks for lists instead.
        if (o.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(o); i++) list.add(toStore(Array.get(o, i)));
            return list;
        }
        return beanToMap(o);
    }

    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                String property = getterProperty(m);
                if (property == null || !Modifier.isPublic(m.getModifiers()) || excluded(c, property, m)) continue;
                String key = m.isAnnotationPresent(PropertyName.class) ? m.getAnnotation(PropertyName.class).value() : property;
                if (map.containsKey(key)) continue;
                try {
                    m.setAccessible(true);
                    map.put(key, storedProperty(m.invoke(bean), m.isAnnotationPresent(ServerTimestamp.class) || serverTimestampField(c, property)));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not read property " + property + " of " + c.getName(), e);
                }
            }
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Exclude.class)) continue;
                String key = f.isAnnotationPresent(PropertyName.class) ? f.getAnnotation(PropertyName.class).value() : f.getName();
                if (map.containsKey(key)) continue;
                try {
                    map.put(key, storedProperty(f.get(bean), f.isAnnotationPresent(ServerTimestamp.class)));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return map;
    }

    private static Object storedProperty(Object value, boolean serverTimestamp) {
        return value == null && serverTimestamp ? FieldValue.serverTimestamp() : toStore(value);
    }

    private static String getterProperty(Method m) {
        if (m.getParameterCount() != 0 || m.getReturnType() == void.class || Modifier.isStatic(m.getModifiers()) || m.isSynthetic()) return null;
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3 && !n.equals("getClass")) return decapitalize(n.substring(3));
        if (n.startsWith("is") && n.length() > 2 && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) return decapitalize(n.substring(2));
        return null;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private static Field field(Class<?> c, String property) {
        for (String name : new String[]{property, "is" + Character.toUpperCase(property.charAt(0)) + property.substring(1)}) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static boolean serverTimestampField(Class<?> c, String property) {
        Field f = field(c, property);
        return f != null && f.isAnnotationPresent(ServerTimestamp.class);
    }

    /** @Exclude on the member itself or on the field, getter or setter of the same property */
    private static boolean excluded(Class<?> c, String property, java.lang.reflect.AnnotatedElement member) {
        if (member.isAnnotationPresent(Exclude.class)) return true;
        Field f = field(c, property);
        if (f != null && f.isAnnotationPresent(Exclude.class)) return true;
        String cap = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method m : c.getDeclaredMethods()) {
            String n = m.getName();
            if ((n.equals("get" + cap) || n.equals("is" + cap) || n.equals("set" + cap) || n.equals(property)) && m.isAnnotationPresent(Exclude.class)) return true;
        }
        return false;
    }

    /** a deep copy of a stored value, in the form the API hands out (HashMap, ArrayList) */
    static Object copy(Object o) {
        if (o instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) map.put((String) e.getKey(), copy(e.getValue()));
            return map;
        }
        if (o instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) o) list.add(copy(item));
            return list;
        }
        return o;
    }

    /** a stored value -> the Java type asked for */
    static Object convert(Object value, Type type) {
        Class<?> raw = rawClass(type);
        if (value == null) return null;
        if (raw == Object.class) return copy(value);
        if (raw.isInstance(value) && !(value instanceof Map) && !(value instanceof List)) return value;
        if (value instanceof Number) {
            Number n = (Number) value;
            // A long or double beyond the int range wraps here, e.g. 3000000000L gives
            // -1294967296, while the Firestore SDK throws for values outside the 32-bit range.
            if (raw == int.class || raw == Integer.class) return n.intValue();
            if (raw == long.class || raw == Long.class) return n.longValue();
            if (raw == double.class || raw == Double.class) return n.doubleValue();
            if (raw == float.class || raw == Float.class) return n.floatValue();
            // Short and byte targets are filled by narrowing here, whereas the Firestore SDK does
            // not deserialize to those types.
            if (raw == short.class || raw == Short.class) return n.shortValue();
            if (raw == byte.class || raw == Byte.class) return n.byteValue();
            // Numbers also turn into strings here, e.g. 5L gives "5", while the Firestore SDK
            // throws when a number meets a String property.
            if (raw == String.class) return n.toString();
        }
        if (value instanceof Boolean && raw == boolean.class) return value;
        if (value instanceof Timestamp && raw == Date.class) return ((Timestamp) value).toDate();
        if (value instanceof String && raw.isEnum()) return Enum.valueOf((Class) raw, (String) value);
        // Array targets are filled here as well, while the Firestore SDK refuses to convert to
        // arrays.
        if (value instanceof List && (Collection.class.isAssignableFrom(raw) || raw.isArray())) {
            Type itemType = raw.isArray() ? raw.getComponentType() : typeArgument(type, 0);
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(convert(item, itemType));
            if (raw.isArray()) {
                Object array = Array.newInstance(raw.getComponentType(), list.size());
                for (int i = 0; i < list.size(); i++) Array.set(array, i, list.get(i));
                return array;
            }
            return list;
        }
        if (value instanceof Map) {
            Map<String, Object> data = (Map<String, Object>) value;
            if (Map.class.isAssignableFrom(raw)) {
                Type valueType = typeArgument(type, 1);
                Map<String, Object> map = raw.isAssignableFrom(HashMap.class) ? new HashMap<>() : new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : data.entrySet()) map.put(e.getKey(), convert(e.getValue(), valueType));
                return map;
            }
            return toObject(data, raw);
        }
        throw new RuntimeException("Could not convert a value of type " + value.getClass().getName() + " to " + raw.getName());
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        if (type instanceof WildcardType) return rawClass(((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof GenericArrayType) return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof WildcardType) return typeArgument(((WildcardType) type).getUpperBounds()[0], index);
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) return args[index];
        }
        return Object.class;
    }

    /** a document's fields -> a new instance; fields without a matching property are skipped */
    static <T> T toObject(Map<String, Object> data, Class<T> cls) {
        if (cls.isAssignableFrom(HashMap.class)) return (T) copy(data);
        T bean;
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Class " + cls.getName() + " does not define a no-argument constructor", e);
        }
        for (Map.Entry<String, Object> e : data.entrySet()) setProperty(bean, e.getKey(), e.getValue());
        return bean;
    }

    private static void setProperty(Object bean, String key, Object value) {
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                String n = m.getName();
                if (m.getParameterCount() != 1 || !n.startsWith("set") || n.length() < 4 || Modifier.isStatic(m.getModifiers()) || m.isSynthetic()) continue;
                String property = decapitalize(n.substring(3));
                String name = m.isAnnotationPresent(PropertyName.class) ? m.getAnnotation(PropertyName.class).value() : property;
                if (!name.equals(key) || excluded(c, property, m)) continue;
                Object converted = convert(value, m.getGenericParameterTypes()[0]);
                if (converted == null && m.getParameterTypes()[0].isPrimitive()) return;
                try {
                    m.setAccessible(true);
                    m.invoke(bean, converted);
                    return;
                } catch (ReflectiveOperationException ex) {
                    if (converted != null) throw new RuntimeException("Could not set " + key + " on " + c.getName(), ex);
                }
            }
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                if (!key.equals(fieldKey(c, f)) || excluded(c, f.getName(), f)) continue;
                Object converted = convert(value, f.getGenericType());
                if (converted == null && f.getType().isPrimitive()) return;
                try {
                    f.setAccessible(true);
                    f.set(bean, converted);
                    return;
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
    }

    /** a field's key: its own @PropertyName, else that of its getter (a Kotlin val), else its name */
    private static String fieldKey(Class<?> c, Field f) {
        if (f.isAnnotationPresent(PropertyName.class)) return f.getAnnotation(PropertyName.class).value();
        String cap = Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
        for (Method m : c.getDeclaredMethods()) {
            if (m.getParameterCount() == 0 && (m.getName().equals("get" + cap) || m.getName().equals(f.getName())) && m.isAnnotationPresent(PropertyName.class)) {
                return m.getAnnotation(PropertyName.class).value();
            }
        }
        return f.getName();
    }
}
