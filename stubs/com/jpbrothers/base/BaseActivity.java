// Stand-in for the jpbrothers base activity: the support-library FragmentActivity calls the app's code makes, served
// by the platform's own fragments.
package com.jpbrothers.base;

import android.app.FragmentManager;

public class BaseActivity extends PermissionActivity {
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        onResumeFragments();
    }

    /** The activity's fragments are resumed. */
    protected void onResumeFragments() {
    }
}
