package com.britedex.lockscreen;

import android.app.Activity;

/**
 * The app's settings screen. LsAppWidget.getAllWidgetIds takes it as its context.
 */
public class SettingsActivity extends Activity {
}
