package seq;

/**
 * A process-wide state value that the hardware probe reads and writes back.
 */
public class StateFlag
{
  private static int state;

  public static int get()
  {
    return state;
  }

  public static void set(final int value)
  {
    state = value;
  }
}
