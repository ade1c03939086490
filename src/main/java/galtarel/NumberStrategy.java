package galtarel;

import com.google.gson.ToNumberStrategy;

/**
 * How an Object adapter reads a JSON number.
 */
interface NumberStrategy extends ToNumberStrategy {
}
