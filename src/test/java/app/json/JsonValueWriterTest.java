/*
 * Checks JsonValueWriter's output by writing one value per call through a BufferedWriter into a
 * StringWriter and comparing whole strings. Every writer shares the encoder maps, which are keyed
 * by class: String and Boolean value encoders come from the instance initializer, and a test may
 * add object encoders. JUnit builds a fresh instance per test, so those additions don't carry
 * over.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import encoding.EncodingException;
import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class JsonValueWriterTest {
  enum Side { BUY }

  private final HashMap objectEncoders = new HashMap();
  private final HashMap valueEncoders = new HashMap();

  private String write(Object value, boolean ignoreNulls) throws IOException {
    StringWriter out = new StringWriter();
    JsonValueWriter writer = new JsonValueWriter(
        new BufferedWriter(out), objectEncoders, valueEncoders, new MapEntryEncoder(0), ignoreNulls);
    writer.writeValue(value);
    // Flushing pushes the buffered text into out; without it the string could be empty or cut
    // short.
    writer.writer.flush();
    return out.toString();
  }

  {
    valueEncoders.put(String.class,
        (ValueEncoder) (value, context) -> ((ValueEncoderContext) context).addString((String) value));
    valueEncoders.put(Boolean.class,
        (ValueEncoder) (value, context) -> ((ValueEncoderContext) context).addBoolean((Boolean) value));
  }

  @Test
  public void writesValuesThroughTheirRules() throws IOException {
    objectEncoders.put(SimpleEntry.class, new MapEntryEncoder(1));
    // LinkedHashMap keeps insertion order, which the expected string follows field by field.
    Map value = new LinkedHashMap();
    value.put("lots", 0.25);
    value.put("ids", new long[] {1, 2});
    value.put("tags", Arrays.asList("a", null));
    value.put("raw", new byte[60]);
    value.put("entry", new SimpleEntry("k", 1));
    value.put("side", Side.BUY);
    value.put("open", true);

    // The raw field shows a byte array written as a string: 60 bytes give 80 characters, four per
    // three bytes as in Base64, and zero bytes give 'A'.
    assertEquals("{\"lots\":0.25,\"ids\":[1,2],\"tags\":[\"a\",null],\"raw\":\"" + "A".repeat(80)
        + "\",\"entry\":{\"key\":\"k\",\"value\":1},\"side\":\"BUY\",\"open\":true}",
        write(value, false));
  }

  @Test
  public void nullFieldsAreDroppedOnlyWithIgnoreNulls() throws IOException {
    Map value = new LinkedHashMap();
    value.put("a", null);
    value.put("b", 1);
    assertEquals("{\"a\":null,\"b\":1}", write(value, false));
    // With ignoreNulls the null entry a is skipped, leaving no stray comma before b.
    assertEquals("{\"b\":1}", write(value, true));
  }

  @Test
  public void nonStringKeysAndUnknownTypesRaise() {
    Map numberKey = new HashMap();
    numberKey.put(1, "x");
    // An Integer key can't be a JSON object name, so the write is expected to fail rather than
    // convert it.
    assertThrows(EncodingException.class, () -> write(numberKey, false));
    EncodingException unknown = assertThrows(EncodingException.class, () -> write(new Object(), false));
    assertEquals("Couldn't find encoder for type java.lang.Object", unknown.getMessage());
  }
}
