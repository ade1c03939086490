package galtarel;

/**
 * Tells whether reflection may be used on a class.
 */
interface ClassChecker {
    CheckResult check(Class cls);
}
