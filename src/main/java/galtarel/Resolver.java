/*
 * Looks up the Value bound to a Key within a Context.
 */
package galtarel;

import galtarel.keys.Key;

/**
 * Gives the value bound to a key, or null.
 */
interface Resolver {
    Value resolve(Context context, Key key);
}
