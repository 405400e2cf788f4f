package com.hd.videoplayer.blackvideoplayers.utilities;

/**
 * App-wide values.
 */
public class Constant {
    /**
     * Address of the video data API that every list asks. Tests and the start point it at the
     * replacement server in stubs/.
     */
    public static String server = "https://api.mlab.com";
    /**
     * Set when any download completes.
     */
    public static boolean anydownload = false;
}
