/*
 * Factory that always returns the single non-null instance fixed at creation; of rejects null with
 * a NullPointerException.
 */
package inject.internal;

public final class InstanceFactory<T> implements Factory<T> {
  private final T instance;

  private InstanceFactory(T instance) {
    this.instance = instance;
  }

  public static <T> Factory<T> of(T instance) {
    return new InstanceFactory<T>(Preconditions.checkNotNullWithMessage(instance, "instance cannot be null"));
  }

  @Override
  public T get() {
    return instance;
  }
}
