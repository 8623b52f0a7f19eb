// Stand-in for the ad SDK's AdError (the real SDK is not served here).
package com.google.android.gms.ads;

/**
 * Empty here, while the SDK's AdError carries a code, a message and a domain.
 */
public class AdError {
}
