/*
 * Serializes Java values to JSON through an Android JsonWriter, and serves as both the
 * object-level and value-level context that encoders write into. writeValue picks a form by
 * runtime type in a fixed order: null, Number, arrays, Collection, Map, registered object encoder,
 * registered value encoder, Enum, then the fallback encoder. writeField writes a member name and
 * then delegates to writeValue. Encoders handed this instance call back into add, addLong,
 * addString and addBoolean, so nested objects recurse through the same writer. Both encoder maps
 * are looked up by exact runtime class, so a subclass does not pick up its superclass's registered
 * encoder.
 */
package app.json;

import encoding.EncodingException;
import encoding.FieldDescriptor;
import encoding.ObjectEncoder;
import encoding.ObjectEncoderContext;
import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class JsonValueWriter implements ObjectEncoderContext, ValueEncoderContext {
  /**
   * Maps a value's exact class to an ObjectEncoder; writeValue wraps that encoder's output in
   * beginObject/endObject.
   */
  public final Map objectEncoders;
  /**
   * Maps a value's exact class to a ValueEncoder, which writes a bare value at the current
   * position with no surrounding object.
   */
  public final Map valueEncoders;
  /**
   * Called for any non-null value that matches no earlier case in writeValue, always between
   * beginObject and endObject.
   */
  public final ObjectEncoder fallbackEncoder;
  public final JsonWriter writer;
  /**
   * When true, writeField drops a null-valued member entirely, name included; when false it writes
   * the name followed by JSON null.
   */
  public final boolean ignoreNulls;

  public final boolean active = true;

  public JsonValueWriter(
      BufferedWriter writer,
      HashMap objectEncoders,
      HashMap valueEncoders,
      MapEntryEncoder fallbackEncoder,
      boolean ignoreNulls) {
    // All output of this context goes through this one JsonWriter wrapping the supplied
    // BufferedWriter.
    this.writer = new JsonWriter(writer);
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
    this.ignoreNulls = ignoreNulls;
  }

  @Override
  public final ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException {
    // The member name comes from the descriptor, and null handling follows ignoreNulls exactly as
    // in writeField.
    return this.writeField(value, field.name);
  }

  @Override
  public final ValueEncoderContext addString(String value) throws IOException {
    this.ensureActive();
    this.writer.value(value);
    return this;
  }

  @Override
  public final ValueEncoderContext addBoolean(boolean value) throws IOException {
    this.ensureActive();
    this.writer.value(value);
    return this;
  }

  @Override
  public final ObjectEncoderContext addLong(FieldDescriptor field, long value) throws IOException {
    this.ensureActive();
    // Writes name and value directly without consulting ignoreNulls, since a primitive long cannot
    // be null.
    this.writer.name(field.name);
    this.ensureActive();
    this.writer.value(value);
    return this;
  }

  public final JsonValueWriter writeValue(Object value) throws IOException {
    if (value == null) {
      this.writer.nullValue();
      return this;
    } else if (value instanceof Number) {
      // Checked before the array case, so boxed Integer, Long, Double and similar go straight to
      // JsonWriter.value(Number).
      this.writer.value((Number) value);
      return this;
    } else if (value.getClass().isArray()) {
      if (value instanceof byte[]) {
        byte[] bytes = (byte[]) value;
        this.ensureActive();
        // A byte[] becomes one Base64 string, not an array of numbers. With NO_WRAP, the
        // string has no line breaks.
        this.writer.value(Base64.encodeToString(bytes, Base64.NO_WRAP));
        return this;
      }

      // Other arrays become a JSON array; each primitive element type needs its own cast because
      // int[], long[] and the like are not Object[].
      this.writer.beginArray();
      int arrayLength;
      int i;
      if (value instanceof int[]) {
        int[] intArray = (int[]) value;
        arrayLength = intArray.length;

        for (i = 0; i < arrayLength; ++i) {
          this.writer.value(intArray[i]);
        }
      } else if (value instanceof long[]) {
        long[] longArray = (long[]) value;
        arrayLength = longArray.length;

        for (i = 0; i < arrayLength; ++i) {
          long element = longArray[i];
          this.ensureActive();
          this.writer.value(element);
        }
      } else if (value instanceof double[]) {
        double[] doubleArray = (double[]) value;
        arrayLength = doubleArray.length;

        for (i = 0; i < arrayLength; ++i) {
          this.writer.value(doubleArray[i]);
        }
      } else if (value instanceof boolean[]) {
        boolean[] booleanArray = (boolean[]) value;
        arrayLength = booleanArray.length;

        for (i = 0; i < arrayLength; ++i) {
          this.writer.value(booleanArray[i]);
        }
      } else if (value instanceof Number[]) {
        Number[] numberArray = (Number[]) value;
        arrayLength = numberArray.length;

        for (i = 0; i < arrayLength; ++i) {
          // Number elements recurse through writeValue, so a null element becomes JSON null rather
          // than failing.
          this.writeValue(numberArray[i]);
        }
      } else {
        Object[] objectArray = (Object[]) value;
        arrayLength = objectArray.length;

        for (i = 0; i < arrayLength; ++i) {
          // Elements recurse, so nested arrays, maps and encoded objects inside an Object[] are
          // written the same way as top-level values.
          this.writeValue(objectArray[i]);
        }
      }

      this.writer.endArray();
      return this;
    } else if (value instanceof Collection) {
      Collection collection = (Collection) value;
      this.writer.beginArray();
      Iterator it = collection.iterator();

      // Elements are written in the collection's iteration order, each through writeValue.
      while (it.hasNext()) {
        Object element = it.next();
        this.writeValue(element);
      }

      this.writer.endArray();
      return this;
    } else {
      if (value instanceof Map) {
        // Becomes a JSON object with one member per entry in iteration order; for example a
        // one-entry map of "a" to 1 becomes {"a":1}.
        Map map = (Map) value;
        this.writer.beginObject();
        Iterator it = map.entrySet().iterator();

        while (it.hasNext()) {
          Map.Entry entry = (Map.Entry) it.next();
          Object key = entry.getKey();

          try {
            // The String cast throws for a non-String key, which is rethrown as EncodingException
            // naming the key and its class.
            this.writeField(entry.getValue(), (String) key);
          } catch (ClassCastException ex) {
            throw new EncodingException(String.format(
                "Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), ex);
          }
        }

        this.writer.endObject();
        return this;
      } else {
        // Registered object encoders win over value encoders registered for the same class; their
        // fields land inside a new JSON object.
        ObjectEncoder objectEncoder = (ObjectEncoder) this.objectEncoders.get(value.getClass());
        if (objectEncoder != null) {
          this.writer.beginObject();
          objectEncoder.encode(value, this);
          this.writer.endObject();
          return this;
        } else {
          ValueEncoder valueEncoder = (ValueEncoder) this.valueEncoders.get(value.getClass());
          if (valueEncoder != null) {
            valueEncoder.encode(value, this);
            return this;
          } else if (value instanceof Enum) {
            this.ensureActive();
            this.writer.value(((Enum) value).name());
            return this;
          } else {
            // With MapEntryEncoder type 0 as fallback, this throws EncodingException naming the
            // class; type 1 writes KEY and VALUE members instead.
            this.writer.beginObject();
            this.fallbackEncoder.encode(value, this);
            this.writer.endObject();
            return this;
          }
        }
      }
    }
  }

  /**
   * Writes one named member, so a JSON object must already be open on the writer, as
   * JsonWriter.name requires.
   */
  public final JsonValueWriter writeField(Object value, String name) throws IOException {
    if (this.ignoreNulls) {
      if (value == null) {
        return this;
      } else {
        this.ensureActive();
        this.writer.name(name);
        this.writeValue(value);
        return this;
      }
    } else {
      this.ensureActive();
      this.writer.name(name);
      if (value == null) {
        this.writer.nullValue();
        return this;
      } else {
        this.writeValue(value);
        return this;
      }
    }
  }

  public final void ensureActive() {
    if (!this.active) {
      throw new IllegalStateException(
          "Parent context used since this context was created. Cannot use this context anymore.");
    }
  }
}
