package galtarel;

import galtarel.internal.Reflection;

class ReflectionPolicy
implements ExclusionPolicy {
    ReflectionPolicy() {
    }

    @Override
    public Decision check(Class clazz) {
        try {
            if (Reflection.isBlocked(clazz)) return Decision.BLOCK_ALL;
        } catch (RuntimeException runtimeException) {
            throw ReflectionPolicy.propagate(runtimeException);
        }
        return Decision.INDECISIVE;
    }

    private static RuntimeException propagate(RuntimeException runtimeException) {
        return runtimeException;
    }
}
