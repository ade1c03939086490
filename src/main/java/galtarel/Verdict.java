/*
 * Immutable holder for an enabled flag, a name and two optional strings, all read back through
 * plain getters.
 */
package galtarel;

public class Verdict {
    private final boolean enabled;
    private final String name;
    private final String second;
    private final String third;

    /**
     * The short form leaves second and third null, so getSecond and getThird return null for
     * verdicts built this way.
     */
    public Verdict(boolean enabled, String name) {
        this.enabled = enabled;
        this.name = name;
        this.second = null;
        this.third = null;
    }

    public Verdict(boolean enabled, String name, String second, String third) {
        this.enabled = enabled;
        this.name = name;
        this.second = second;
        this.third = third;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }
}
