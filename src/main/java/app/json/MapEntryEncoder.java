/*
 * Encodes values for JsonValueWriter in one of two modes fixed at construction. Type 1 casts the
 * value to Map.Entry and writes two members, KEY then VALUE, through the context's add, so null
 * handling follows that context's ignoreNulls setting. Type 0 and any other number reject the
 * value by throwing EncodingException with its canonical class name.
 */
package app.json;

import descriptors.MapEntryFields;
import encoding.EncodingException;
import encoding.ObjectEncoder;
import encoding.ObjectEncoderContext;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements ObjectEncoder {

  // 0: fallback for types without a registered encoder, 1: map entries
  public final int type;

  public MapEntryEncoder(int type) {
    this.type = type;
  }

  @Override
  public final void encode(Object value, Object context) throws IOException {
    switch (this.type) {
      case 0:
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
      case 1:
        Map.Entry entry = (Map.Entry) value;
        ObjectEncoderContext valueWriter = (ObjectEncoderContext) context;
        valueWriter.add(MapEntryFields.KEY, entry.getKey());
        valueWriter.add(MapEntryFields.VALUE, entry.getValue());
        break;
      default:
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
  }
}
