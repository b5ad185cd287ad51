/* Stand-in for xUtils 2's BitmapLoadFrom, written for this app: where a displayed bitmap came from
 * (this stand-in has no disk cache, so DISK_CACHE is never given). */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
