/*
 * Builds Blink objects from two text formats: getAvailableBlinks reads a JSON reply into
 * id-and-name blinks, and parseBlink decodes one space-separated line that also carries a
 * cooperative id and name.
 */
package pl.quarirex.weles3.data.blink;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlinkManager {
    private static final String TAG_ROOT = "GetBlinkTargets";

    /**
     * A JSONException partway through returns the blinks added so far, and a missing root key
     * yields an empty list.
     */
    public static List<Blink> getAvailableBlinks(String json) {
        List<Blink> blinks = new ArrayList<>();

        try {

            JSONObject root = new JSONObject(json);
            String rootString = root.optString(TAG_ROOT);


            if (rootString != null) {
                JSONArray mainArray = new JSONArray(rootString);
                if (mainArray != null) {
                    for (int i = 0; i < mainArray.length(); i++) {
                        // Each element holds the id at index 0 and, at index 1, an object with the
                        // name under "naz".
                        JSONArray firstArray = mainArray.getJSONArray(i);
                        int id = firstArray.getInt(0);
                        JSONObject secondObject = firstArray.getJSONObject(1);

                        String name = secondObject.getString("naz");

                        blinks.add(new Blink(id, name));
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return blinks;
    }

    public static Blink parseBlink(String text) {

        // Expected layout: "<cooperativeId> <blinkId> <nameLength> <cooperativeName> <token> <blink name words...>"
        Blink blink = null;
        try {
            String[] array = text.split(" ");

            int cooperativeId = Integer.parseInt(array[0]);

            int blinkId = Integer.parseInt(array[1]);
            // Cuts the cooperative name by its declared length, so it may contain spaces: for "12
            // 7 4 Abcd X Blink name" the start is 2+1+1+3 = 7 and the end 11, giving "Abcd".
            int cooperativeNameIndexStart = array[0].length()
                    + array[1].length()
                    + array[2].length() + 3;
            int cooperativeNameIndexEnd = cooperativeNameIndexStart
                    + Integer.parseInt(array[2]);
            String cooperativeName = text.substring(cooperativeNameIndexStart,
                    cooperativeNameIndexEnd);

            // Skips the space after that name; the loop then starts at 1 to drop the token, giving
            // "Blink name".
            array = text.substring(cooperativeNameIndexEnd + 1, text.length())
                    .split(" ");
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 1; i < array.length; i++) {
                if (i != 1) {
                    stringBuilder.append(" ");
                }
                stringBuilder.append(array[i]);
            }
            blink = new Blink(blinkId, stringBuilder.toString(),
                    cooperativeId, cooperativeName);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Stays null when an id or the length is not a number.
        return blink;
    }
}
