/*
 * Declares abstract reflection lookups on a class: a support check, field names, a constructor,
 * and a method for a given field.
 */
package galtarel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection lookups on a class, implemented by subclasses.
 */
abstract class ReflectionAccess {

    private ReflectionAccess() {
    }

    abstract boolean isSupported(Class clazz);

    abstract String[] getFieldNames(Class clazz);

    abstract Constructor findConstructor(Class clazz);

    abstract public Method findMethod(Class clazz, Field field);

    /**
     * The token is unused, but it is the only way subclasses can reach the private constructor.
     */
    ReflectionAccess(ConstructorToken token) {
        this();
    }
}
