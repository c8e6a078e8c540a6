// Stand-in for a Google Play services image loader type (not served here); only a field type.
package com.google.android.gms.common.images;

final class b {
}
