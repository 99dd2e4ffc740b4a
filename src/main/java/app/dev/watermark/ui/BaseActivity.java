/*
 * Thin helpers over the support fragment manager, each one a single committed transaction. A
 * fragment must first be added with addFragment before showFragment, closeFragment or
 * removeFragment can act on it, and the screen's layout must contain llFragment.
 */
package app.dev.watermark.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.logomaker.ff.gs.R;

/**
 * Base of the app's screens. Full-screen panels are fragments in the screen's llFragment
 * container: added once, then shown and closed (hidden) as needed, or removed for good.
 */
public class BaseActivity extends AppCompatActivity {

    protected void addFragment(Fragment fragment, String tag) {
        // commit does not run the transaction at once, so the fragment is attached only when the
        // fragment manager carries it out.
        getSupportFragmentManager().beginTransaction().add(R.id.llFragment, fragment, tag).commit();
    }

    protected void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().show(fragment).commit();
    }

    protected void closeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().hide(fragment).commit();
    }

    protected void removeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }
}
