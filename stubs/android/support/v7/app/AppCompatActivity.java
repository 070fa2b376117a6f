// Stand-in for the support library's AppCompatActivity, which no registry we reach serves: a
// platform Activity whose support action bar is the platform action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

    /**
     * Platform ActionBar here, not the library's own ActionBar type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
