package encoding;

/** Writes a value as the fields of an object that the caller has opened. */
public interface ObjectEncoder extends Encoder {}
