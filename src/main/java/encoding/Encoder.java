/*
 * Common base of ObjectEncoder and ValueEncoder; each implementation casts the untyped context
 * itself.
 */
package encoding;

import java.io.IOException;

/** Writes one value into the context that it is given. */
public interface Encoder {

  void encode(Object value, Object context) throws IOException;
}
