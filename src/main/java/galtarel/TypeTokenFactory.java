/*
 * Returns its one stored adapter only when asked for a token equal to the one it was built with,
 * and null for any other token.
 */
package galtarel;

import com.google.gson.reflect.TypeToken;

/**
 * Serves one adapter for exactly one type token.
 */
final class TypeTokenFactory implements AdapterFactory {
    private final TypeToken<?> token;
    private final TypeAdapter<?> adapter;

    TypeTokenFactory(TypeToken<?> token, TypeAdapter<?> adapter) {
        this.token = token;
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // The match is by token equality, not by assignability, so a subtype's token also gets
        // null; the unchecked cast holds because the tokens are equal.
        return typeToken.equals(token) ? (TypeAdapter<T>) adapter : null;
    }
}
