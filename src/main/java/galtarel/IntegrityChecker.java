/*
 * Checks at runtime that the plugin still looks as expected, and disables it when a periodic check
 * fails. The constructor hashes the plugin description, draws random seeds, records a baseline
 * hash for one plugin method and runs Verifier.verify. runIntegrityChecks then runs the
 * description, class loader, environment, method signature, fingerprint and counter checks in that
 * order, stops at the first failure, and draws fresh seeds only after all of them pass. Expected
 * names, limits and constants come from decodeString, decodeInt and decodeLong, which read tables
 * built once by the static initializer and cache each result. The volatile enabled flag is shared
 * by every path and stops further checks once it is cleared.
 */
package galtarel;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.bukkit.plugin.Plugin;

/**
 * Runs runtime integrity checks on the plugin.
 * Includes plugin description checks, class loader verification, environment checks,
 * method signature verification, state fingerprint checks and counter checks.
 */
public class IntegrityChecker {
    /**
     * Plugin under inspection; the constructor reads its description at once, and a failure there
     * leaves a 32-byte zero hash.
     */
    private final Plugin plugin;
    /**
     * Taken once in the constructor; checkCounters requires it to be 32 bytes long, and
     * fingerprintD only tests whether it is null.
     */
    private final byte[] pluginHash;
    /**
     * Cleared by disable() or by the periodic task after a failed run; while false,
     * runIntegrityChecks returns false at once. Volatile, so a change made on one thread is seen
     * on the scheduler's thread.
     */
    private volatile boolean enabled = true;
    /**
     * Must be created before seedCounter, generateRandomSalt and resetSeeds, which all draw from
     * it.
     */
    private final SecureRandom random;
    /**
     * Counts runIntegrityChecks calls that got past the enabled test, failed ones included; it
     * feeds the time fingerprints and is bounded in checkCounters.
     */
    private final AtomicLong checkCounter;
    /**
     * XORed into every int fingerprint and equal on both sides of each pair, so it drops out of
     * the comparisons but changes each result after resetSeeds.
     */
    private final AtomicInteger seedCounter;
    /**
     * Baseline hashes keyed by a decoded method name; filled at most once, by
     * registerMethodSignature. An absent entry means no baseline, and both method checks then skip
     * the comparison.
     */
    private final ConcurrentHashMap<String, Long> methodSignatureHashes;
    /**
     * Only checked for presence and a length of 32 in checkCounters.
     */
    private final byte[] randomSalt;

    // Seeds used in state fingerprints (re-randomized after every passing check)
    private volatile int seedA, seedB;
    /**
     * Set only in resetSeeds; both time fingerprints read it, so it holds the moment of
     * construction or of the last full pass.
     */
    private volatile long lastTickMillis;

    /**
     * Takes the plugin hash first, which needs only the plugin, then creates the random source
     * before every step that draws from it.
     */
    public IntegrityChecker(Plugin plugin) {
        this.plugin = plugin;
        this.pluginHash = computePluginHash();
        String bootToken = Sentinel.token();
        this.random = new SecureRandom();
        this.checkCounter = new AtomicLong(0);
        // Starting value only; resetSeeds replaces it before the constructor returns.
        this.seedCounter = new AtomicInteger(random.nextInt());
        this.methodSignatureHashes = new ConcurrentHashMap<>();
        this.randomSalt = generateRandomSalt();
        resetSeeds();
        // Must follow the creation of methodSignatureHashes; if the lookup or hashing fails, no
        // baseline is stored.
        registerMethodSignature();
        // Runs last, after every field is set; only a false result leads to Sentinel.fail.
        boolean ok = Verifier.verify();
        if (!ok) {
            Sentinel.fail("");
        }
    }

    /**
     * Runs all integrity checks, including the state fingerprint verification.
     * @return true if all checks pass
     */
    public boolean runIntegrityChecks() {
        String opToken = Sentinel.token();
        // The counter is not bumped on this path, so checkCounter counts only runs that reached
        // the checks.
        if (!enabled) return false;

        try {
            // Incremented before any check so the time fingerprints and checkCounters see this
            // run; a failed run still counts toward the limit.
            checkCounter.incrementAndGet();
            boolean descOk = checkPluginDescription();
            if (!descOk) return false;

            boolean classLoaderOk = checkPluginClassLoader();
            if (!classLoaderOk) return false;

            boolean envOk = checkEnvironment();
            if (!envOk) return false;

            boolean methodOk = checkMethodSignature();
            if (!methodOk) return false;

            // Reached only when every earlier check passed; the fingerprints use the seeds drawn
            // at construction or at the last full pass, since a failed run leaves them unchanged.
            boolean stateOk = verifyStateFingerprints();
            if (!stateOk) return false;

            boolean counterOk = checkCounters();
            if (!counterOk) return false;

            // All checks passed - reset seeds for future checks
            resetSeeds();
            return true;
        } catch (Exception e) {
            // Any Exception from a check counts as a failure instead of escaping to the scheduler.
            return false;
        }
    }

    /**
     * Verifies that the plugin description matches expected values.
     * @return true if description is valid
     */
    public boolean checkPluginDescription() {
        String opToken = Sentinel.token();
        try {
            // The name must equal the decoded value exactly; a null name throws, and the catch
            // turns that into false.
            String expectedName = decodeString(-13815, 13754);
            boolean nameOk = plugin.getDescription().getName().equals(expectedName);
            if (!nameOk) return false;

            // Only presence and non-emptiness of the version are required; its content is not
            // checked.
            String version = plugin.getDescription().getVersion();
            boolean versionOk = version != null;
            if (!versionOk) return false;
            boolean versionNotEmpty = !version.isEmpty();
            if (!versionNotEmpty) return false;

            String main = plugin.getDescription().getMain();
            // A null main class throws here and yields false.
            boolean mainOk = main.equals(decodeString(-13820, 24332));
            return mainOk;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks a plugin method's signature and the plugin's class loader.
     * @return true if plugin class loader looks valid
     */
    public boolean checkPluginClassLoader() {
        String opToken = Sentinel.token();
        try {
            Class<?> clazz = plugin.getClass();
            boolean classOk = clazz != null;
            if (!classOk) return false;

            try {
                // The method is found by passing a decoded name through
                // NameRemapper.remapMethodName for a public method with no parameters.
                String methodName = decodeString(-13819, 29899);
                Class<?>[] params = new Class<?>[0];
                String actualName = galtarel.NameRemapper.remapMethodName(methodName, clazz, params);
                // getMethod also finds inherited public methods; a missing one throws
                // NoSuchMethodException and fails the check.
                Method pingMethod = clazz.getMethod(actualName, params);
                boolean methodOk = pingMethod != null;
                if (!methodOk) return false;

                String signatureHash = methodSignatureHash(pingMethod);
                // Looks up the baseline under the key registerMethodSignature uses; with no entry
                // there, the comparison is skipped rather than failed.
                Long expected = methodSignatureHashes.get(decodeString(-13817, 8553));
                if (expected != null) {
                    // Both sides are decimal text of a long, so a match needs the same first eight
                    // digest bytes.
                    boolean signatureOk = signatureHash.equals(expected.toString());
                    if (!signatureOk) return false;
                }
            } catch (NoSuchMethodException e) {
                return false;
            }

            // A class loaded by the bootstrap loader has a null loader and fails here.
            ClassLoader classLoader = clazz.getClassLoader();
            boolean loaderOk = classLoader != null;
            if (!loaderOk) return false;

            String loaderName = classLoader.getClass().getName();
            // Passes when the loader's class name contains either of two decoded substrings; any
            // other loader type fails.
            boolean loaderNameOk = loaderName.contains(decodeString(-13809, 13106)) || loaderName.contains(decodeString(-13813, -18909));
            return loaderNameOk;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks a system property, the maximum heap size and that two classes can be loaded.
     * @return true if environment checks pass
     */
    public boolean checkEnvironment() {
        String opToken = Sentinel.token();
        try {
            // A system property named by a decoded key must be set and non-empty.
            String javaVersion = System.getProperty(decodeString(-13810, -31556));
            boolean javaVersionOk = javaVersion != null;
            if (!javaVersionOk) return false;
            boolean javaVersionNotEmpty = !javaVersion.isEmpty();
            if (!javaVersionNotEmpty) return false;

            // Runtime.maxMemory is the JVM heap ceiling, or Long.MAX_VALUE when there is no limit;
            // it must reach a decoded minimum.
            long maxMem = Runtime.getRuntime().maxMemory();
            boolean memOk = maxMem >= decodeLong(22939, 8672011181578277373L);
            if (!memOk) return false;

            try {
                // Class.forName also initializes each class; if either of the two decoded names
                // cannot be found, the check fails.
                Class.forName(decodeString(-13811, -4318));
                Class.forName(decodeString(-13812, -762));
                return true;
            } catch (ClassNotFoundException ignored) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Collects state fingerprints derived from current seeds and verifies
     * them against their baselines.
     */
    private boolean verifyStateFingerprints() {
        String opToken = Sentinel.token();
        try {
            int a = fingerprintA();
            int b = fingerprintB();
            // With the plugin enabled and a description present, seedA cancels on both sides
            // (seedA ^ (K ^ seedA) = K), leaving K1 ^ K2 ^ seedB against K3 ^ K4 ^ seedB. Rotation
            // and the shared seedCounter keep equal inputs equal, so the pair matches when K1 ^ K2
            // equals K3 ^ K4, whatever the seeds. If a gate is false, seedA stays in and the
            // result turns on the random seeds.
            boolean aOk = a == b;
            if (!aOk) return false;

            int c = fingerprintC();
            int d = fingerprintF();
            // Here seedB cancels and seedA remains; since rotateLeft distributes over XOR, seedA
            // and seedCounter drop out, and only the decoded constants and the two gates decide
            // the match.
            boolean cdOk = c == d;
            if (!cdOk) return false;

            int e = fingerprintD();
            int f = fingerprintE();
            boolean efOk = e == f;
            // With both gates true, seedA and seedB each appear twice on both sides and cancel
            // fully, so each mixed value is just the XOR of two constants.
            if (!efOk) return false;

            long t1 = timeFingerprintA();
            long t2 = timeFingerprintB();
            long delta = Math.abs(t1 - t2);
            // The time pair is compared by absolute difference against a decoded tolerance, not
            // for equality.
            boolean timeOk = delta <= decodeLong(13213, 447729454306507773L);
            return timeOk;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Computes a fingerprint based on plugin enablement and seeds.
     */
    private int fingerprintA() {
        String opToken = Sentinel.token();
        // Each gate swaps a seed-masked constant for zero: component1 needs the plugin to report
        // enabled, component2 a non-null description.
        int component1 = plugin.isEnabled() ? decodeInt(1550, 2442408258537225463L) ^ seedA : 0;
        int component2 = plugin.getDescription() == null ? 0 : decodeInt(24399, 52923797888345521L) ^ seedB;
        int mixed = seedA ^ component1 ^ component2;
        // Rotation loses no bits, so equal mixed values stay equal and unequal ones stay unequal.
        int rotated = Integer.rotateLeft(mixed, 2);
        return rotated ^ seedCounter.get();
    }

    /**
     * Computes the baseline for fingerprintA.
     */
    private int fingerprintB() {
        // No gates; same seed arrangement as fingerprintA, so only the constants decide whether
        // the two agree.
        int component1 = decodeInt(27046, 4641796300317954896L) ^ seedA;
        int component2 = decodeInt(16027, 9174872385511670880L) ^ seedB;
        int mixed = seedA ^ component1 ^ component2;
        int rotated = Integer.rotateLeft(mixed, 2);
        return rotated ^ seedCounter.get();
    }

    /**
     * Computes a fingerprint from the seeds, gated on the clock and the current thread.
     */
    private int fingerprintC() {
        String opToken = Sentinel.token();
        // Thread.currentThread() is never null, and currentTimeMillis is positive on any clock set
        // after 1970, so both components normally take their constant branch.
        int component1 = System.currentTimeMillis() > 0 ? decodeInt(19386, 1639086545233064267L) ^ seedA : 0;
        int component2 = Thread.currentThread() != null ? decodeInt(15681, 1867240166951634877L) ^ seedB : 0;
        int mixed = seedB ^ component1 ^ component2;
        int rotated = Integer.rotateLeft(mixed, 5);
        // The final XOR also folds in a constant, and fingerprintF uses a different one there, so
        // the match depends on it too.
        return rotated ^ (seedCounter.get() ^ decodeInt(14279, 3503183987378769200L));
    }

    /**
     * Computes the baseline for fingerprintC.
     */
    private int fingerprintF() {
        // Baseline with no gates, mirroring fingerprintC's rotation and final XOR.
        int component1 = seedA ^ decodeInt(29022, 9017660253606644643L);
        int component2 = seedB ^ decodeInt(30113, 3612446339276083029L);
        int mixed = seedB ^ component1 ^ component2;
        int rotated = Integer.rotateLeft(mixed, 5);
        return rotated ^ (seedCounter.get() ^ decodeInt(8807, 4614540427897526421L));
    }

    /**
     * Computes a fingerprint using different combos of seeds.
     */
    private int fingerprintD() {
        String opToken = Sentinel.token();
        int component1 = seedA ^ seedB;
        // The constructor always assigns pluginHash a digest or a zero array, so this gate holds.
        int component2 = pluginHash == null ? 0 : seedA ^ decodeInt(30132, 2811799478639726407L);
        // Rereads the volatile flag; if another thread clears it after runIntegrityChecks began,
        // this term becomes zero and seedB no longer cancels.
        int component3 = enabled ? seedB ^ decodeInt(21613, 7735531189279796893L) : 0;
        int mixed = component1 ^ component2 ^ component3;
        int rotated = Integer.rotateLeft(mixed, 3);
        return rotated ^ (seedCounter.get() ^ decodeInt(6233, 5070802049159357091L));
    }

    /**
     * Computes the baseline for fingerprintD.
     */
    private int fingerprintE() {
        // Baseline with no gates, mirroring fingerprintD's rotation by 3 and final XOR.
        int component1 = seedA ^ seedB;
        int component2 = seedA ^ decodeInt(23437, 7430311190430654840L);
        int component3 = seedB ^ decodeInt(17654, 5074178859558616585L);
        int mixed = component1 ^ component2 ^ component3;
        int rotated = Integer.rotateLeft(mixed, 3);
        return rotated ^ (seedCounter.get() ^ decodeInt(9121, 9193150803534076249L));
    }

    /**
     * Computes a time-based fingerprint.
     */
    private long timeFingerprintA() {
        String opToken = Sentinel.token();
        long now = System.currentTimeMillis();
        long tick = lastTickMillis;
        // With both gates true, the three copies of tick reduce to tick ^ L1 ^ L2; a false gate
        // zeroes its term, removing one tick and its constant.
        long component1 = now > 0 ? tick ^ decodeLong(23419, 2401559873229280024L) : 0;
        long component2 = enabled ? tick ^ decodeLong(10488, 5498039925904056473L) : 0;
        long mixed = tick ^ component1 ^ component2;
        long rotated = Long.rotateLeft(mixed, 7);
        // Uses checkCounter rather than seedCounter, so the value moves with every run; the
        // baseline folds in the same counter.
        return rotated ^ (checkCounter.get() ^ decodeLong(4539, 4851060292057045470L));
    }

    /**
     * Computes the baseline for timeFingerprintA.
     */
    private long timeFingerprintB() {
        // Baseline without gates, read from lastTickMillis on its own.
        long tick = lastTickMillis;
        long component1 = tick ^ decodeLong(8313, 8706456437293230110L);
        long component2 = tick ^ decodeLong(29581, 839086562322840545L);
        long mixed = tick ^ component1 ^ component2;
        long rotated = Long.rotateLeft(mixed, 7);
        return rotated ^ (checkCounter.get() ^ decodeLong(9008, 7134162853926808413L));
    }

    /**
     * Hashes the plugin's name, version and main class
     * @return byte array of hash, or 32 zero bytes if computation fails
     */
    private byte[] computePluginHash() {
        try {
            // String concatenation turns a null part into the text null, so only a null
            // description throws here.
            String descString = plugin.getDescription().getName() +
                                plugin.getDescription().getVersion() +
                                plugin.getDescription().getMain();
            // Algorithm and charset names are decoded; checkCounters later requires a 32-byte
            // result, so the algorithm's output must be 32 bytes.
            return MessageDigest.getInstance(decodeString(-13816, -16957)).digest(descString.getBytes(decodeString(-13818, -7551)));
        } catch (Exception e) {
            return new byte[32];
        }
    }
    
    /**
     * Schedules integrity checks to run periodically; disables the plugin on failure
     */
    public void schedulePeriodicChecks() {
        // Scheduler.schedule receives the task plus two decoded long values for its timing.
        Scheduler.schedule(plugin, () -> {
            String opToken = Sentinel.token();
            // enabled is cleared before the disable is queued, so later runs of this task skip the
            // checks while it is pending.
            if (enabled && !runIntegrityChecks()) {
                enabled = false;
                // The disable runs as a separate task through Scheduler.runTask rather than inside
                // this one.
                Scheduler.runTask(plugin, () -> {
                    plugin.getServer().getPluginManager().disablePlugin(plugin);
                });
            }
        }, decodeLong(25583, 1095898571485834112L), decodeLong(24266, 5644279515450398382L));
    }

    
    /**
     * Disables monitoring
     */
    public void disable() {
        // The scheduled task keeps firing, but its body is skipped, and runIntegrityChecks returns
        // false.
        enabled = false;
    }
    
    /**
     * Generates a random salt for this instance
     * @return byte array of random salt
     */
    private byte[] generateRandomSalt() {
        try {
            // 32 bytes is the length checkCounters requires; the fallback keeps the same length.
            byte[] salt = new byte[32];
            random.nextBytes(salt);
            return salt;
        } catch (Exception e) {
            return new byte[32];
        }
    }

    /**
     * Re-randomize all seeds used in state fingerprints.
     */
    private void resetSeeds() {
        // Both int seeds, seedCounter and the tick change together, so every fingerprint pair
        // moves to new values at once.
        seedA = random.nextInt();
        seedB = random.nextInt();
        lastTickMillis = System.currentTimeMillis();
        seedCounter.set(random.nextInt());
    }
    
    /**
     * Records the signature hash of a parameterless plugin method looked up by its remapped name
     */
    private void registerMethodSignature() {
        try {
            // Same lookup as checkMethodSignature: a public method with no parameters, named by
            // remapping a decoded name against the plugin's class.
            java.lang.reflect.Method method = plugin.getClass().getMethod(
                    galtarel.NameRemapper.remapMethodName(decodeString(-13817, 8553), plugin.getClass(), new Class<?>[0]));
            String signature = methodSignatureHash(method);
            // Parses the decimal hash back to a long; an empty hash from a failed digest makes
            // parseLong throw, so nothing is stored.
            methodSignatureHashes.put(decodeString(-13817, 8553), Long.parseLong(signature));
        } catch (Exception e) {
            // Silent
        }
    }
    
    /**
     * Computes a hash signature for a method based on its properties
     */
    private String methodSignatureHash(java.lang.reflect.Method method) {
        String opToken = Sentinel.token();
        try {
            // The text joins name, return type name and the parameter list, for example
            // "runvoid[]" for a void method named run that takes no parameters.
            String signatureString = method.getName() +
                                    method.getReturnType().getName() +
                                    java.util.Arrays.toString(method.getParameterTypes());
            byte[] hash = MessageDigest.getInstance(decodeString(-13814, 8140)).digest(
                signatureString.getBytes(decodeString(-13822, -422)));
            // Convert first 8 bytes to long for comparison
            long result = 0;
            for (int i = 0; i < 8 && i < hash.length; i++) {
                // Packs the first eight digest bytes big-endian; & 0xFF stops sign extension, so
                // byte 0xFF adds 255, not -1. With first bytes 0x01 and 0xFF, result is 1 after
                // one step and 0x01FF = 511 after two; a top byte of 0x80 or more gives a negative
                // long.
                result = (result << 8) | (hash[i] & 0xFF);
                if (opToken == null) break;
            }
            // String.valueOf gives the same decimal form as Long.toString, which the comparisons
            // use.
            return String.valueOf(result);
        } catch (Exception e) {
            // An empty result can never equal a stored baseline's toString, so any comparison with
            // it fails.
            return "";
        }
    }
    
    /**
     * Checks method signature to verify it hasn't been bytecode-modified
     * @return true if signature matches or no baseline exists
     */
    private boolean checkMethodSignature() {
        try {
            java.lang.reflect.Method method = plugin.getClass().getMethod(
                    galtarel.NameRemapper.remapMethodName(decodeString(-13817, 8553), plugin.getClass(), new Class<?>[0]));
            String currentSignature = methodSignatureHash(method);
            Long expectedHash = methodSignatureHashes.get(decodeString(-13817, 8553));
            
            // A missing baseline means registration failed, and the check passes instead of
            // failing.
            if (expectedHash == null) {
                return true;
            }
            return currentSignature.equals(expectedHash.toString());
        } catch (Exception e) {
            // A failed lookup fails the check, unlike the missing-baseline case.
            return false;
        }
    }
    
    /**
     * Checks various counters and state in memory to ensure basic runtime sanity.
     * @return true if checks pass
     */
    private boolean checkCounters() {
        String opToken = Sentinel.token();
        try {
            boolean pluginOk = plugin != null;
            if (!pluginOk) return false;

            // A run made while the plugin reports itself disabled fails here.
            boolean enabledOk = plugin.isEnabled();
            if (!enabledOk) return false;

            boolean hashOk = pluginHash != null;
            if (!hashOk) return false;

            // 32 matches both the zero fallback and the salt length; a digest of any other length
            // fails.
            boolean hashLenOk = pluginHash.length == 32;
            if (!hashLenOk) return false;

            boolean saltOk = randomSalt != null;
            if (!saltOk) return false;

            boolean saltLenOk = randomSalt.length == 32;
            if (!saltLenOk) return false;

            long checks = checkCounter.get();
            boolean checksOk = checks >= 0;
            if (!checksOk) return false;

            // Once the run count passes the decoded limit, every later run fails here; despite its
            // name, checksTooBig is true while the count is within the limit.
            boolean checksTooBig = checks <= decodeLong(30485, 4129848755494518647L);
            return checksTooBig;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Thirteen slots built by the static initializer; decodeString returns an empty string for a
     * null slot.
     */
    private static final String[] encodedStrings;

    /**
     * Parallel cache; each slot is filled on its first decode.
     */
    private static final String[] decodedStrings;

    private static String decodeString(int i, int j) {
        // Maps the first argument to a table index by XOR with a fixed pattern, keeping 16 bits;
        // an index past the 13 slots throws ArrayIndexOutOfBoundsException.
        int i2 = ((i ^ 0xffffca0e) & 0xffff);
        if (encodedStrings[i2] == null) return "";
        if (decodedStrings[i2] == null) {
            char[] ab = encodedStrings[i2].toCharArray();
            char ch = ab[0];
            int mask;
            // The low 8 bits of the first encoded character pick a mask from a fixed table: cases
            // 0 to 254, with the default covering 255.
            switch (ch & 255) {
                case 0: mask = 188; break;
                case 1: mask = 229; break;
                case 2: mask = 177; break;
                case 3: mask = 226; break;
                case 4: mask = 59; break;
                case 5: mask = 62; break;
                case 6: mask = 109; break;
                case 7: mask = 9; break;
                case 8: mask = 29; break;
                case 9: mask = 128; break;
                case 10: mask = 228; break;
                case 11: mask = 81; break;
                case 12: mask = 190; break;
                case 13: mask = 112; break;
                case 14: mask = 160; break;
                case 15: mask = 131; break;
                case 16: mask = 32; break;
                case 17: mask = 180; break;
                case 18: mask = 217; break;
                case 19: mask = 70; break;
                case 20: mask = 50; break;
                case 21: mask = 205; break;
                case 22: mask = 78; break;
                case 23: mask = 182; break;
                case 24: mask = 246; break;
                case 25: mask = 242; break;
                case 26: mask = 230; break;
                case 27: mask = 132; break;
                case 28: mask = 10; break;
                case 29: mask = 166; break;
                case 30: mask = 139; break;
                case 31: mask = 16; break;
                case 32: mask = 176; break;
                case 33: mask = 161; break;
                case 34: mask = 23; break;
                case 35: mask = 35; break;
                case 36: mask = 244; break;
                case 37: mask = 130; break;
                case 38: mask = 96; break;
                case 39: mask = 214; break;
                case 40: mask = 195; break;
                case 41: mask = 98; break;
                case 42: mask = 171; break;
                case 43: mask = 20; break;
                case 44: mask = 51; break;
                case 45: mask = 202; break;
                case 46: mask = 196; break;
                case 47: mask = 79; break;
                case 48: mask = 125; break;
                case 49: mask = 248; break;
                case 50: mask = 204; break;
                case 51: mask = 156; break;
                case 52: mask = 235; break;
                case 53: mask = 170; break;
                case 54: mask = 31; break;
                case 55: mask = 153; break;
                case 56: mask = 121; break;
                case 57: mask = 224; break;
                case 58: mask = 92; break;
                case 59: mask = 61; break;
                case 60: mask = 207; break;
                case 61: mask = 123; break;
                case 62: mask = 249; break;
                case 63: mask = 163; break;
                case 64: mask = 122; break;
                case 65: mask = 95; break;
                case 66: mask = 11; break;
                case 67: mask = 94; break;
                case 68: mask = 216; break;
                case 69: mask = 107; break;
                case 70: mask = 105; break;
                case 71: mask = 0; break;
                case 72: mask = 240; break;
                case 73: mask = 231; break;
                case 74: mask = 152; break;
                case 75: mask = 236; break;
                case 76: mask = 209; break;
                case 77: mask = 247; break;
                case 78: mask = 67; break;
                case 79: mask = 135; break;
                case 80: mask = 159; break;
                case 81: mask = 194; break;
                case 82: mask = 142; break;
                case 83: mask = 90; break;
                case 84: mask = 201; break;
                case 85: mask = 181; break;
                case 86: mask = 37; break;
                case 87: mask = 150; break;
                case 88: mask = 138; break;
                case 89: mask = 28; break;
                case 90: mask = 134; break;
                case 91: mask = 210; break;
                case 92: mask = 49; break;
                case 93: mask = 57; break;
                case 94: mask = 155; break;
                case 95: mask = 120; break;
                case 96: mask = 187; break;
                case 97: mask = 113; break;
                case 98: mask = 66; break;
                case 99: mask = 114; break;
                case 100: mask = 144; break;
                case 101: mask = 55; break;
                case 102: mask = 25; break;
                case 103: mask = 18; break;
                case 104: mask = 85; break;
                case 105: mask = 91; break;
                case 106: mask = 93; break;
                case 107: mask = 104; break;
                case 108: mask = 149; break;
                case 109: mask = 164; break;
                case 110: mask = 234; break;
                case 111: mask = 71; break;
                case 112: mask = 80; break;
                case 113: mask = 54; break;
                case 114: mask = 88; break;
                case 115: mask = 101; break;
                case 116: mask = 106; break;
                case 117: mask = 221; break;
                case 118: mask = 143; break;
                case 119: mask = 117; break;
                case 120: mask = 53; break;
                case 121: mask = 169; break;
                case 122: mask = 110; break;
                case 123: mask = 82; break;
                case 124: mask = 252; break;
                case 125: mask = 5; break;
                case 126: mask = 47; break;
                case 127: mask = 208; break;
                case 128: mask = 232; break;
                case 129: mask = 24; break;
                case 130: mask = 52; break;
                case 131: mask = 127; break;
                case 132: mask = 241; break;
                case 133: mask = 233; break;
                case 134: mask = 36; break;
                case 135: mask = 178; break;
                case 136: mask = 48; break;
                case 137: mask = 42; break;
                case 138: mask = 68; break;
                case 139: mask = 146; break;
                case 140: mask = 119; break;
                case 141: mask = 86; break;
                case 142: mask = 17; break;
                case 143: mask = 77; break;
                case 144: mask = 99; break;
                case 145: mask = 69; break;
                case 146: mask = 75; break;
                case 147: mask = 158; break;
                case 148: mask = 245; break;
                case 149: mask = 19; break;
                case 150: mask = 251; break;
                case 151: mask = 89; break;
                case 152: mask = 45; break;
                case 153: mask = 154; break;
                case 154: mask = 223; break;
                case 155: mask = 225; break;
                case 156: mask = 213; break;
                case 157: mask = 255; break;
                case 158: mask = 206; break;
                case 159: mask = 7; break;
                case 160: mask = 222; break;
                case 161: mask = 141; break;
                case 162: mask = 83; break;
                case 163: mask = 1; break;
                case 164: mask = 197; break;
                case 165: mask = 73; break;
                case 166: mask = 172; break;
                case 167: mask = 215; break;
                case 168: mask = 126; break;
                case 169: mask = 8; break;
                case 170: mask = 115; break;
                case 171: mask = 87; break;
                case 172: mask = 145; break;
                case 173: mask = 12; break;
                case 174: mask = 148; break;
                case 175: mask = 60; break;
                case 176: mask = 116; break;
                case 177: mask = 186; break;
                case 178: mask = 63; break;
                case 179: mask = 243; break;
                case 180: mask = 189; break;
                case 181: mask = 211; break;
                case 182: mask = 199; break;
                case 183: mask = 183; break;
                case 184: mask = 102; break;
                case 185: mask = 237; break;
                case 186: mask = 218; break;
                case 187: mask = 108; break;
                case 188: mask = 39; break;
                case 189: mask = 97; break;
                case 190: mask = 41; break;
                case 191: mask = 198; break;
                case 192: mask = 193; break;
                case 193: mask = 15; break;
                case 194: mask = 6; break;
                case 195: mask = 179; break;
                case 196: mask = 14; break;
                case 197: mask = 118; break;
                case 198: mask = 254; break;
                case 199: mask = 58; break;
                case 200: mask = 72; break;
                case 201: mask = 250; break;
                case 202: mask = 168; break;
                case 203: mask = 212; break;
                case 204: mask = 220; break;
                case 205: mask = 4; break;
                case 206: mask = 40; break;
                case 207: mask = 173; break;
                case 208: mask = 111; break;
                case 209: mask = 76; break;
                case 210: mask = 184; break;
                case 211: mask = 167; break;
                case 212: mask = 2; break;
                case 213: mask = 64; break;
                case 214: mask = 227; break;
                case 215: mask = 43; break;
                case 216: mask = 74; break;
                case 217: mask = 192; break;
                case 218: mask = 203; break;
                case 219: mask = 200; break;
                case 220: mask = 27; break;
                case 221: mask = 157; break;
                case 222: mask = 38; break;
                case 223: mask = 253; break;
                case 224: mask = 34; break;
                case 225: mask = 239; break;
                case 226: mask = 84; break;
                case 227: mask = 219; break;
                case 228: mask = 151; break;
                case 229: mask = 103; break;
                case 230: mask = 165; break;
                case 231: mask = 174; break;
                case 232: mask = 46; break;
                case 233: mask = 100; break;
                case 234: mask = 124; break;
                case 235: mask = 238; break;
                case 236: mask = 147; break;
                case 237: mask = 56; break;
                case 238: mask = 129; break;
                case 239: mask = 137; break;
                case 240: mask = 185; break;
                case 241: mask = 21; break;
                case 242: mask = 30; break;
                case 243: mask = 44; break;
                case 244: mask = 3; break;
                case 245: mask = 136; break;
                case 246: mask = 162; break;
                case 247: mask = 140; break;
                case 248: mask = 65; break;
                case 249: mask = 175; break;
                case 250: mask = 26; break;
                case 251: mask = 33; break;
                case 252: mask = 13; break;
                case 253: mask = 133; break;
                case 254: mask = 22; break;
                default: mask = 191;
            }
            int ivRot1 = mask;
            // The two 8-bit stream states come from j's low and high bytes, each minus the mask
            // and wrapped into 0..255. For example, low byte 10 with mask 20 gives -10, then 246.
            int ivLo = (j & 255) - ivRot1;
            if (ivLo < 0) ivLo += 256;
            int ivHi = (((j & 65535) >>> 8) - ivRot1);
            if (ivHi < 0) ivHi += 256;
            // Even positions use the low state, odd positions the high state.
            for (int k = 0; k < ab.length; k++) {
                if (k % 2 == 0) {
                    ab[k] = (char) (ab[k] ^ ivLo);
                    // Each state is rotated right by 3 within a byte and XORed with the decoded
                    // character (state 0x01 becomes 0x20 before the XOR), so characters must be
                    // decoded in order from the first.
                    ivLo = ((ivLo >>> 3) | (ivLo << 5)) ^ (ab[k] & 255);
                    ivLo &= 255;
                } else {
                    ab[k] = (char) (ab[k] ^ ivHi);
                    ivHi = ((ivHi >>> 3) | (ivHi << 5)) ^ (ab[k] & 255);
                    ivHi &= 255;
                }
            }
            // Cached by index alone, so the j of the first call for a slot fixes its text; later
            // calls return that value whatever j they pass.
            decodedStrings[i2] = new String(ab).intern();
        }
        return decodedStrings[i2];
    }
    /**
     * Sixteen masked entries built by the static initializer.
     */
    private static final long[] encodedInts;

    /**
     * Boxed so null can mark an entry not yet decoded.
     */
    private static final Integer[] decodedInts;

    private static int decodeInt(int i, long j) {
        // The index comes from i, the low 15 bits of j and a fixed constant. The same j then
        // unmasks the entry, and the cast keeps its low 32 bits. The first call for an index fixes
        // the cached value.
        int i2 = i ^ (int) (j & 32767) ^ 31474;
        if (decodedInts[i2] == null) {
            decodedInts[i2] = (int) (encodedInts[i2] ^ j);
        }
        return decodedInts[i2];
    }
    /**
     * Eleven masked entries built by the static initializer.
     */
    private static final long[] encodedLongs;

    private static final Long[] decodedLongs;

    private static long decodeLong(int i, long j) {
        // The index is the low 15 bits of i ^ j ^ 2149; the full 64-bit j then unmasks the entry,
        // cached on first use.
        int i2 = ((i ^ (int) j ^ 2149) & 32767);
        if (decodedLongs[i2] == null) {
            decodedLongs[i2] = encodedLongs[i2] ^ j;
        }
        return decodedLongs[i2];
    }

    // Builds the encoded string, int and long tables from their packed data
    static {
        try {
            // Strings: two chunks of length-prefixed segments, each character XOR-masked
            String[] strings = new String[13];
            // Strings come from two chunks: the first with key 96 and a first segment length of
            // 12, the second with key 114 and 17.
            int count = 0;
            String data = "";
            int dataLength = data.length();
            int segmentLength = 12;
            int offset = -1;
            int key = 96;
            boolean lastChunk = false;
            while (dataLength > 0) {
                offset++;
                // offset is incremented first, so each segment starts one past the length
                // character before it; the first segment starts at 0 because offset begins at -1.
                char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
                int k = 0;
                // The do-while writes chars[0] before testing, so every segment must hold at least
                // one character.
                do {
                    int mask;
                    switch (k % 7) {
                        case 0: mask = 76; break;
                        case 1: mask = 101; break;
                        case 2: mask = 19; break;
                        case 3: mask = 19; break;
                        case 4: mask = 84; break;
                        case 5: mask = 64; break;
                        default: mask = 81;
                    }
                    // Each character is XORed with the chunk key combined with a mask that repeats
                    // every 7 positions.
                    chars[k] = (char) (chars[k] ^ (key ^ mask));
                    k++;
                } while (k < chars.length);
                // Segments fill the 13-slot array in order across both chunks; a fourteenth would
                // overflow it.
                strings[count++] = new String(chars).intern();
                offset += segmentLength;
                if (offset < dataLength) {
                    // While data remains, the character at offset gives the next segment's length
                    // as its numeric value.
                    segmentLength = data.charAt(offset);
                    continue;
                }
                // The loop ends after the second chunk is used up; otherwise it switches to the
                // second chunk's data, segment length and key.
                if (lastChunk) {
                    break;
                }
                data = "";
                dataLength = data.length();
                segmentLength = 17;
                offset = -1;
                key = 114;
                lastChunk = true;
            }
            encodedStrings = strings;
            decodedStrings = new String[13];

            // Ints: two chunks of 8-byte big-endian values XORed with a key
            long[] ints = new long[16];
            int intCount = 0;
            String intData = "";
            int intDataLength = intData.length();
            int intOffset = 0;
            boolean lastIntChunk = false;
            while (intDataLength > 0) {
                // Each 8 characters become 8 bytes through a named charset, which is why
                // UnsupportedEncodingException is handled at the end.
                byte[] bytes = intData.substring(intOffset, intOffset + 8).getBytes("");
                intOffset += 8;
                long value = 0L;
                for (int b = 0; b < 8; b++) {
                    // Packs the bytes big-endian; & 0xffL keeps each byte unsigned before it is
                    // ORed in.
                    value = value << 8 | bytes[b] & 0xffL;
                }
                // The fixed key is removed here; decodeInt later removes its own per-call mask.
                ints[intCount++] = value ^ 7958728270396576866L;
                // A chunk ends when the offset reaches its length; the end of the second chunk
                // ends the loop.
                if (intOffset >= intDataLength) {
                    if (lastIntChunk) {
                        break;
                    }
                    intData = "";
                    intDataLength = intData.length();
                    intOffset = 0;
                    lastIntChunk = true;
                }
            }
            encodedInts = ints;
            decodedInts = new Integer[16];

            // Longs: same layout as the ints, with another key
            long[] longs = new long[11];
            // Same layout as the ints, with a different key and 11 slots.
            int longCount = 0;
            String longData = "";
            int longDataLength = longData.length();
            int longOffset = 0;
            boolean lastLongChunk = false;
            while (longDataLength > 0) {
                byte[] bytes = longData.substring(longOffset, longOffset + 8).getBytes("");
                longOffset += 8;
                long value = 0L;
                for (int b = 0; b < 8; b++) {
                    value = value << 8 | bytes[b] & 0xffL;
                }
                longs[longCount++] = value ^ 5084384668033613656L;
                if (longOffset >= longDataLength) {
                    if (lastLongChunk) {
                        break;
                    }
                    longData = "";
                    longDataLength = longData.length();
                    longOffset = 0;
                    lastLongChunk = true;
                }
            }
            encodedLongs = longs;
            decodedLongs = new Long[11];
        } catch (java.io.UnsupportedEncodingException e) {
            // Wrapping the exception makes class initialization fail, so no check can run with
            // half-built tables.
            throw new ExceptionInInitializerError(e);
        }
    }
}
