package inject.internal;

/**
 * Always returns the single instance it was built with.
 */
public final class InstanceFactory implements Factory {
  private final Object instance;

  private InstanceFactory(Object instance) {
    this.instance = instance;
  }

  /**
   * A null instance is rejected when the factory is built, not later when get() is called.
   */
  public static <T> Factory<T> of(T instance) {
    return new InstanceFactory(Preconditions.checkNotNullWithMessage(instance, "instance cannot be null"));
  }

  @Override
  public Object get() {
    return instance;
  }
}
