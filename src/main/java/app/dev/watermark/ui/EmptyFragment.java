package app.dev.watermark.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class EmptyFragment extends Fragment {
    /**
     * Overrides J0 with an empty body, so calls to it do nothing here.
     */
    @Override
    public void J0(Bundle savedInstanceState) {

    }

}
