/*
 * Holds one measured re-equip as two final values, fixed at construction.
 */
package galtarel;

/** One totem re-equip measured by TotemPopTracker: the delay after the pop and the slot it came from. */
class Sample {
  final long delay;
  final int slot;

  Sample(long delay, int slot) {
    this.delay = delay;
    this.slot = slot;
  }
}
