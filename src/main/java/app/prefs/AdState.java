/*
 * Holds one process-wide static flag, false until some code sets it.
 */
package app.prefs;

public class AdState  {
    public static boolean enabled;
}
