package galtarel.filter;

import com.google.gson.internal.ReflectionAccessFilterHelper;

/**
 * Matches a class of any platform (Java or Android), as Gson tells.
 */
public final class ClassFilter {
    private ClassFilter() {
    }

    public static boolean matches(Class<?> cls) {
        return ReflectionAccessFilterHelper.isAnyPlatformType(cls);
    }
}
