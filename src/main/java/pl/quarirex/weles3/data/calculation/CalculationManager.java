/*
 * Parses a nested JSON reply into a static list of accounts, each with periods of charge and
 * payment entries. init clears and refills that shared list, and getAccounts returns the same list
 * object, so callers see later init results.
 */
package pl.quarirex.weles3.data.calculation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalculationManager {
    private static final String TAG_ROOT = "GetOsAllRozr";
    private static List<CalculationAccount> accounts = new ArrayList<>();

    public static void init(String json) {
        // Clearing first means a failed parse keeps only the accounts parsed before the error.
        accounts.clear();
        try {
            JSONObject root = new JSONObject(json);
            String rootString = root.optString(TAG_ROOT);

            if (rootString != null) {
                JSONArray mainArray = new JSONArray(rootString);

                if (mainArray != null) {
                    JSONArray firstArray = mainArray.getJSONArray(0);

                    // Accounts sit at index 5 of the first element; each account array holds the
                    // name at 2, the number at 3, the id at 4 and its periods at 5.
                    JSONArray secondArray = firstArray.getJSONArray(5);

                    for (int i = 0; i < secondArray.length(); i++) {
                        JSONArray thirdArray = secondArray.getJSONArray(i);

                        String name = thirdArray.getString(2);
                        String number = thirdArray.getString(3);
                        int id = thirdArray.getInt(4);
                        CalculationAccount account = new CalculationAccount(id, name, number);

                        JSONArray fourthArray = thirdArray.getJSONArray(5);

                        for (int j = 0; j < fourthArray.length(); j++) {

                            JSONArray fifthArray = fourthArray.getJSONArray(j);

                            String date = fifthArray.getString(1);
                            // Passes the account's period list as parent, which
                            // getBalanceWithPreviousMonths searches for this period in order to
                            // sum earlier ones.
                            CalculationPeriod period = new CalculationPeriod(date, account.getPeriods());

                            JSONArray sixthArray = fifthArray.getJSONArray(4);

                            for (int k = 0; k < sixthArray.length(); k++) {
                                // Periods carry their date at 1 and entries at 4; each entry has
                                // its date at 1, document at 2, content at 3, charge flag at 4 and
                                // amount at 5.
                                JSONArray seventh = sixthArray.getJSONArray(k);

                                String date2 = seventh.getString(1);
                                String document = seventh.getString(2);

                                String content = seventh.getString(3);
                                boolean isCharge = seventh.getBoolean(4);
                                double value = seventh.getDouble(5);

                                CalculationValue cValue = new CalculationValue(document, content, date2, isCharge, value);

                                period.addValue(cValue);
                            }

                            account.addCalculationPeriod(period);

                        }

                        // Added only after all its periods parse, so an error mid-account drops
                        // that account.
                        accounts.add(account);

                    }


                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static List<CalculationAccount> getAccounts() {
        return accounts;
    }

    public static CalculationAccount getAccount(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return accounts.get(position);
    }

}
