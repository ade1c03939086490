package galtarel;

class ScanState {
  Long lastSeen;
  int retries = 0;
  long start;
  long elapsed;
  long total;
  long max;

  /**
   * lastSeen starts as null, kept apart from zero; every numeric field starts at zero.
   */
  ScanState() {
    lastSeen = null;
    start = 0L;
    elapsed = 0L;
    total = 0L;
    max = 0L;
  }
}
