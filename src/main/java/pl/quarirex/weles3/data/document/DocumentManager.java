/*
 * Turns JSON response strings into document model objects. Each method reads one key of the root
 * object, parses its value as a JSON array of tagged, position-indexed arrays, and walks the
 * nested levels by fixed indices. getDocumentGeneral and getDocumentCorrections read the same key,
 * so one response can feed both: the first takes "jj" rows and only notes whether a "bb" section
 * exists, and the second expands that "bb" section. A JSONException ends the walk, and the method
 * returns whatever it collected before the error.
 */
package pl.quarirex.weles3.data.document;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentManager {

    /**
     * Key of the document-list response read by getDocuments.
     */
    private static final String TAG_ROOT = "GetOsInfo";
    /**
     * Key of the detail response shared by getDocumentGeneral and getDocumentCorrections.
     */
    private static final String TAG_DETAIL_ROOT = "GetWlasDokPoz";

    /**
     * Returns documents from the sections of one cooperative only. Entries must carry a "wm" tag
     * prefix, with the cooperative id at index 4 and an optional list of sections at index 5.
     * Within that list, sections tagged "dok..." hold rows whose indices 1, 2 and 3 are name, id
     * and value.
     */
    public static List<Document> getDocuments(int cooperativeId, String data) {
        List<Document> documents = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            String jsonStringData = json.optString(TAG_ROOT);
            // For a missing key, optString yields an empty string rather than null. Parsing that
            // empty string throws, so the method returns an empty list.
            if(jsonStringData != null) {
                JSONArray jsonArrayData = new JSONArray(jsonStringData);
                if(jsonArrayData != null) {
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONArray jsonArrayFirstData = jsonArrayData.getJSONArray(i);
                        // Tags are matched by prefix, so a shorter tag is just skipped.
                        String tagFirstData = jsonArrayFirstData.getString(0);
                        if(tagFirstData.startsWith("wm")) {
                            int tempCooperatveId = jsonArrayFirstData.getInt(4);
                            if(cooperativeId == tempCooperatveId) {
                                JSONArray jsonArraySecondData = jsonArrayFirstData.optJSONArray(5);
                                if(jsonArraySecondData != null) {
                                    for (int j = 0; j < jsonArraySecondData.length(); j++) {
                                        JSONArray jsonArraySecondDataTemp = jsonArraySecondData.getJSONArray(j);
                                        // A section tag shorter than three characters makes
                                        // substring throw StringIndexOutOfBoundsException. The
                                        // catch below does not handle that exception, so it
                                        // reaches the caller.
                                        String tagSecondData = jsonArraySecondDataTemp.getString(0).substring(0, 3);
                                        if(tagSecondData.equals("dok")) {
                                            JSONArray jsonArrayThirdData = jsonArraySecondDataTemp.optJSONArray(1);
                                            if(jsonArrayThirdData != null) {
                                                for (int k = 0; k < jsonArrayThirdData.length(); k++) {
                                                    JSONArray jsonArrayThirdDataTemp = jsonArrayThirdData.getJSONArray(k);
                                                    String name = jsonArrayThirdDataTemp.getString(1);
                                                    int id = jsonArrayThirdDataTemp.getInt(2);
                                                    double value = jsonArrayThirdDataTemp.getDouble(3);
                                                    // Documents from matching entries are appended in
                                                    // response order. A row with a missing field throws
                                                    // and stops all further parsing, but rows already
                                                    // added are kept.
                                                    documents.add(new Document(name, id, value));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return documents;
    }

    /**
     * Builds a DocumentGeneral from the detail response. Each "jj" entry holds a list of groups at
     * index 2, and each group has its name at index 2 and its rows at index 3. Here a "bb" entry
     * only sets the correction flag.
     */
    public static DocumentGeneral getDocumentGeneral(String data) {
        DocumentGeneral documentGeneral = new DocumentGeneral();
        try {
            JSONObject json = new JSONObject(data);
            String jsonStringData = json.optString(TAG_DETAIL_ROOT);
            if(jsonStringData != null) {
                JSONArray jsonArrayData = new JSONArray(jsonStringData);
                if(jsonArrayData != null) {
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONArray jsonArrayFirstData = jsonArrayData.getJSONArray(i);
                        String tagFirstData = jsonArrayFirstData.getString(0);
                        if(tagFirstData.equals("jj")) {
                            JSONArray jsonArraySecondData = jsonArrayFirstData.optJSONArray(2);
                            if(jsonArraySecondData != null) {
                                for (int j = 0; j < jsonArraySecondData.length(); j++) {
                                    JSONArray jsonArraySecondDataTemp = jsonArraySecondData.getJSONArray(j);
                                    String group = jsonArraySecondDataTemp.getString(2);

                                    // Unlike the optional group list above, the row list is
                                    // required: a group without it throws and ends the whole
                                    // parse.
                                    JSONArray jsonArrayThirdData = jsonArraySecondDataTemp.getJSONArray(3);
                                    for (int k = 0; k < jsonArrayThirdData.length(); k++) {
                                        JSONArray jsonArrayThirdDataTemp = jsonArrayThirdData.getJSONArray(k);
                                        // Row layout: 2 rate, 3 quantity, 4 value, 5 billed value,
                                        // 6 tax, 7 billed tax, 8 tax rate, 10 unit, 11 name, 15
                                        // billed tax rate. Indices 9 and 12 to 14 are not read.
                                        String name = jsonArrayThirdDataTemp.getString(11);
                                        double rate = jsonArrayThirdDataTemp.getDouble(2);
                                        double quantity = jsonArrayThirdDataTemp.getDouble(3);
                                        double value = jsonArrayThirdDataTemp.getDouble(4);
                                        double billedValue = jsonArrayThirdDataTemp.getDouble(5);
                                        double tax = jsonArrayThirdDataTemp.getDouble(6);
                                        double billedTax = jsonArrayThirdDataTemp.getDouble(7);
                                        double taxRate = jsonArrayThirdDataTemp.getDouble(8);
                                        String unit = jsonArrayThirdDataTemp.getString(10);
                                        double billedTaxRate = jsonArrayThirdDataTemp.getDouble(15);
                                        // Arguments follow the constructor's own order, which
                                        // differs from the read order above.
                                        DocumentDetail documentDetail = new DocumentDetail(name, group, quantity, rate, value, billedValue, tax, billedTax, taxRate, unit, billedTaxRate);
                                        documentGeneral.addDetail(documentDetail);
                                    }
                                }
                            }
                        }else if(tagFirstData.equals("bb")) {
                            JSONArray jsonArraySecondData = jsonArrayFirstData.optJSONArray(2);
                            if(jsonArraySecondData != null) {
                                // The flag is set when index 2 holds any array, even an empty one.
                                // Its rows are read only by getDocumentCorrections.
                                documentGeneral.setCorrection(true);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return documentGeneral;
    }

    /**
     * Expands the "bb" section into flat correction rows across four levels: groups (name at 2,
     * items at 3), items (name at 2, entries at 3), and entries. One DocumentCorrection is made
     * per entry and carries its group and item name. For example, one group with two items of
     * three entries each gives six objects.
     */
    public static List<DocumentCorrection> getDocumentCorrections(String data) {
        List<DocumentCorrection> documentCorrections = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            String jsonStringData = json.optString(TAG_DETAIL_ROOT);
            if(jsonStringData != null) {
                JSONArray jsonArrayData = new JSONArray(jsonStringData);
                if(jsonArrayData != null) {
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONArray jsonArrayFirstData = jsonArrayData.getJSONArray(i);
                        String tagFirstData = jsonArrayFirstData.getString(0);
                        if(tagFirstData.equals("bb")) {
                            JSONArray jsonArraySecondData = jsonArrayFirstData.optJSONArray(2);
                            if(jsonArraySecondData != null) {
                                for (int j = 0; j < jsonArraySecondData.length(); j++) {
                                    JSONArray jsonArraySecondDataTemp = jsonArraySecondData.getJSONArray(j);
                                    String group = jsonArraySecondDataTemp.getString(2);

                                    JSONArray jsonArrayThirdData = jsonArraySecondDataTemp.getJSONArray(3);
                                    for (int k = 0; k < jsonArrayThirdData.length(); k++) {
                                        JSONArray jsonArrayThirdDataTemp = jsonArrayThirdData.getJSONArray(k);
                                        String name = jsonArrayThirdDataTemp.getString(2);

                                        // Item and entry lists are required here, so a missing one
                                        // throws and stops parsing, keeping the rows collected so
                                        // far.
                                        JSONArray jsonArrayFourthData = jsonArrayThirdDataTemp.getJSONArray(3);
                                        for (int m = 0; m < jsonArrayFourthData.length(); m++) {
                                            JSONArray jsonArrayFourthDataTemp = jsonArrayFourthData.getJSONArray(m);
                                            String document = jsonArrayFourthDataTemp.getString(2);
                                            // Entry layout: 2 document, 3 lp, 4 rate, 5 quantity,
                                            // 6 value, 7 tax value, 8 tax rate, 10 unit.
                                            int lp = jsonArrayFourthDataTemp.getInt(3);

                                            double rate = jsonArrayFourthDataTemp.getDouble(4);
                                            double quantity = jsonArrayFourthDataTemp.getDouble(5);
                                            double value = jsonArrayFourthDataTemp.getDouble(6);
                                            double taxValue = jsonArrayFourthDataTemp.getDouble(7);
                                            double taxRate = jsonArrayFourthDataTemp.getDouble(8);
                                            String unit = jsonArrayFourthDataTemp.getString(10);

                                            DocumentCorrection documentCorrection = new DocumentCorrection(name, group, document, rate, quantity, value, taxValue, taxRate, unit, lp);
                                            documentCorrections.add(documentCorrection);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return documentCorrections;
    }

}
