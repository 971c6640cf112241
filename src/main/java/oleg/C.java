/*
 * Integer constants naming three match kinds and three keypad input modes, each with a distinct
 * value.
 */
package oleg;

public class C
{
    public static final int NO_MATCH = 0;
    public static final int START_MATCH = 1;
    public static final int CONTAIN_MATCH = 2;

    public static final int PAD_MODE_PRED_OFF= 3;
    public static final int PAD_MODE_NUM= 4;
    public static final int PAD_MODE_PRED_ON= 5;
}
