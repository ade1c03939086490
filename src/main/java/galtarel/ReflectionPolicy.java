/*
 * Gson reflection access filter that refuses reflective access to platform types and leaves every
 * other class to later filters or to the default.
 */
package galtarel;

import com.google.gson.ReflectionAccessFilter;
import com.google.gson.internal.ReflectionAccessFilterHelper;

class ReflectionPolicy
implements ReflectionAccessFilter {
    ReflectionPolicy() {
    }

    @Override
    public FilterResult check(Class clazz) {
        try {
            if (ReflectionAccessFilterHelper.isJavaType(clazz)) return FilterResult.BLOCK_ALL;
        } catch (RuntimeException runtimeException) {
            throw ReflectionPolicy.propagate(runtimeException);
        }
        // INDECISIVE passes the decision on rather than allowing access outright.
        return FilterResult.INDECISIVE;
    }

    private static RuntimeException propagate(RuntimeException runtimeException) {
        return runtimeException;
    }
}
