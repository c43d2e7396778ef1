/*
 * An unchecked exception type that adds no fields, messages or constructors.
 */
package app.cancel;

public class CancelledException extends RuntimeException {
}
