/*
 * Shared constants only: the private constructor blocks instances, and the two descriptors carry
 * the names key and value.
 */
package descriptors;

import encoding.FieldDescriptor;

/** The two fields of an encoded map entry. */
public final class MapEntryFields {
  public static final FieldDescriptor KEY = new FieldDescriptor("key");
  public static final FieldDescriptor VALUE = new FieldDescriptor("value");

  private MapEntryFields() {}
}
