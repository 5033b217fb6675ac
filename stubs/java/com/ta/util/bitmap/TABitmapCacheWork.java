// Stand-in for ThinkAndroid's com.ta.util.bitmap.TABitmapCacheWork (a bitmap cache/loader). The app only declares a
// field of this type and never creates or calls one, so the class is empty.
package com.ta.util.bitmap;

public class TABitmapCacheWork {
}
