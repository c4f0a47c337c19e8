/*
 * Builds contact details from a JSON reply: getInstance scans the array under the root key for the
 * first entry whose header starts with "adm" and turns its columns into lists of names, phones,
 * emails and webpages plus an optional logo URL. When no such entry exists or parsing fails, an
 * empty Contact with all fields null is returned, and the is...Set methods treat null and empty
 * alike so callers can check before reading.
 */
package pl.quarirex.weles3.data.contact;

import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact {
    private static final String TAG_ROOT = "GetOsInfo";

    private ArrayList<String> names;
    /**
     * These pairs, like those for emails and webpages, hold the full line text first, with tabs
     * turned into line breaks, and the part before the first tab second.
     */
    private ArrayList<Pair<String, String>> phones;
    private ArrayList<Pair<String, String>> emails;
    private ArrayList<Pair<String, String>> webpages;
    /**
     * Null when the matched entry has no logo or no entry matched at all.
     */
    private String logoURL;

    public static Contact getInstance(String json) {
        try {
            // A JSON error at any step drops everything parsed so far and leads to the empty
            // Contact.
            JSONObject root = new JSONObject(json);
            String rootString = root.optString(TAG_ROOT);

            if (rootString != null) {
                JSONArray mainArray = new JSONArray(rootString);
                if (mainArray != null) {
                    for (int i = 0; i < mainArray.length(); i++) {
                        JSONArray secondArray = mainArray.getJSONArray(i);
                        String header = secondArray.getString(0);
                        // Headers shorter than three characters are skipped; longer ones are
                        // compared by their first three characters only, so "adm" and "admin" both
                        // match.
                        if (header.length() > 2) {
                            header = header.substring(0, 3);
                            if (header.equals("adm")) {
                                String names = secondArray.getString(1);
                                // Names are split per line, with blank lines dropped.
                                String[] tempArray = names.split("\n");

                                ArrayList<String> namesArray = new ArrayList<>();
                                for (String s : tempArray) {
                                    if (!s.isEmpty()) {
                                        namesArray.add(s);
                                    }
                                }
                                // Phone lines are split on newlines, then each line is split on
                                // tabs only to find its first field.
                                String phones = secondArray.getString(2);

                                tempArray = phones.split("\n");
                                String[] temp2;
                                ArrayList<Pair<String, String>> phonesArray = new ArrayList<>();

                                for (String s : tempArray) {
                                    // Lines that are empty or begin with a tab are skipped because
                                    // their first field is empty.
                                    temp2 = s.split("\t");
                                    if (!s.isEmpty() && !temp2[0].isEmpty()) {
                                        // Double tabs are replaced first so each becomes a single
                                        // line break: "123\t\tOffice" becomes "123\nOffice",
                                        // paired with "123".
                                        String str = s.replaceAll("(\t\t)", "\n");
                                        str = str.replaceAll("(\t)", "\n");
                                        phonesArray.add(new Pair<>(str, temp2[0]));
                                    }
                                }

                                String emails = secondArray.getString(3);

                                tempArray = emails.split("\n");
                                String[] temp3;
                                ArrayList<Pair<String, String>> emailsArray = new ArrayList<>();

                                // Emails follow the same line and tab rules as phones.
                                for (String s : tempArray) {
                                    temp3 = s.split("\t");
                                    if (!s.isEmpty() && !temp3[0].isEmpty()) {
                                        String str = s.replaceAll("(\t\t)", "\n");
                                        str = str.replaceAll("(\t)", "\n");
                                        emailsArray.add(new Pair<>(str, temp3[0]));
                                    }
                                }


                                String webpages = secondArray.getString(4);

                                tempArray = webpages.split("\n");
                                String[] temp4;
                                ArrayList<Pair<String, String>> webpagesArray = new ArrayList<>();

                                // Webpages follow the same line and tab rules as phones.
                                for (String s : tempArray) {
                                    temp4 = s.split("\t");
                                    if (!s.isEmpty() && !temp4[0].isEmpty()) {
                                        String str = s.replaceAll("(\t\t)", "\n");
                                        str = str.replaceAll("(\t)", "\n");
                                        webpagesArray.add(new Pair<>(str, temp4[0]));
                                    }
                                }

                                // Stays null when index 6 is JSON null or absent, since isNull
                                // covers both.
                                String logoURL = null;

                                // The logo entry is optional
                                if (!secondArray.isNull(6)) {
                                    logoURL = secondArray.getString(6);
                                }

                                // Returns on the first matching entry, so later entries are
                                // ignored.
                                return new Contact(namesArray, phonesArray, emailsArray, webpagesArray, logoURL);
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when no entry matches or a JSONException occurs, so every field stays null.
        return new Contact();
    }

    public Contact() {
    }

    private Contact(ArrayList<String> names,
                    ArrayList<Pair<String, String>> phones,
                    ArrayList<Pair<String, String>> emails,
                    ArrayList<Pair<String, String>> webpages,
                    String logoURL) {
        this.names = names;
        this.phones = phones;
        this.emails = emails;
        this.webpages = webpages;
        this.logoURL = logoURL;
    }

    public ArrayList<String> getNames() {
        return names;
    }

    public boolean isNameSet() {
        return names != null && !names.isEmpty();
    }

    public ArrayList<Pair<String, String>> getPhones() {
        return phones;
    }

    public boolean isPhoneSet() {
        return phones != null && !phones.isEmpty();
    }

    public ArrayList<Pair<String, String>> getEmails() {
        return emails;
    }

    public boolean isEmailSet() {
        return emails != null && !emails.isEmpty();
    }

    public ArrayList<Pair<String, String>> getWebpages() {
        return webpages;
    }

    public boolean isWebpageSet() {
        return webpages != null && !webpages.isEmpty();
    }

    /**
     * An empty logo string counts as unset, just like null.
     */
    public boolean isLogoURLSet() {
        return logoURL != null && !logoURL.isEmpty();
    }

    public String getLogoURL() {
        return logoURL;
    }

}
