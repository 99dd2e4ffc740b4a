package app.dev.watermark.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class EmptyFragment extends Fragment {
    /**
     * Overrides onSaveInstanceState with an empty body, so nothing is saved here.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

}
