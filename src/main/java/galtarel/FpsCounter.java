/*
 * Records the time between frames in a 100-slot ring buffer and turns their average into a
 * frames-per-second figure capped at 20. Call tick() once per frame. updateFps() recomputes the
 * figure from the recorded slots, and getFps() returns the last computed value. All state is
 * static and shared. The label is stored separately from the timing data.
 */
package galtarel;

public class FpsCounter
{
  private static long lastTickNanos = System.nanoTime();
  private static double fps = 20.0D;
  
  private static final long[] frameIntervals = new long[100];
  private static int frameIndex = 0;
  private static boolean hasSamples = false;
  
  private static String label = null;
  
  public static void tick()
  {
    long currentTime = System.nanoTime();
    long age = currentTime - lastTickNanos;
    lastTickNanos = currentTime;
    
    frameIntervals[frameIndex] = age;
    frameIndex = (frameIndex + 1) % frameIntervals.length;
    hasSamples = true;
  }
  
  public static void updateFps()
  {
    if (!hasSamples) {
      return;
    }
    long totalInterval = 0L;
    int validSamples = 0;
    for (long interval : frameIntervals) {
      // Slots that have never been written hold zero and are skipped, so until the buffer wraps
      // the average covers only the recorded frames.
      if (interval > 0L)
      {
        totalInterval += interval;
        validSamples++;
      }
    }
    if (validSamples > 0)
    {
      double avgIntervalNanos = (double) totalInterval / validSamples;
      // For example, an average of 50,000,000 ns is 50 ms, which gives 1000 / 50 = 20.0 fps; the
      // next line then rounds the result to one decimal.
      double rawFps = 1000.0D / (avgIntervalNanos / 1000000.0D);
      double newFps = Math.round(rawFps * 10.0D) / 10.0D;
      fps = Math.min(20.0D, newFps);
    }
  }
  
  public static double getFps()
  {
    return fps;
  }
  
  public static void setLabel(String newLabel)
  {
    label = newLabel;
  }
  
  public static String getLabel()
  {
    return label;
  }
  
  static
  {
    setLabel(null);
    frameIndex = 0;
    hasSamples = false;
  }
}
