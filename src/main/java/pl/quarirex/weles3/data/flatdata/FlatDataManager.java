/*
 * Turns a JSON response into a list of FlatData key/value pairs, read by fixed array positions
 * under the "GetDane" key; a JSONException is printed and the pairs gathered up to that point are
 * returned.
 */
package pl.quarirex.weles3.data.flatdata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlatDataManager {

    private static final String TAG_ROOT = "GetDane";

    public static List<FlatData> getList(String json) {

        List<FlatData> list = new ArrayList<>();

        try {

            JSONObject root = new JSONObject(json);
            String rootString = root.optString(TAG_ROOT);
            if (rootString != null) {

                JSONArray mainArray = new JSONArray(rootString);
                if (mainArray != null) {

                    for (int i = 0; i < mainArray.length(); i++) {

                        JSONArray firstArray = mainArray.getJSONArray(i);
                        String key = firstArray.getString(2);

                        // The value sits deep: the last element of the entry, then its first
                        // array, then index 3; for example, an entry whose index 2 is "k" and
                        // whose last element is [[a, b, c, 4.5]] gives FlatData("k", 4.5).
                        JSONArray secondArray = firstArray.getJSONArray(firstArray.length() - 1);
                        JSONArray thirdArray = secondArray.getJSONArray(0);
                        double value = thirdArray.getDouble(3);

                        list.add(new FlatData(key, value));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
