package galtarel.internal;

import com.google.gson.internal.ReflectionAccessFilterHelper;

/**
 * Whether reflection on a class is blocked: it is a Java platform class, as Gson tells.
 */
public final class Reflection {
    private Reflection() {
    }

    public static boolean isBlocked(Class<?> cls) {
        return ReflectionAccessFilterHelper.isJavaType(cls);
    }
}
