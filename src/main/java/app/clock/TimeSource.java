package app.clock;

/** An object which has access to the current time. */
public interface TimeSource {

  /**
   * Returns the current time in milliseconds as seen by this source.
   */
  long nowMillis();
}
