package galtarel;

import galtarel.internal.Reflection;

class ReflectionPolicy
implements ClassChecker {
    ReflectionPolicy() {
    }

    @Override
    public CheckResult check(Class clazz) {
        try {
            if (Reflection.isBlocked(clazz)) return CheckResult.BLOCK_ALL;
        } catch (RuntimeException runtimeException) {
            throw ReflectionPolicy.propagate(runtimeException);
        }
        return CheckResult.INDECISIVE;
    }

    private static RuntimeException propagate(RuntimeException runtimeException) {
        return runtimeException;
    }
}
