// Stand-in for a Google Play services image cache type (not served here); only a field type.
package com.google.android.gms.b;

public final class fz {
}
