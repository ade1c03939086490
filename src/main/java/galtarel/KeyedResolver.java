/*
 * Binds one key to one value and resolves only that key, returning null for any other.
 */
package galtarel;

import galtarel.keys.Key;

class KeyedResolver
implements Resolver
{
    /*
     *  Fields
     */
    final Key key;

    final Value value;


    /*
     *  Constructors
     */
    KeyedResolver( Key key, Value value )
    {
        this.key = key;
        this.value = value;
    }

    
    /*
     *  API
     */
    @Override
    public Value resolve( Context context, Key key )
    {
        try
        {
            // The requested key's equals is called, so a null key throws; the context is ignored.
            return key.equals(this.key) ? value : null;
        }
        catch( RuntimeException re )
        {
            throw rethrow(re);
        }
    }

    private static RuntimeException rethrow( RuntimeException re )
    {
        return re;
    }
}
