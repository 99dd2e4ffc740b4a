/*
 * Shows the names from one resource array and pairs each row with the code at the same index in a
 * second array, so both arrays must keep the same length and order. A tap stores that code,
 * switches the process locale and rebuilds the task from the home screen.
 */
package app.dev.watermark.screen.main.languageset;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.dev.watermark.screen.main.MainActivity;
import app.dev.watermark.ui.BaseActivity;
import app.dev.watermark.util.PrefsHelper;

import com.logomaker.ff.gs.R;

import java.util.Arrays;
import java.util.Locale;

/**
 * The language picker: a tap saves the language (read by the app at start) and restarts the home
 * screen in it.
 */
public class LanguageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        String[] codes = getResources().getStringArray(R.array.language_codes);
        ListView list = findViewById(R.id.list_language);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.language_names)));
        // With no saved choice, the device language code picks the checked row. For example, "en"
        // checks the row whose code is "en".
        String current = PrefsHelper.getStringPref(this, "language", Locale.getDefault().getLanguage());
        list.setItemChecked(Arrays.asList(codes).indexOf(current), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            PrefsHelper.putStringPref(this, "language", codes[position]);
            Locale locale = new Locale(codes[position]);
            // Sets both the process default and this activity's resources, so strings loaded from
            // here on come in the new language.
            Locale.setDefault(locale);
            Configuration config = getResources().getConfiguration();
            config.setLocale(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            // NEW_TASK together with CLEAR_TASK removes every activity in the task, so the home
            // screen is created afresh in the new language rather than reused.
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });
    }
}
