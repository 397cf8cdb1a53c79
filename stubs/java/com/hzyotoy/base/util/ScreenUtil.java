// Stand-in for ScreenUtil of the outside library com.hzyotoy.base, which can't be had here: only the
// field that the app uses. MainActivity sets it.
package com.hzyotoy.base.util;

public class ScreenUtil {
    /** The display's real width in pixels; 0 until it is known. */
    public static int sRealPixelWidth;
}
