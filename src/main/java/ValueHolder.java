/**
 * Holds one int, zero until set, read and written through getValue and setValue.
 */
public class ValueHolder {
  private int value = 0;

  public final void setValue(int i) {
    value = i;
  }

  public final int getValue() {
    return value;
  }
}
