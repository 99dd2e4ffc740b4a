/*
 * Parses the bundled ratio.json asset on a background thread into RatioGroup objects, each with a
 * title and RatioItem entries carrying a name, width, height and parsed color. The result or the
 * error reaches the callback on that worker thread, so a caller that touches views must switch
 * threads itself. A missing or empty data array is reported through onFail instead of producing an
 * empty list.
 */
package app.dev.watermark.io;

import android.app.Activity;
import android.graphics.Color;

import app.dev.watermark.screen.create.format.RatioItem;
import app.dev.watermark.screen.create.format.RatioGroup;

import app.callback2.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// File: RatioLoader.java
public class RatioLoader {
    public static void loadRatios(Activity activity, ResultCallback<List<RatioGroup>> callback) {
        new Thread(() -> {
            try {
                String jsonContent = FileUtils.readStream(activity.getAssets().open("ratio.json"));
                JSONObject root = new JSONObject(jsonContent);
                JSONArray ratiosJson = root.optJSONArray("data");

                if (ratiosJson == null || ratiosJson.length() == 0) {
                    // The return skips building groups, so onSuccess is not called for this load.
                    callback.onFail("can't read data access/ratio.json");
                    return;
                }

                List<RatioGroup> ratioGroups = new ArrayList<>();
                for (int i = 0; i < ratiosJson.length(); i++) {
                    RatioGroup group = new RatioGroup();
                    JSONObject groupObj = ratiosJson.optJSONObject(i);
                    String type = groupObj.optString("type");
                    List<RatioItem> items = new ArrayList<>();
                    JSONArray listItems = groupObj.optJSONArray("list_item");

                    // A group without list_item leaves listItems null, and the resulting exception
                    // reaches onFail through the catch, failing the whole load.
                    for (int j = 0; j < listItems.length(); j++) {
                        JSONObject itemObj = listItems.getJSONObject(j);
                        String name = itemObj.optString("name");
                        // x and y are read as ints and then widened to float, so a fractional
                        // value such as 1.5 is stored as 1.0.
                        float x = itemObj.optInt("x");
                        float y = itemObj.optInt("y");
                        String color = itemObj.optString("color");

                        RatioItem item = new RatioItem();
                        item.name = name;
                        item.width = x;
                        item.height = y;
                        // Color.parseColor throws IllegalArgumentException for an empty or unknown
                        // color string, which ends the whole load in onFail.
                        item.color = Color.parseColor(color);
                        items.add(item);
                    }

                    group.title = type;
                    group.ratios = items;
                    ratioGroups.add(group);
                }
                callback.onSuccess(ratioGroups);
            } catch (Exception e) {
                callback.onFail(e.getMessage());
            }
        }).start();
    }
}
