/*
 * Stand-in for the JPush SDK's InstrumentedActivity: a plain Activity (no push session statistics).
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
