/*
 * Gson model holding one country string and its matching name string, as read from the JSON.
 */
package app.dev.watermark.data.remote.multi_language;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CountryLanguageModel {

    @Expose
    @SerializedName("country")
    public String country;

    @Expose
    @SerializedName("name")
    public String name;
}
