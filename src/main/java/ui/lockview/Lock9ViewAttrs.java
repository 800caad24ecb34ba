/*
 * Styleable table for a lock pattern view: the array holds attribute resource ids, and each index
 * constant names one slot in it, in order 0 to 3.
 */
package ui.lockview;

public final class Lock9ViewAttrs {

  public static final int[] Lock9View = {
      0x7f040246, 0x7f040249, 0x7f0402a2, 0x7f0402a3
  };

  public static final int Lock9View_lineColor = 0x00000000;

  public static final int Lock9View_lineWidth = 0x00000001;

  public static final int Lock9View_nodeOnSrc = 0x00000002;

  public static final int Lock9View_nodeSrc = 0x00000003;
}
