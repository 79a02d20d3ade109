/*
 * Wraps a provider so that its value is computed at most once and then reused, using
 * double-checked locking on volatile fields.
 */
package inject.internal;

import javax.inject.Provider;

public final class DoubleCheck<T> implements Provider<T> {
  /**
   * A private sentinel that no provider can return, so even a null result counts as set and is
   * cached.
   */
  private static final Object UNINITIALIZED = new Object();

  private volatile Provider<T> provider;
  private volatile Object value = UNINITIALIZED;

  private DoubleCheck(Provider<T> provider) {
    this.provider = provider;
  }

  public static <P extends Provider<T>, T> Provider<T> wrap(P delegate) {
    Preconditions.checkNotNull(delegate);
    // Wrapping twice returns the same object instead of nesting a second lock.
    if (delegate instanceof DoubleCheck) {
      return delegate;
    }
    return new DoubleCheck<T>(delegate);
  }

  /**
   * If a nested get stored a different value while the provider was running, this throws.
   */
  public static Object checkReentrant(Object first, Object second) {
    if (first == UNINITIALIZED) {
      return second;
    }
    if (first != second) {
      throw new IllegalStateException("Scoped provider was invoked recursively returning "
              + "different results: " + first + " & " + second + ". This is likely due "
              + "to a circular dependency.");
    }
    return second;
  }

  /** Double-checked locking: the delegate is queried once, then released. */
  @Override
  @SuppressWarnings("unchecked")
  public T get() {
    Object local = value;
    if (local == UNINITIALIZED) {
      synchronized (this) {
        local = value;
        if (local == UNINITIALIZED) {
          local = provider.get();
          value = checkReentrant(value, local);
          // Dropping the delegate lets it be garbage collected once the value is cached.
          provider = null;
        }
      }
    }
    return (T) local;
  }
}
