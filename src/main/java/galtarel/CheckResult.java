package galtarel;

/**
 * A ClassChecker's answer: no say, or no reflection at all.
 */
enum CheckResult {
    INDECISIVE,
    BLOCK_ALL
}
