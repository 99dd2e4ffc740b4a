/*
 * Lets the user type a custom width and height on an on-screen keypad and start creation with
 * them. The keypad writes into activeField, whichever field last had focus. Each edit fires that
 * field's TextWatcher, which re-validates it against 50 to 4000 and, while the aspect lock is on,
 * rewrites the other field from the stored ratio. Locking captures width over height and swapping
 * the sides inverts it. Create checks both fields before launching, and Back calls the activity's
 * onBackPressed.
 */
package app.dev.watermark.screen.create.format;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.dev.watermark.launcher.CreateLauncher;

import butterknife.ButterKnife;

import com.logomaker.ff.gs.R;

public class SetSizeFragment extends Fragment {
    EditText edWidth, edHeight;
    View c1, c2, c3, c4, c5, c6, c7, c8, c9, cPoint, c0, cDelete, llErrorInput, imvConvert, btnCreate;
    View imvBack;
    ImageView imvLock;

    private boolean lockRatio = false;
    /**
     * Width divided by height, captured when the lock is turned on, and 1 until then.
     */
    private float ratio = 1f;


    /**
     * The field the keypad writes into. It starts as edWidth and follows focus.
     */
    private EditText activeField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_size, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Without an activity, no listeners or watchers are attached, and the keyboard is not requested.
        if (getActivity() == null) {
            return;
        }

        bindClickListeners();
        activeField = edWidth;
        edWidth.setOnFocusChangeListener((v, hasFocus) -> { if (hasFocus) activeField = edWidth; });
        edHeight.setOnFocusChangeListener((v, hasFocus) -> { if (hasFocus) activeField = edHeight; });

        // The width field takes focus first, and the system keyboard is asked to show for it.
        edWidth.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edWidth, InputMethodManager.SHOW_IMPLICIT);

        edWidth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateInput(edWidth);
                // Only the active field drives the other one. When updateLinkedSize sets edHeight,
                // edHeight's watcher validates it but does not update edWidth back, which would
                // loop.
                if (activeField == edWidth) updateLinkedSize();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateInput(edHeight);
                // Mirrors the width watcher: typing in height rewrites width only while height is
                // the active field.
                if (activeField == edHeight) updateLinkedSize();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void bindClickListeners() {
        btnCreate.setOnClickListener(this::onCreateClicked);
        imvConvert.setOnClickListener(this::onConvertClicked);
        imvLock.setOnClickListener(this::onLockClicked);
        imvBack.setOnClickListener(this::onBackClicked);
        c1.setOnClickListener(this::onDigit1Clicked);
        c2.setOnClickListener(this::onDigit2Clicked);
        c3.setOnClickListener(this::onDigit3Clicked);
        c4.setOnClickListener(this::onDigit4Clicked);
        c6.setOnClickListener(this::onDigit6Clicked);
        c7.setOnClickListener(this::onDigit7Clicked);
        c8.setOnClickListener(this::onDigit8Clicked);
        c9.setOnClickListener(this::onDigit9Clicked);
        c0.setOnClickListener(this::onDigit0Clicked);
        cPoint.setOnClickListener(v -> {
            // The decimal point key has no action.
        });
        cDelete.setOnClickListener(this::onDeleteClicked);
        c5.setOnClickListener(this::onDigit5Clicked);
    }

    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }

    private void onCreateClicked(View view) {
        // Both fields are validated before the check, so each gets its error or normal styling
        // even when the first one fails.
        boolean widthValid = validateInput(edWidth);
        boolean heightValid = validateInput(edHeight);

        if (!widthValid || !heightValid) {
            return;
        }

        // Hides the keyboard from whichever view holds focus before leaving the screen.
        if (getActivity() != null) {
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }

        // Validation has already limited both texts to at most four characters with values from 50
        // to 4000.
        int width = Integer.parseInt(edWidth.getText().toString());
        int height = Integer.parseInt(edHeight.getText().toString());
        CreateLauncher.launch(getActivity(), width, height, 845);
    }

    /**
     * Accepts values from 50 to 4000. The length check runs before parsing, so "49" and "40000"
     * fail and "4000" passes. The error banner, lock icon and Create button are shared, so their
     * look follows whichever field was checked last.
     */
    private boolean validateInput(EditText field) {
        if (field.getText().toString().isEmpty()) {
            showInvalid(field);
            return false;
        }

        if (field.length() > 4) {
            showInvalid(field);
            return false;
        }

        int val = Integer.parseInt(field.getText().toString());

        if (val < 50 || val > 4000) {
            showInvalid(field);
            return false;
        }

        markValid(field);
        return true;
    }

    private void recalcRatio() {
        String wStr = edWidth.getText().toString();
        String hStr = edHeight.getText().toString();

        // With either field empty the ratio falls back to 1.
        if (wStr.isEmpty() || hStr.isEmpty()) {
            ratio = 1f;
            return;
        }

        // Float division, so 1920 and 1080 give about 1.778.
        ratio = (float) Integer.parseInt(wStr) / Integer.parseInt(hStr);
    }

    private void onConvertClicked(View view) {
        swapSizes();
    }

    /**
     * setText fires both text watchers, so both fields are re-validated after the swap. The lock is
     * held off meanwhile, so the watchers don't rescale the swapped sizes.
     */
    private void swapSizes() {
        String wText = edWidth.getText().toString();
        String hText = edHeight.getText().toString();

        // Swapping the sides turns width/height into height/width, so 1.5 becomes about 0.667 and
        // the lock still holds after the swap.
        ratio = 1f / ratio;
        boolean locked = lockRatio;
        lockRatio = false;
        edWidth.setText(hText);
        edHeight.setText(wText);
        lockRatio = locked;

        EditText activeEdt = activeField;
        // Keeps the cursor at the end of the field the keypad is writing into.
        activeEdt.setSelection(activeEdt.getText().length());
    }

    private void onLockClicked(View view) {
        if (lockRatio) {
            lockRatio = false;
            imvLock.setImageResource(R.drawable.ic_unlock);
        } else {
            lockRatio = true;
            imvLock.setImageResource(R.drawable.ic_lock);
            // The ratio is taken from the sizes shown at the moment of locking and is not updated
            // while locked.
            recalcRatio();
        }
    }

    private void onDigit0Clicked(View view) {
        appendDigit("0");
    }

    private void onDigit1Clicked(View view) {
        appendDigit("1");
    }

    private void onDigit2Clicked(View view) {
        appendDigit("2");
    }

    private void onDigit3Clicked(View view) {
        appendDigit("3");
    }

    private void onDigit4Clicked(View view) {
        appendDigit("4");
    }

    private void onDigit5Clicked(View view) {
        appendDigit("5");
    }

    private void onDigit6Clicked(View view) {
        appendDigit("6");
    }

    private void onDigit7Clicked(View view) {
        appendDigit("7");
    }

    private void onDigit8Clicked(View view) {
        appendDigit("8");
    }

    private void onDigit9Clicked(View view) {
        appendDigit("9");
    }

    private void onDeleteClicked(View view) {
        deleteDigit();
    }

    private void showInvalid(EditText field) {
        llErrorInput.setVisibility(View.VISIBLE);
        field.setBackgroundResource(R.drawable.bg_error_input);
        // The lock icon stays hidden while the input is invalid.
        imvLock.setVisibility(View.INVISIBLE);
        btnCreate.setBackgroundResource(R.drawable.bg_create_size_off);
    }

    private void markValid(EditText field) {
        llErrorInput.setVisibility(View.INVISIBLE);
        field.setBackgroundResource(R.drawable.border_width_height);
        btnCreate.setBackgroundResource(R.drawable.bg_create_size_active);
        imvLock.setVisibility(View.VISIBLE);
    }

    /**
     * The cursor is moved to the end after setText. setText also triggers validation and, through
     * the active field's watcher, updates the linked side.
     */
    private void appendDigit(String digit) {
        String text = activeField.getText().toString();
        activeField.setText(text + digit);
        activeField.setSelection(activeField.getText().length());
    }

    private void deleteDigit() {
        String text = activeField.getText().toString();
        // With nothing to delete it returns at once. Otherwise the last character is dropped, and
        // as with appendDigit, setText re-validates and may update the linked side.
        if (text.isEmpty()) return;
        text = text.substring(0, text.length() - 1);
        activeField.setText(text);
        activeField.setSelection(activeField.getText().length());
    }

    private void updateLinkedSize() {
        // Does nothing unless the lock is on and the active field has text.
        if (lockRatio && activeField.length() > 0) {
            int value = Integer.parseInt(activeField.getText().toString());

            if (activeField == edWidth) {
                // The cast truncates, so width 1000 with ratio 1.5 gives height 666.
                int newHeight = (int) (value / ratio);
                edHeight.setText(newHeight + "");
            } else {
                // For example, height 800 with ratio 1.5 gives width 1200.
                int newWidth = (int) (value * ratio);
                edWidth.setText(newWidth + "");
            }
        }
        onSizeChanged();
    }

    private void onSizeChanged() {

    }
}
