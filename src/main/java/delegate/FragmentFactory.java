/*
 * Declares the abstract factory that creates fragments by class name, plus a shared static cache
 * of loaded classes. Lookups go through loadCachedClass, which keys first by ClassLoader and then
 * by class name, so each name is loaded once per loader. isFragmentClass turns a missing class
 * into false, while loadFragmentClass turns it into Fragment.InstantiationException.
 */
package delegate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.collection.SimpleArrayMap;

public abstract class FragmentFactory {

  /**
   * Maps each ClassLoader to a map of class name to Class. Entries are never removed.
   */
  private static final SimpleArrayMap classCache = new SimpleArrayMap();

  @Nullable
  public abstract Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className);

  static boolean isFragmentClass(@NonNull ClassLoader classLoader, @NonNull String className) {
    try {
      return Fragment.class.isAssignableFrom(loadCachedClass(classLoader, className));
    } catch (ClassNotFoundException e) {
      // Class can't be found, assume we can't load it.
      return false;
    }
  }

  private static Class loadCachedClass(ClassLoader classLoader, String className)
      throws ClassNotFoundException {
    SimpleArrayMap classLoaderCache = (SimpleArrayMap) classCache.get(classLoader);
    if (classLoaderCache == null) {
      classLoaderCache = new SimpleArrayMap();
      classCache.put(classLoader, classLoaderCache);
    }

    Class clazz = (Class) classLoaderCache.get(className);
    if (clazz == null) {
      // With initialize set to false, static initializers do not run during the lookup. If forName
      // throws, nothing is cached and a later lookup tries again.
      clazz = Class.forName(className, false, classLoader);
      classLoaderCache.put(className, clazz);
    }

    return clazz;
  }

  /**
   * Returns the loaded class without checking that it extends Fragment; isFragmentClass is the
   * method that makes that check.
   */
  public static Class loadFragmentClass(
      @NonNull ClassLoader classLoader, @NonNull String className) {
    try {
      return loadCachedClass(classLoader, className);
    } catch (ClassNotFoundException e) {
      throw new Fragment.InstantiationException(
          "Unable to instantiate fragment " + className + ": make sure class" + " name exists",
          e);
    } catch (ClassCastException e) {
      throw new Fragment.InstantiationException(
          "Unable to instantiate fragment " + className + ": make sure class" + " is"
              + " a valid subclass of Fragment",
          e);
    }
  }
}
