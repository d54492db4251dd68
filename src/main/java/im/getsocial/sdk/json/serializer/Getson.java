/*
 * Converts objects to org.json values and back by reflection. toJson recurses through values and
 * picks a conversion by runtime type; read, behind fromJson, recurses by the declared Java type,
 * so the element and key types of lists, sets and maps come from the field's generic type. Both
 * consult the static registries of custom converters before anything else, and both find fields
 * through keyedFields. Conversion failures surface as IllegalArgumentException.
 */
package im.getsocial.sdk.json.serializer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps objects to org.json values and back by reflection. An object becomes a JSON object of its
 * fields that carry {@link Key}, its superclasses' included; lists, sets and arrays become arrays,
 * maps objects, enums their names and dates seconds since the epoch. A class with a registered
 * serializer or deserializer is handed to it instead, at any depth.
 */
public final class Getson {

  public interface CustomSerializer<T> {
    Object serialize(T object);
  }

  public interface CustomDeserializer<T> {
    T deserialize(Object object);
  }

  /**
   * Keyed by exact class and open to registration from any thread; registering a class again
   * replaces its converter.
   */
  private static final Map<Class<?>, CustomSerializer<?>> serializers = new ConcurrentHashMap<>();
  private static final Map<Class<?>, CustomDeserializer<?>> deserializers = new ConcurrentHashMap<>();

  private Getson() {
  }

  public static <T> void registerCustomSerializer(Class<T> type, CustomSerializer<T> serializer) {
    serializers.put(type, serializer);
  }

  public static <T> void registerCustomDeserializer(Class<T> type, CustomDeserializer<T> deserializer) {
    deserializers.put(type, deserializer);
  }

  /** The JSON value of the object: null for null, JSON null for JSONObject.NULL and for a null in a map. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static Object toJson(Object object) {
    if (object == null) return null;
    // Superclasses are searched too, so a serializer for a base class also handles its subclasses;
    // interfaces are not looked at.
    for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
      final CustomSerializer serializer = serializers.get(type);
      if (serializer != null) return serializer.serialize(object);
    }
    if (object instanceof String || object instanceof Number || object instanceof Boolean
        || object instanceof JSONObject || object instanceof JSONArray || object == JSONObject.NULL) {
      return object;
    }
    if (object instanceof Enum) return ((Enum) object).name();
    if (object instanceof Character) return object.toString();
    // Milliseconds are dropped, e.g. a Date of 1500 ms is written as 1.
    if (object instanceof Date) return ((Date) object).getTime() / 1000;
    try {
      if (object instanceof Map) {
        final JSONObject json = new JSONObject();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
          // Keys become the string of their JSON value, e.g. an enum key gives its name and
          // Integer 5 gives "5"; a null value is written as JSON null so the key is kept.
          json.put(String.valueOf(toJson(entry.getKey())), entry.getValue() == null ? JSONObject.NULL : toJson(entry.getValue()));
        }
        return json;
      }
      // Lists and sets arrive here; only non-Iterable arrays reach the next case.
      if (object instanceof Iterable) {
        final JSONArray json = new JSONArray();
        for (Object item : (Iterable<?>) object) {
          json.put(toJson(item));
        }
        return json;
      }
      if (object.getClass().isArray()) {
        final JSONArray json = new JSONArray();
        // Array.get boxes each element, so primitive arrays such as int[] work too.
        for (int i = 0; i < java.lang.reflect.Array.getLength(object); i++) {
          json.put(toJson(java.lang.reflect.Array.get(object, i)));
        }
        return json;
      }
      // Anything else is written as an object of its keyed fields; a class with none becomes {}.
      final JSONObject json = new JSONObject();
      for (Field field : keyedFields(object.getClass())) {
        // A null value leaves the key out.
        json.put(field.getAnnotation(Key.class).value(), toJson(field.get(object)));
      }
      return json;
    } catch (JSONException | IllegalAccessException e) {
      // Checked failures, such as put refusing a NaN double, are rethrown unchecked with the class
      // name.
      throw new IllegalArgumentException("Can't write " + object.getClass().getName() + " as JSON", e);
    }
  }

  /**
   * A new object of the class with each keyed field that the JSON holds, converted to the field's
   * type. Keys the class doesn't name are ignored; absent keys leave the field as constructed.
   */
  @SuppressWarnings("unchecked")
  public static <T> T fromJson(JSONObject json, Class<T> type) {
    return (T) read(json, type);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object read(Object value, Type type) {
    // A type variable or wildcard falls back to Object, so the value keeps its JSON form.
    final Class<?> raw = type instanceof Class ? (Class<?>) type
        : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
    // JSON null becomes Java null before any custom deserializer, which therefore receives null
    // for it.
    if (value == JSONObject.NULL) value = null;
    final CustomDeserializer<?> deserializer = deserializers.get(raw);
    // Only the exact class is looked up here, unlike the superclass search in toJson.
    if (deserializer != null) return deserializer.deserialize(value);
    if (value == null) return null;
    if (raw == Object.class) {
      // Untyped values are rebuilt recursively: objects as LinkedHashMap, arrays as ArrayList,
      // other values as they are.
      return value instanceof JSONObject ? read(value, Map.class) : value instanceof JSONArray ? read(value, List.class) : value;
    }
    // Any JSON value is accepted as a string, e.g. the number 3 gives "3".
    if (raw == String.class) return value.toString();
    if (raw == boolean.class || raw == Boolean.class) {
      // Other values count as true only when their text is "true" in any case.
      return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
    }
    // Numbers given as strings are parsed with BigDecimal and truncated, e.g. "2.9" read as int
    // gives 2.
    if (raw == int.class || raw == Integer.class) return number(value).intValue();
    if (raw == long.class || raw == Long.class) return number(value).longValue();
    if (raw == double.class || raw == Double.class) return number(value).doubleValue();
    if (raw == float.class || raw == Float.class) return number(value).floatValue();
    // The value must match a constant's name exactly, else Enum.valueOf throws.
    if (raw.isEnum()) return Enum.valueOf((Class<Enum>) raw, value.toString());
    // Seconds back to milliseconds, e.g. 1 gives a Date of 1000 ms.
    if (raw == Date.class) return new Date(number(value).longValue() * 1000);
    try {
      if (raw.isArray()) {
        final JSONArray array = expect(JSONArray.class, value, type);
        final Object result = java.lang.reflect.Array.newInstance(raw.getComponentType(), array.length());
        for (int i = 0; i < array.length(); i++) {
          java.lang.reflect.Array.set(result, i, read(array.get(i), raw.getComponentType()));
        }
        return result;
      }
      if (Collection.class.isAssignableFrom(raw)) {
        final JSONArray array = expect(JSONArray.class, value, type);
        // Any Set type is filled as a LinkedHashSet and other collections as an ArrayList, both
        // keeping the JSON order.
        final Collection<Object> result = Set.class.isAssignableFrom(raw) ? new LinkedHashSet<>() : new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
          // The element type is the first type argument; a raw collection gets untyped elements.
          result.add(read(array.get(i), argument(type, 0)));
        }
        return result;
      }
      // Every remaining target needs a JSON object; anything else fails in expect.
      final JSONObject object = expect(JSONObject.class, value, type);
      if (Map.class.isAssignableFrom(raw)) {
        final Map<Object, Object> result = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
          final String key = keys.next();
          // Keys are converted to the declared key type, e.g. "5" becomes 5 for a Map<Integer,
          // String>.
          result.put(read(key, argument(type, 0)), read(object.get(key), argument(type, 1)));
        }
        return result;
      }
      // A no-argument constructor is required, private ones included; without one
      // NoSuchMethodException is wrapped below.
      final java.lang.reflect.Constructor<?> constructor = raw.getDeclaredConstructor();
      constructor.setAccessible(true);
      final Object result = constructor.newInstance();
      for (Field field : keyedFields(raw)) {
        final String key = field.getAnnotation(Key.class).value();
        if (!object.has(key)) continue;
        final Object fieldValue = read(object.get(key), field.getGenericType());
        // A JSON null leaves a primitive field at its default.
        if (fieldValue != null || !field.getType().isPrimitive()) field.set(result, fieldValue);
      }
      return result;
    } catch (JSONException | ReflectiveOperationException e) {
      throw new IllegalArgumentException("Can't read " + type.getTypeName() + " from " + value, e);
    }
  }

  private static Number number(Object value) {
    // Strings are parsed as numbers; a non-numeric one throws NumberFormatException.
    return value instanceof Number ? (Number) value : new BigDecimal(value.toString());
  }

  private static <J> J expect(Class<J> json, Object value, Type type) {
    if (!json.isInstance(value)) {
      // The message names the JSON type expected, the target type and the value received.
      throw new IllegalArgumentException("Expected " + json.getSimpleName() + " for " + type.getTypeName() + ", got " + value);
    }
    return json.cast(value);
  }

  private static Type argument(Type type, int index) {
    // A raw type gives Object, so its elements come back untyped.
    return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
  }

  private static List<Field> keyedFields(Class<?> type) {
    final List<Field> fields = new ArrayList<>();
    // Subclass fields come first; if a superclass field shares a key, toJson puts it later and its
    // value replaces the subclass's.
    for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        // Static fields are skipped even when they carry the annotation.
        if (field.isAnnotationPresent(Key.class) && !Modifier.isStatic(field.getModifiers())) {
          // Lets private fields be read and set.
          field.setAccessible(true);
          fields.add(field);
        }
      }
    }
    return fields;
  }
}
