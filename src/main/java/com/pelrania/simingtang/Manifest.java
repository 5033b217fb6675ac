/*
 * Holds permission name strings as string constants in a nested permission class.
 */
package com.pelrania.simingtang;

public final class Manifest {
    public static final class permission {
        public final static java.lang.String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    public static final String JPUSH_MESSAGE="com.pelrania.simingtang.permission.JPUSH_MESSAGE";

}
}
