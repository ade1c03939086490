/*
 * An immutable triple of a timestamp, a count and a long value.
 */
package galtarel;

class TimedSample {
  final long timestamp;
  final int count;
  final long value;

  TimedSample(long timestamp, int count, long value) {
    this.timestamp = timestamp;
    this.count = count;
    this.value = value;
  }
}
