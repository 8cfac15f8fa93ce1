/*
 * Both methods return the context so field writes can chain; addLong takes a primitive long, so no
 * boxing.
 */
package encoding;

import java.io.IOException;

/** Takes the named fields of an object. */
public interface ObjectEncoderContext {

  ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException;

  ObjectEncoderContext addLong(FieldDescriptor field, long value) throws IOException;
}
