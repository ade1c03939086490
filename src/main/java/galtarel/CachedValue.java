package galtarel;

/** A value kept in the data store. */
public interface CachedValue {
}
