/*
 * Parses interest data into a static list of InterestAccount objects shared by all callers, and
 * looks up a year for a cooperative. init must run first: it clears the list and refills it, so
 * getInterestAccounts and getInterestAccount see an empty list before that and the latest data
 * after it. The nesting runs account row, then period rows, then detail rows, with one
 * InterestAccount per period. On a JSONException the error is printed and the accounts parsed so
 * far remain.
 */
package pl.quarirex.weles3.data.interest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestManager {

    private static final String TAG_ROOT = "GetOsOds";
    private static final String TAG_YEAR_ROOT = "GetOsInfo";

    /**
     * Shared static state; getInterestAccounts hands out this very list, so a later init clears
     * and refills what earlier callers hold.
     */
    private static List<InterestAccount> accounts = new ArrayList<>();

    public static void init(String json) {

        // Clearing before parsing means a failed parse leaves no entries from an earlier call,
        // only the new partial results.
        accounts.clear();

        try {

            JSONObject root = new JSONObject(json);
            String rootString = root.optString(TAG_ROOT);
            if (rootString != null) {

                JSONArray mainArray = new JSONArray(rootString);
                if (mainArray != null) {

                    for (int i = 0; i < mainArray.length(); i++) {

                        JSONArray secondArray = mainArray.getJSONArray(i);

                        String accountNumber = secondArray.getString(1);
                        String accountName = secondArray.getString(2);

                        // Each account row carries its number at 1, its name at 2 and its periods
                        // at 3. Every period copies both into a new InterestAccount, so one
                        // account with two periods yields two list entries.
                        JSONArray thirdArray = secondArray.getJSONArray(3);
                        for (int j = 0; j < thirdArray.length(); j++) {

                            JSONArray fourthArray = thirdArray.getJSONArray(j);

                            String poczatekOkresuOdsetkowego = fourthArray.getString(1);
                            String koniecOkresuOdsetkowego = fourthArray.getString(2);
                            String ksiegowanieOdsetek = fourthArray.getString(3);
                            double sumaNaliczonychOdsetek = fourthArray.getDouble(4);

                            InterestAccount account = new InterestAccount(accountName, accountNumber, poczatekOkresuOdsetkowego,
                                    koniecOkresuOdsetkowego, ksiegowanieOdsetek, sumaNaliczonychOdsetek);

                            // szczegoly
                            JSONArray fifthArray = fourthArray.getJSONArray(5);
                            for (int k = 0; k < fifthArray.length(); k++) {

                                JSONArray sixthArray = fifthArray.getJSONArray(k);

                                String poczatekOkresuZaleglosci = sixthArray.getString(1);
                                String koniecOkresuZaleglosci = sixthArray.getString(2);
                                double zalegloscGlowna = sixthArray.getDouble(3);
                                double zalegloscOdsetkowa = sixthArray.getDouble(4);
                                int liczbaDni = sixthArray.getInt(5);
                                double stopaOdsetkowa = sixthArray.getDouble(6);
                                double wartoscOdsetek = sixthArray.getDouble(7);
                                double wartoscOdsetekNarastajaco = sixthArray.getDouble(8);

                                InterestDetail detail = new InterestDetail(poczatekOkresuZaleglosci, koniecOkresuZaleglosci,
                                        zalegloscGlowna, zalegloscOdsetkowa, liczbaDni, stopaOdsetkowa, wartoscOdsetek,
                                        wartoscOdsetekNarastajaco);

                                account.addDetail(detail);
                            }

                            // The account is added only after all of its details, so an exception
                            // inside the detail loop drops that period and ends the parse.
                            accounts.add(account);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns position 2 of the first "wm" row whose position 4 equals cooperativeId. With no
     * match, or on a parse error, it falls back to the current calendar year from Calendar as a
     * digit string.
     */
    public static String getYear(int cooperativeId, String json) {

        try {

            JSONObject root = new JSONObject(json);
            String rootString = root.optString(TAG_YEAR_ROOT);
            if (rootString != null) {

                JSONArray mainArray = new JSONArray(rootString);
                if (mainArray != null) {

                    for (int i = 0; i < mainArray.length(); i++) {

                        JSONArray secondArray = mainArray.getJSONArray(i);
                        // Only entries whose first string starts with "wm" are checked.
                        if (secondArray.getString(0).startsWith("wm")) {

                            int tempCooperatveId = secondArray.getInt(4);
                            if (cooperativeId == tempCooperatveId) {
                                return secondArray.getString(2);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static List<InterestAccount> getInterestAccounts() {

        return accounts;
    }

    public static InterestAccount getInterestAccount(int position) {

        // The position indexes the list from the last init; ArrayList.get throws
        // IndexOutOfBoundsException outside the range 0 to size minus one.
        return accounts.get(position);
    }
}
