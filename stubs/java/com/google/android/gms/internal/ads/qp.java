// Stand-in for the ads SDK's internal marker annotation (not rebuilt).
package com.google.android.gms.internal.ads;

public @interface qp {
}
