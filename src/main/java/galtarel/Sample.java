package galtarel;

/** One totem re-equip measured by TotemPopTracker: the delay after the pop and the slot it came from. */
class Sample {
  final long timestamp;
  final int slot;

  Sample(long timestamp, int slot) {
    this.timestamp = timestamp;
    this.slot = slot;
  }
}
