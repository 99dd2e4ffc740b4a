/*
 * Gson model for one entry's default_name plus its per-country names, which are read from
 * multi_language into CountryLanguageModel entries.
 */
package app.dev.watermark.data.remote.multi_language;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MultiLanguageModel {

    @Expose
    @SerializedName("default_name")
    public String defaultName;

    @Expose
    @SerializedName("multi_language")
    public List<CountryLanguageModel> multiLanguage;
}
