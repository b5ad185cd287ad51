/* Stand-in for xUtils 2's BitmapDisplayConfig, written for this app: the app only passes it along
 * in the load callbacks, so it carries no settings; BitmapUtils always decodes to fit the screen. */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
