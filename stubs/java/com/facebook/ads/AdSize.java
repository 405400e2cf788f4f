// Stand-in for Facebook Audience Network's AdSize (ad services are not rebuilt here): only the
// banner size that the app asks for.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
