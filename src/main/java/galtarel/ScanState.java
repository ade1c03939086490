package galtarel;

class ScanState {
  Long resurrectedAt;
  int phase = 0;
  long checkTime;
  long markTime;
  long startTime;
  long pingTotal;

  /**
   * resurrectedAt starts as null, kept apart from zero; every numeric field starts at zero.
   */
  ScanState() {
    resurrectedAt = null;
    checkTime = 0L;
    markTime = 0L;
    startTime = 0L;
    pingTotal = 0L;
  }
}
