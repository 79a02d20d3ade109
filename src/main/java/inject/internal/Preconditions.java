/*
 * Static null checks: requireSet throws IllegalStateException naming the class, while the other
 * two throw NullPointerException and otherwise return their argument unchanged.
 */
package inject.internal;

public final class Preconditions{
  public static <T> void requireSet(T instance, Class<T> classToBind) {
    if (instance == null) {
      throw new IllegalStateException(classToBind.getCanonicalName() + " must be set");
    }
  }

  public static <T> T checkNotNull(T reference){
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }

  public static <T> T checkNotNullWithMessage(final T reference, final String errorMessage) {
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
    return reference;
  }
}
