// Stand-in for the ads SDK's AdListener (not rebuilt): no callbacks are called on it.
package com.google.android.gms.ads;

public abstract class AdListener {
}
