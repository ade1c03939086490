package galtarel;

/** A tracked session that Expiry holds; nothing in the project makes one. */
interface Session {
}
