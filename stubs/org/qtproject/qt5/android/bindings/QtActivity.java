/* Stand-in for the Qt engine's QtActivity (the engine and the game's native code are not here): a plain Activity that draws nothing. */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {
}
