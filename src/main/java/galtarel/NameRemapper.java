/*
 * Maps runtime names of classes, methods and fields to stored replacement names, and returns the
 * input whenever no mapping applies. Each public method turns its input into a lookup key: a
 * slash-form class name followed by separator-delimited member parts. lookupName hashes that key
 * with the shared digest, finds a masked entry in nameByDigest by the digest's value and unmasks
 * it with a second digest of the key plus salt, caching hits and misses. Method and field lookups
 * that miss on the owner retry under each supertype name in the order getSupertypes collects them.
 * Stored entries reach a table through addEntries, which parses strings that decodeEntry unpacks
 * from encodedTable.
 */
package galtarel;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

// Remaps renamed classes, fields and methods back to their original names
// so reflective/name-based lookups keep working at runtime.
public class NameRemapper {

    private static int lookupCount;

    // Appended to a lookup key before hashing it into the XOR key of a stored name.
    private static String salt;

    /**
     * Charset used to turn keys into bytes for both the lookup digest and the unmasking digest; a
     * stored entry is found only if its digest was computed from the same bytes.
     */
    private static String charsetName;

    /**
     * One instance serves every lookup and is reset before each use, so it is used only inside the
     * synchronized lookupName and the decryptWithDigest it calls. When it is null, all three
     * public methods return their input.
     */
    private static MessageDigest digest;

    // Digest of a lookup key (as BigInteger) -> stored name.
    private static ConcurrentHashMap nameByDigest;

    // Class -> name used for it in method keys.
    private static ConcurrentHashMap classNameTable;

    private static final boolean verbose = false;

    // Delimiter between the components of a lookup key
    // (class name, member name, parameter types, ...).
    private static String separator;

    // Lookup key -> resolved name, or "" when there is none.
    private static ConcurrentHashMap nameCache;

    // Class name -> list of its supertype names.
    private static ConcurrentHashMap supertypeCache;

    /**
     * Packed entry strings, indexed by the slot decodeEntry derives from its first argument;
     * registerDefaults asks for each of the 22 slots once.
     */
    private static final String[] encodedTable;

    /**
     * Per-slot cache for decodeEntry; null means the slot has not been decoded yet, and a filled
     * slot is returned without decoding again.
     */
    private static final String[] decodedTable;

    // This build packs no entries: the tables stay empty and no digest is set, so remapping is off
    // and every name passes through as given.
    static {
        // Both arrays need a slot for every index decodeEntry computes; the 22 calls in
        // registerDefaults map onto indices 0 through 21, for example -10228 ^ 0xFFFFD80F masked
        // to 16 bits gives 3.
        encodedTable = new String[22];
        decodedTable = new String[22];
    }

    /**
     * Maps a type name, bare or as a descriptor with array brackets and an L...; wrapper, and
     * rebuilds the same decoration around the replacement. Dotted and slashed names are both
     * accepted, and the result keeps the input's style; any failure, including an empty string,
     * falls back to the input.
     */
    public static String remapTypeName(String s) {
        // With no digest nothing can be looked up, so the input is returned untouched.
        if (digest == null)
            return s;

        String decoratedName;
        try {
            // Find the inner-most name by stripping the array decoration.
            int arrayDepth = s.lastIndexOf("[") + 1;
            // For "[[Lfoo.Bar;" the last '[' is at index 1, so arrayDepth is 2 and decoratedName
            // becomes "Lfoo.Bar;"; with no '[' arrayDepth is 0 and the whole string is kept.
            decoratedName = s.substring(arrayDepth);
            // A single character after array brackets is a primitive descriptor such as "[I",
            // which has no class name to map, so the input is returned as is.
            if (arrayDepth > 0 && decoratedName.length() == 1)
                return s;

            // Records whether an L...; wrapper was stripped so the same wrapper is put back around
            // the result; a bare "foo.Bar" stays unwrapped.
            boolean isReference = false;

            // Strip the leading L and trailing ; if a reference type.
            if (decoratedName.charAt(0) == 'L' &&
                    decoratedName.charAt(decoratedName.length() - 1) == ';') {
                isReference = true;
                decoratedName = decoratedName.substring(1,
                        decoratedName.length() - 1);
            }

            // Replace class name delimiters for lookup.
            boolean hasClassDelim =
                    decoratedName.indexOf('.') > -1 ? true : false;
            // Keys always use slash-separated names, so "foo.Bar" and "foo/Bar" reach the same
            // entry.
            String lookupKey = decoratedName;

            if (hasClassDelim)
                lookupKey = lookupKey.replace('.', '/');

            // A type key is the name plus one trailing separator, which keeps it apart from field
            // keys (owner, separator, name) and method keys (owner, separator, name, separator,
            // then each parameter name followed by a separator).
            String remappedType = lookupName(lookupKey + separator);

            // Did we not find a new type? Return the original string.
            if (remappedType == null)
                return s;

            // The replacement comes back with slashes; it is turned back to dots only when the
            // caller passed dots.
            if (hasClassDelim)
                remappedType = remappedType.replace('/', '.');

            StringBuilder sBuilder = new StringBuilder();
            // Rebuilds the decoration: for "[[Lfoo.Bar;" mapped to "a/b", the result is "[[La.b;".
            for (int i = 0; i < arrayDepth; i++)
                sBuilder.append('[');

            if (isReference)
                sBuilder.append('L');
            sBuilder.append(remappedType);
            if (isReference)
                sBuilder.append(';');

            return sBuilder.toString();

        } catch (Throwable t) {
            // Any runtime failure, such as charAt on an empty string, leaves the caller with its
            // own name.
            return s;
        }
    }

    /**
     * Maps a method name declared on or inherited by owner, telling overloads apart by parameter
     * types. Returns s when there is no digest, no owner or no entry, or when any step throws.
     */
    public static String remapMethodName(String s, Class owner, Class[] parameterTypes) {
        if (digest == null || owner == null)
            return s;

        try {
            // getName() gives dotted names (and "[L...;" for array classes), so dots become
            // slashes to match the key format.
            String clz = owner.getName().replace('.', '/');

            // Key suffix: separator, name, separator, then each parameter name followed by a
            // separator; run(int, String) gives separator + "run" + separator + "int" + separator
            // + "java/lang/String" + separator.
            StringBuilder mb = new StringBuilder();
            mb.append(separator);
            mb.append(s);
            mb.append(separator);
            // Null and empty parameterTypes give the same key, ending right after the name's
            // separator, so a no-arg method still differs from a field of the same name, whose key
            // has no trailing separator.
            if (parameterTypes != null && parameterTypes.length > 0) {
                for (int i = 0; i < parameterTypes.length; i++) {
                    // A null element in parameterTypes throws here and is caught below, returning
                    // s.
                    mb.append(lookupInnerTypeClassName(parameterTypes[i]));
                    mb.append(separator);
                }
            }
            // The suffix is built once and reused for the owner and then for every supertype.
            String keyIdAsString = mb.toString();

            // An entry under the owner's own name wins over anything inherited.
            String remappedMethod = lookupName(clz + keyIdAsString);
            if (remappedMethod != null)
                return remappedMethod;

            // Falls back to supertypes, superclass chain first, so a name declared on an ancestor
            // or interface still resolves.
            remappedMethod = lookupInHierarchy(owner, keyIdAsString);

            if (remappedMethod == null)
                return s;
            return remappedMethod;

        } catch (Throwable t) {
            return s;
        }
    }

    /**
     * Maps a field name on owner or any of its supertypes; the key is the slash-form class name, a
     * separator and the field name, with no trailing separator. Returns s when there is no digest,
     * no owner or no entry, or on any failure.
     */
    public static String remapFieldName(Class owner, String s) {
        if (digest == null || owner == null)
            return s;

        try {
            String clz = owner.getName().replace('.', '/');

            StringBuilder mb = new StringBuilder();
            mb.append(separator);
            mb.append(s);
            String keyIdAsString = mb.toString();

            // For owner foo.Bar and field x the key is "foo/Bar" + separator + "x".
            String remappedField = lookupName(clz + keyIdAsString);
            if (remappedField != null)
                return remappedField;

            // Inherited fields are found by repeating the same suffix under each supertype name.
            remappedField = lookupInHierarchy(owner, keyIdAsString);

            if (remappedField == null)
                return s;
            return remappedField;

        } catch (Throwable t) {
            return s;
        }
    }

    /**
     * Returns the decoded name for a full lookup key, or null when no entry exists. Both hits and
     * misses are cached under the undigested key. Lookups share one MessageDigest, so they run one at a time.
     */
    private static synchronized String lookupName(String combinedName) {
        // The cache is keyed by the plain key, so a repeat lookup skips both digests; a hit holds
        // the unmasked name and a miss holds the "" literal.
        String decodedName = (String) nameCache.get(combinedName);
        // Reached only for keys not yet in the cache.
        if (decodedName == null && decodedName != "") {
            // Clears any state left by an earlier use, since the one MessageDigest serves every
            // lookup.
            digest.reset();
            try {
                // The key is hashed as bytes in charsetName; table entries are keyed by digests of
                // these same bytes.
                digest.update(combinedName.getBytes(charsetName));
            } catch (UnsupportedEncodingException e) {
            }

            byte[] digestVal = digest.digest();
            // BigInteger(byte[]) reads the digest as a signed big-endian number, matching the
            // BigInteger keys addEntries parses from base 36, so a digest whose top bit is set is
            // stored as a negative value.
            BigInteger digAsString = new BigInteger(digestVal);
            decodedName = (String) nameByDigest.get(digAsString);
            if (decodedName != null) {
                // The stored name is masked; decryptWithDigest unmasks it with a digest of this
                // same key plus salt, so an entry is bound to the exact key that finds it.
                decodedName = decryptWithDigest(combinedName, decodedName);
                nameCache.put(combinedName, decodedName);
            } else {
                // Caching the "" literal for a miss means later misses on the same key cost one
                // map read.
                nameCache.put(combinedName, "");
            }
        }

        // Reference comparison finds the miss marker because it is the interned "" literal; a name
        // unmasked into a new empty String is a different reference and is returned as an empty
        // name.
        if (decodedName == "") {
            return null;
        }

        return decodedName;
    }

    /**
     * Unmasks remappedName by XOR with the digest of s + salt, one digest byte per character. It
     * uses the shared digest without its own lock and is called only from lookupName, which holds
     * the class lock.
     */
    private static String decryptWithDigest(String s, String remappedName) {
        digest.reset();
        byte[] digestBB = null;
        try {
            digestBB = (s + salt).getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {}

        digest.update(digestBB);
        byte[] ndigestVal = digest.digest();

        // Works on chars, so each character is unmasked on its own whatever its code point.
        char[] remappedNameBytes = remappedName.toCharArray();
        char[] newName = new char[remappedNameBytes.length];

        for (int i = 0;i < remappedNameBytes.length; i++) {
            char current = remappedNameBytes[i];
            byte digestKey;

            // Both branches pick the same byte: below n-1 it is byte i, and from n-1 on it is i %
            // n, which equals i at n-1. With an n-byte digest, character n wraps back to byte 0.
            if (i < ndigestVal.length-1)
                digestKey = ndigestVal[i];
            else
                digestKey = ndigestVal[i%ndigestVal.length];

            // Casting a negative byte to char sign-extends, so byte -128 becomes 0xFF80 and the
            // XOR flips the high bits of that character too; stored names read back only if they
            // were masked the same way.
            newName[i] = (char)(current ^ (char) digestKey);
        }

        return new String(newName);
    }

    /**
     * Tries the signature under each supertype name in getSupertypes order and returns the first
     * hit, or null when none match, including when the list is empty.
     */
    private static String lookupInHierarchy(Class owner, String signature) {
        // The list is cached and shared with later calls, so it is only read here.
        ArrayList hierarchy = getSupertypes(owner);
        int hierarchySize = hierarchy.size();
        for (int i = 0; i < hierarchySize; i++) {
            String superName = (String) hierarchy.get(i);
            String remappedName = lookupName(superName + signature);
            if (remappedName != null)
                return remappedName;
        }
        return null;
    }

    /**
     * Gives the name a parameter type takes in method keys: its classNameTable entry if one
     * exists, else getName() with slashes, so int gives "int" and String[] gives
     * "[Ljava/lang/String;".
     */
    private static String lookupInnerTypeClassName(Class type) {
        if (classNameTable.containsKey(type))
            return (String) classNameTable.get(type);
        return type.getName().replace('.', '/');
    }

    /** Returns a hierarchy of supertypes on this class, cached by class name. */
    private static ArrayList getSupertypes(Class clz) {
        // The cache is keyed by class name, so every later call for a class with that name reuses
        // the first list built.
        String cName = clz.getName();
        ArrayList result = (ArrayList) supertypeCache.get(cName);
        if (result != null) return result;
        result = new ArrayList();

        // A fresh excludes map per build keeps each supertype in the list once, even when an
        // interface is reached along several paths.
        getSupertypes(clz,result,new ConcurrentHashMap());
        // Two threads may both build the list for a new class; the later put replaces the earlier
        // one with an equal list.
        supertypeCache.put(cName, result);

        return result;
    }


    /** Collects all supertypes on to this list. */
    private static void getSupertypes(Class clz, ArrayList result,
                                      ConcurrentHashMap excludes) {
        // Walks depth first: the superclass is added and its own supertypes collected before this
        // class's interfaces. For class C extends B implements I, with B implementing J, the list
        // becomes B, java/lang/Object, J, I.
        Class sClass = clz.getSuperclass();
        // getSuperclass() is null for Object, interfaces and primitives, which ends that branch.
        if (sClass != null && !excludes.containsKey(sClass)) {
            result.add(getClassName(sClass));
            // Marked before recursing so a type reached again deeper in the walk is skipped.
            excludes.put(sClass,sClass);
            getSupertypes(sClass, result, excludes);
        }
        // Interfaces are taken in getInterfaces() order, which decides which of two matching
        // interfaces wins in lookupInHierarchy.
        Class[] ifArray = clz.getInterfaces();
        for (int i = 0; i < ifArray.length; i++) {
            Class uClass = ifArray[i];
            if (!excludes.containsKey(uClass)) {
                result.add(getClassName(uClass));
                excludes.put(uClass,uClass);
                getSupertypes(uClass, result, excludes);
            }
        }
    }

    /** Retrieves a useful class name. */
    private static String getClassName(Class t) {
        // Slash form, matching the owner part of every lookup key.
        return t.getName().replace('.', '/');
    }

    /**
     * Unmasks the packed string in one slot and caches the result. type picks the slot, slotIdtype
     * supplies the two starting key bytes, and the first character of the packed string picks an
     * offset subtracted from both.
     */
    private static String decodeEntry(int type, int slotIdtype) {
        // The XOR constant and the 16-bit mask bring the argument into the table range; -10240
        // gives 15 and -10225 gives 0.
        int idx = (type ^ 0xFFFFD80F) & 0xFFFF;
        // Decode the entry once and cache it.
        if (decodedTable[idx] == null) {
            // The packed string stays in encodedTable; decoding works on the char copy from
            // toCharArray.
            String sArrayE = encodedTable[idx];
            char[] sArray = sArrayE.toCharArray();

            // The first character selects the starting key offset.
            int eByte = 0;
            // Only the low byte of the raw first character counts, and a low byte of 0xFF falls to
            // default. The selector is read before decoding starts, and the loop below also
            // unmasks position 0, so the output is as long as the packed string.
            switch (sArray[eByte] & 0xFF) {
                case 0x00:;
                    eByte = 158;
                    break;
                case 0x01:;
                    eByte = 89;
                    break;
                case 0x02:;
                    eByte = 194;
                    break;
                case 0x03:;
                    eByte = 230;
                    break;
                case 0x04:;
                    eByte = 178;
                    break;
                case 0x05:;
                    eByte = 55;
                    break;
                case 0x06:;
                    eByte = 125;
                    break;
                case 0x07:;
                    eByte = 191;
                    break;
                case 0x08:;
                    eByte = 87;
                    break;
                case 0x09:;
                    eByte = 5;
                    break;
                case 0x0A:;
                    eByte = 78;
                    break;
                case 0x0B:;
                    eByte = 24;
                    break;
                case 0x0C:;
                    eByte = 189;
                    break;
                case 0x0D:;
                    eByte = 165;
                    break;
                case 0x0E:;
                    eByte = 248;
                    break;
                case 0x0F:;
                    eByte = 177;
                    break;
                case 0x10:;
                    eByte = 45;
                    break;
                case 0x11:;
                    eByte = 74;
                    break;
                case 0x12:;
                    eByte = 10;
                    break;
                case 0x13:;
                    eByte = 208;
                    break;
                case 0x14:;
                    eByte = 167;
                    break;
                case 0x15:;
                    eByte = 133;
                    break;
                case 0x16:;
                    eByte = 113;
                    break;
                case 0x17:;
                    eByte = 126;
                    break;
                case 0x18:;
                    eByte = 115;
                    break;
                case 0x19:;
                    eByte = 223;
                    break;
                case 0x1A:;
                    eByte = 145;
                    break;
                case 0x1B:;
                    eByte = 185;
                    break;
                case 0x1C:;
                    eByte = 97;
                    break;
                case 0x1D:;
                    eByte = 196;
                    break;
                case 0x1E:;
                    eByte = 137;
                    break;
                case 0x1F:;
                    eByte = 245;
                    break;
                case 0x20:;
                    eByte = 188;
                    break;
                case 0x21:;
                    eByte = 65;
                    break;
                case 0x22:;
                    eByte = 103;
                    break;
                case 0x23:;
                    eByte = 25;
                    break;
                case 0x24:;
                    eByte = 63;
                    break;
                case 0x25:;
                    eByte = 86;
                    break;
                case 0x26:;
                    eByte = 252;
                    break;
                case 0x27:;
                    eByte = 155;
                    break;
                case 0x28:;
                    eByte = 81;
                    break;
                case 0x29:;
                    eByte = 227;
                    break;
                case 0x2A:;
                    eByte = 221;
                    break;
                case 0x2B:;
                    eByte = 200;
                    break;
                case 0x2C:;
                    eByte = 213;
                    break;
                case 0x2D:;
                    eByte = 233;
                    break;
                case 0x2E:;
                    eByte = 118;
                    break;
                case 0x2F:;
                    eByte = 100;
                    break;
                case 0x30:;
                    eByte = 77;
                    break;
                case 0x31:;
                    eByte = 124;
                    break;
                case 0x32:;
                    eByte = 48;
                    break;
                case 0x33:;
                    eByte = 75;
                    break;
                case 0x34:;
                    eByte = 211;
                    break;
                case 0x35:;
                    eByte = 146;
                    break;
                case 0x36:;
                    eByte = 96;
                    break;
                case 0x37:;
                    eByte = 231;
                    break;
                case 0x38:;
                    eByte = 40;
                    break;
                case 0x39:;
                    eByte = 38;
                    break;
                case 0x3A:;
                    eByte = 6;
                    break;
                case 0x3B:;
                    eByte = 46;
                    break;
                case 0x3C:;
                    eByte = 149;
                    break;
                case 0x3D:;
                    eByte = 239;
                    break;
                case 0x3E:;
                    eByte = 218;
                    break;
                case 0x3F:;
                    eByte = 66;
                    break;
                case 0x40:;
                    eByte = 114;
                    break;
                case 0x41:;
                    eByte = 39;
                    break;
                case 0x42:;
                    eByte = 243;
                    break;
                case 0x43:;
                    eByte = 235;
                    break;
                case 0x44:;
                    eByte = 184;
                    break;
                case 0x45:;
                    eByte = 8;
                    break;
                case 0x46:;
                    eByte = 15;
                    break;
                case 0x47:;
                    eByte = 59;
                    break;
                case 0x48:;
                    eByte = 140;
                    break;
                case 0x49:;
                    eByte = 164;
                    break;
                case 0x4A:;
                    eByte = 172;
                    break;
                case 0x4B:;
                    eByte = 29;
                    break;
                case 0x4C:;
                    eByte = 147;
                    break;
                case 0x4D:;
                    eByte = 129;
                    break;
                case 0x4E:;
                    eByte = 34;
                    break;
                case 0x4F:;
                    eByte = 88;
                    break;
                case 0x50:;
                    eByte = 134;
                    break;
                case 0x51:;
                    eByte = 54;
                    break;
                case 0x52:;
                    eByte = 217;
                    break;
                case 0x53:;
                    eByte = 117;
                    break;
                case 0x54:;
                    eByte = 161;
                    break;
                case 0x55:;
                    eByte = 102;
                    break;
                case 0x56:;
                    eByte = 157;
                    break;
                case 0x57:;
                    eByte = 226;
                    break;
                case 0x58:;
                    eByte = 4;
                    break;
                case 0x59:;
                    eByte = 127;
                    break;
                case 0x5A:;
                    eByte = 199;
                    break;
                case 0x5B:;
                    eByte = 83;
                    break;
                case 0x5C:;
                    eByte = 85;
                    break;
                case 0x5D:;
                    eByte = 150;
                    break;
                case 0x5E:;
                    eByte = 44;
                    break;
                case 0x5F:;
                    eByte = 183;
                    break;
                case 0x60:;
                    eByte = 43;
                    break;
                case 0x61:;
                    eByte = 238;
                    break;
                case 0x62:;
                    eByte = 142;
                    break;
                case 0x63:;
                    eByte = 112;
                    break;
                case 0x64:;
                    eByte = 131;
                    break;
                case 0x65:;
                    eByte = 72;
                    break;
                case 0x66:;
                    eByte = 197;
                    break;
                case 0x67:;
                    eByte = 121;
                    break;
                case 0x68:;
                    eByte = 222;
                    break;
                case 0x69:;
                    eByte = 135;
                    break;
                case 0x6A:;
                    eByte = 71;
                    break;
                case 0x6B:;
                    eByte = 163;
                    break;
                case 0x6C:;
                    eByte = 202;
                    break;
                case 0x6D:;
                    eByte = 175;
                    break;
                case 0x6E:;
                    eByte = 93;
                    break;
                case 0x6F:;
                    eByte = 151;
                    break;
                case 0x70:;
                    eByte = 14;
                    break;
                case 0x71:;
                    eByte = 95;
                    break;
                case 0x72:;
                    eByte = 111;
                    break;
                case 0x73:;
                    eByte = 229;
                    break;
                case 0x74:;
                    eByte = 27;
                    break;
                case 0x75:;
                    eByte = 204;
                    break;
                case 0x76:;
                    eByte = 1;
                    break;
                case 0x77:;
                    eByte = 241;
                    break;
                case 0x78:;
                    eByte = 9;
                    break;
                case 0x79:;
                    eByte = 18;
                    break;
                case 0x7A:;
                    eByte = 207;
                    break;
                case 0x7B:;
                    eByte = 2;
                    break;
                case 0x7C:;
                    eByte = 186;
                    break;
                case 0x7D:;
                    eByte = 73;
                    break;
                case 0x7E:;
                    eByte = 193;
                    break;
                case 0x7F:;
                    eByte = 17;
                    break;
                case 0x80:;
                    eByte = 37;
                    break;
                case 0x81:;
                    eByte = 105;
                    break;
                case 0x82:;
                    eByte = 254;
                    break;
                case 0x83:;
                    eByte = 219;
                    break;
                case 0x84:;
                    eByte = 108;
                    break;
                case 0x85:;
                    eByte = 57;
                    break;
                case 0x86:;
                    eByte = 64;
                    break;
                case 0x87:;
                    eByte = 94;
                    break;
                case 0x88:;
                    eByte = 205;
                    break;
                case 0x89:;
                    eByte = 153;
                    break;
                case 0x8A:;
                    eByte = 206;
                    break;
                case 0x8B:;
                    eByte = 232;
                    break;
                case 0x8C:;
                    eByte = 33;
                    break;
                case 0x8D:;
                    eByte = 143;
                    break;
                case 0x8E:;
                    eByte = 3;
                    break;
                case 0x8F:;
                    eByte = 52;
                    break;
                case 0x90:;
                    eByte = 122;
                    break;
                case 0x91:;
                    eByte = 50;
                    break;
                case 0x92:;
                    eByte = 119;
                    break;
                case 0x93:;
                    eByte = 195;
                    break;
                case 0x94:;
                    eByte = 53;
                    break;
                case 0x95:;
                    eByte = 173;
                    break;
                case 0x96:;
                    eByte = 47;
                    break;
                case 0x97:;
                    eByte = 60;
                    break;
                case 0x98:;
                    eByte = 249;
                    break;
                case 0x99:;
                    eByte = 101;
                    break;
                case 0x9A:;
                    eByte = 28;
                    break;
                case 0x9B:;
                    eByte = 80;
                    break;
                case 0x9C:;
                    eByte = 179;
                    break;
                case 0x9D:;
                    eByte = 92;
                    break;
                case 0x9E:;
                    eByte = 242;
                    break;
                case 0x9F:;
                    eByte = 187;
                    break;
                case 0xA0:;
                    eByte = 107;
                    break;
                case 0xA1:;
                    eByte = 246;
                    break;
                case 0xA2:;
                    eByte = 11;
                    break;
                case 0xA3:;
                    eByte = 144;
                    break;
                case 0xA4:;
                    eByte = 84;
                    break;
                case 0xA5:;
                    eByte = 170;
                    break;
                case 0xA6:;
                    eByte = 22;
                    break;
                case 0xA7:;
                    eByte = 128;
                    break;
                case 0xA8:;
                    eByte = 99;
                    break;
                case 0xA9:;
                    eByte = 212;
                    break;
                case 0xAA:;
                    eByte = 220;
                    break;
                case 0xAB:;
                    eByte = 16;
                    break;
                case 0xAC:;
                    eByte = 79;
                    break;
                case 0xAD:;
                    eByte = 203;
                    break;
                case 0xAE:;
                    eByte = 225;
                    break;
                case 0xAF:;
                    eByte = 240;
                    break;
                case 0xB0:;
                    eByte = 216;
                    break;
                case 0xB1:;
                    eByte = 250;
                    break;
                case 0xB2:;
                    eByte = 61;
                    break;
                case 0xB3:;
                    eByte = 168;
                    break;
                case 0xB4:;
                    eByte = 42;
                    break;
                case 0xB5:;
                    eByte = 36;
                    break;
                case 0xB6:;
                    eByte = 49;
                    break;
                case 0xB7:;
                    eByte = 90;
                    break;
                case 0xB8:;
                    eByte = 69;
                    break;
                case 0xB9:;
                    eByte = 198;
                    break;
                case 0xBA:;
                    eByte = 201;
                    break;
                case 0xBB:;
                    eByte = 156;
                    break;
                case 0xBC:;
                    eByte = 32;
                    break;
                case 0xBD:;
                    eByte = 30;
                    break;
                case 0xBE:;
                    eByte = 120;
                    break;
                case 0xBF:;
                    eByte = 110;
                    break;
                case 0xC0:;
                    eByte = 171;
                    break;
                case 0xC1:;
                    eByte = 237;
                    break;
                case 0xC2:;
                    eByte = 209;
                    break;
                case 0xC3:;
                    eByte = 12;
                    break;
                case 0xC4:;
                    eByte = 106;
                    break;
                case 0xC5:;
                    eByte = 104;
                    break;
                case 0xC6:;
                    eByte = 123;
                    break;
                case 0xC7:;
                    eByte = 182;
                    break;
                case 0xC8:;
                    eByte = 7;
                    break;
                case 0xC9:;
                    eByte = 138;
                    break;
                case 0xCA:;
                    eByte = 67;
                    break;
                case 0xCB:;
                    eByte = 132;
                    break;
                case 0xCC:;
                    eByte = 166;
                    break;
                case 0xCD:;
                    eByte = 148;
                    break;
                case 0xCE:;
                    eByte = 41;
                    break;
                case 0xCF:;
                    eByte = 51;
                    break;
                case 0xD0:;
                    eByte = 23;
                    break;
                case 0xD1:;
                    eByte = 109;
                    break;
                case 0xD2:;
                    eByte = 68;
                    break;
                case 0xD3:;
                    eByte = 19;
                    break;
                case 0xD4:;
                    eByte = 21;
                    break;
                case 0xD5:;
                    eByte = 91;
                    break;
                case 0xD6:;
                    eByte = 116;
                    break;
                case 0xD7:;
                    eByte = 190;
                    break;
                case 0xD8:;
                    eByte = 20;
                    break;
                case 0xD9:;
                    eByte = 152;
                    break;
                case 0xDA:;
                    eByte = 98;
                    break;
                case 0xDB:;
                    eByte = 255;
                    break;
                case 0xDC:;
                    eByte = 174;
                    break;
                case 0xDD:;
                    eByte = 56;
                    break;
                case 0xDE:;
                    eByte = 26;
                    break;
                case 0xDF:;
                    eByte = 62;
                    break;
                case 0xE0:;
                    eByte = 169;
                    break;
                case 0xE1:;
                    eByte = 224;
                    break;
                case 0xE2:;
                    eByte = 236;
                    break;
                case 0xE3:;
                    eByte = 176;
                    break;
                case 0xE4:;
                    eByte = 192;
                    break;
                case 0xE5:;
                    eByte = 70;
                    break;
                case 0xE6:;
                    eByte = 76;
                    break;
                case 0xE7:;
                    eByte = 35;
                    break;
                case 0xE8:;
                    eByte = 31;
                    break;
                case 0xE9:;
                    eByte = 214;
                    break;
                case 0xEA:;
                    eByte = 228;
                    break;
                case 0xEB:;
                    eByte = 247;
                    break;
                case 0xEC:;
                    eByte = 82;
                    break;
                case 0xED:;
                    eByte = 215;
                    break;
                case 0xEE:;
                    eByte = 253;
                    break;
                case 0xEF:;
                    eByte = 180;
                    break;
                case 0xF0:;
                    eByte = 234;
                    break;
                case 0xF1:;
                    eByte = 244;
                    break;
                case 0xF2:;
                    eByte = 160;
                    break;
                case 0xF3:;
                    eByte = 154;
                    break;
                case 0xF4:;
                    eByte = 58;
                    break;
                case 0xF5:;
                    eByte = 251;
                    break;
                case 0xF6:;
                    eByte = 162;
                    break;
                case 0xF7:;
                    eByte = 13;
                    break;
                case 0xF8:;
                    eByte = 0;
                    break;
                case 0xF9:;
                    eByte = 159;
                    break;
                case 0xFA:;
                    eByte = 130;
                    break;
                case 0xFB:;
                    eByte = 141;
                    break;
                case 0xFC:;
                    eByte = 181;
                    break;
                case 0xFD:;
                    eByte = 139;
                    break;
                case 0xFE:;
                    eByte = 136;
                    break;
                default:;
                    eByte = 210;
            }

            // Low key byte: the low byte of slotIdtype minus the offset, wrapped into 0..255. With
            // slotIdtype 24 and a first character of 0 (offset 158), 24 - 158 = -134 becomes 122.
            int byteA = (slotIdtype & 0xFF) - eByte;
            if (byteA < 0)
                byteA = byteA + 256;

            // High key byte from bits 8 to 15; for 24 that is 0, giving 98 with offset 158. For
            // -27092 the low 16 bits are 0x962C, so the two bytes before the offset are 44 and
            // 150.
            int byteB = ((slotIdtype & 0xFFFF) >>> 8) - eByte;
            if (byteB < 0)
                byteB = byteB + 256;

            // Even and odd positions use separate rolling keys.
            for (int i = 0; i < sArray.length; i++) {
                // Even positions use byteA and odd ones byteB, so the two interleaved halves of
                // the string unmask independently.
                if ((i % 2) == 0) {
                    sArray[i] = (char) (sArray[i] ^ byteA);
                    // With byteA in 0..255 this is an 8-bit rotate right by 3 once masked below:
                    // 122 (0111 1010) becomes 79 (0100 1111).
                    byteA = (byteA >>> 3) | (byteA << 5);
                    // The next key mixes in the character just unmasked, so each position depends
                    // on every earlier one of the same parity; changing one packed character
                    // alters all later ones of that parity.
                    byteA = (byteA ^ sArray[i]) & 0xFF;
                } else {
                    sArray[i] = (char) (sArray[i] ^ byteB);
                    byteB = (byteB >>> 3) | (byteB << 5);
                    byteB = (byteB ^ sArray[i]) & 0xFF;
                }
            }

            // Interned, so equal decoded strings share one instance; the slot is filled only after
            // the whole string is decoded.
            decodedTable[idx] = (new String(sArray)).intern();
        }

        return decodedTable[idx];
    }

    /**
     * Feeds table the entries of all 22 slots, one decodeEntry call per slot in a fixed order;
     * where two slots carry the same digest, the later call's name wins, since put replaces.
     */
    private static void registerDefaults(ConcurrentHashMap table) {
        addEntries(table, decodeEntry(-10228, 18038));
        addEntries(table, decodeEntry(-10214, 19174));
        addEntries(table, decodeEntry(-10240, 24));
        addEntries(table, decodeEntry(-10210, -27092));
        addEntries(table, decodeEntry(-10230, -12949));
        addEntries(table, decodeEntry(-10235, 28593));
        addEntries(table, decodeEntry(-10236, -20150));
        addEntries(table, decodeEntry(-10237, 1531));
        addEntries(table, decodeEntry(-10212, -6395));
        addEntries(table, decodeEntry(-10239, 22209));
        addEntries(table, decodeEntry(-10231, -18278));
        addEntries(table, decodeEntry(-10229, 993));
        addEntries(table, decodeEntry(-10238, 18729));
        addEntries(table, decodeEntry(-10209, 3021));
        addEntries(table, decodeEntry(-10234, -29060));
        addEntries(table, decodeEntry(-10211, -8764));
        addEntries(table, decodeEntry(-10233, -29879));
        addEntries(table, decodeEntry(-10213, -2450));
        addEntries(table, decodeEntry(-10232, 19855));
        addEntries(table, decodeEntry(-10226, 30048));
        addEntries(table, decodeEntry(-10227, -5070));
        addEntries(table, decodeEntry(-10225, 26487));
    }

    private static void registerSecondBatch(ConcurrentHashMap table) {
    }
    private static void registerThirdBatch(ConcurrentHashMap table) {
    }
    private static void registerFourthBatch(ConcurrentHashMap table) {
    }
    private static void registerFifthBatch(ConcurrentHashMap table) {
    }
    private static void registerSixthBatch(ConcurrentHashMap table) {
    }
    private static void registerSeventhBatch(ConcurrentHashMap table) {
    }
    private static void registerEighthBatch(ConcurrentHashMap table) {
    }
    private static void registerNinthBatch(ConcurrentHashMap table) {
    }
    private static void registerTenthBatch(ConcurrentHashMap table) {
    }
    private static void registerEleventhBatch(ConcurrentHashMap table) {
    }

    // Entries are length-prefixed pairs: a name, then its digest in base 36.
    private static void addEntries(ConcurrentHashMap table, String entries) {
        // Reads pairs until the pointer reaches the end; the do-while reads the first length
        // before any check, so entries must not be empty.
        int sLen = entries.length();

        int ptr = 0;
        do {
            char ch = entries.charAt(ptr++);
            String name = entries.substring(ptr, ptr + ch);
            ptr = ptr + name.length();
            ch = entries.charAt(ptr++);
            String digAsString = entries.substring(ptr, ptr + ch);
            ptr = ptr + digAsString.length();
            // Base-36 text is parsed into the same signed BigInteger that lookupName builds from a
            // raw digest; "zz" is 35 * 36 + 35 = 1295, and a leading '-' gives a negative key.
            BigInteger digest = new BigInteger(digAsString, 36);
            // A repeated digest replaces the earlier name.
            table.put(digest, name);

        } while (ptr < sLen);
    }
}
