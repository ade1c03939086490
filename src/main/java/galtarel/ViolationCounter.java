/*
 * A mutable holder of current, previous and violation counts, with plain accessors and no checks.
 */
package galtarel;

public class ViolationCounter {
  private int current;
  private int previous;
  private int violations;

  public int getCurrent() {
    return current;
  }

  public void setCurrent(int current) {
    this.current = current;
  }

  public int getPrevious() {
    return previous;
  }

  public void setPrevious(int previous) {
    this.previous = previous;
  }

  public int getViolations() {
    return violations;
  }

  public void setViolations(int violations) {
    this.violations = violations;
  }

  /**
   * This is plain int subtraction, so it wraps: a current of Integer.MIN_VALUE minus a previous of
   * 1 gives Integer.MAX_VALUE.
   */
  public int difference() {
    return current - previous;
  }
}
