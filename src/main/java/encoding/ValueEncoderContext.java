/*
 * Each method returns the context so writes can chain, and either may throw IOException.
 */
package encoding;

import java.io.IOException;

/** Takes one bare value. */
public interface ValueEncoderContext {

  ValueEncoderContext addString(String value) throws IOException;

  ValueEncoderContext addBoolean(boolean value) throws IOException;
}
