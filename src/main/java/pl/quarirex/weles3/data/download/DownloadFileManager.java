/*
 * Parses the same response key into two lists: downloadable files and resolutions. The value is a
 * JSON array of per-cooperative entries, with the cooperative id at index 1, its name at index 2
 * and a list of sections at index 3. Sections whose tag starts with "m" are read for file entries
 * tagged "t..."; every other section is read for resolution entries tagged "w...". A JSONException
 * stops parsing and returns what was collected so far.
 */
package pl.quarirex.weles3.data.download;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFileManager {

    private static final String TAG_ROOT = "GetOsMatUchw";

    public static List<DownloadFile> getDownloadFiles(String data) {
        List<DownloadFile> downloadFiles = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            String jsonStringData = json.optString(TAG_ROOT);
            // For a missing key, optString gives an empty string, which fails to parse and leads
            // to an empty list.
            if(jsonStringData != null) {
                JSONArray jsonArrayData = new JSONArray(jsonStringData);
                if(jsonArrayData != null) {
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONArray jsonArrayFirstData = jsonArrayData.getJSONArray(i);
                        String cooperativeName = jsonArrayFirstData.getString(2);
                        // The section list is required, so an entry without it throws and ends the
                        // parse.
                        JSONArray jsonSecondArrayData = jsonArrayFirstData.getJSONArray(3);
                        for (int k = 0; k < jsonSecondArrayData.length(); k++) {
                            JSONArray jsonSecondArrayTemp = jsonSecondArrayData.getJSONArray(k);
                            // Only the first character of the tag is compared. An empty tag makes
                            // substring throw StringIndexOutOfBoundsException, which propagates
                            // past the JSONException handler.
                            String tag = jsonSecondArrayTemp.getString(0).substring(0, 1);
                            if(tag.equals("m")) {
                                JSONArray jsonThirdArrayData = jsonSecondArrayTemp.getJSONArray(1);
                                for (int j = 0; j < jsonThirdArrayData.length(); j++) {
                                    JSONArray jsonTempArray = jsonThirdArrayData.getJSONArray(j);
                                    String tag2 = jsonTempArray.getString(0).substring(0, 1);
                                    if(tag2.equals("t")) {
                                        // File entry layout: index 1 is the id and index 2 the
                                        // name. Each file is tagged with the name of the
                                        // cooperative it came from.
                                        int id = jsonTempArray.getInt(1);
                                        String name = jsonTempArray.getString(2);
                                        DownloadFile downloadFile = new DownloadFile(name, id, cooperativeName);
                                        downloadFiles.add(downloadFile);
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
        return downloadFiles;
    }

    public static List<Resolution> getResolutions(String data){
        List<Resolution> resolutions = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            String jsonStringData = json.optString(TAG_ROOT);
            if(jsonStringData != null) {
                JSONArray jsonArrayData = new JSONArray(jsonStringData);
                if(jsonArrayData != null) {
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONArray jsonArrayFirstData = jsonArrayData.getJSONArray(i);
                        int cooperativeId = jsonArrayFirstData.getInt(1);
                        String cooperativeName = jsonArrayFirstData.getString(2);
                        JSONArray jsonSecondArrayData = jsonArrayFirstData.getJSONArray(3);
                        for (int j = 0; j < jsonSecondArrayData.length(); j++) {
                            JSONArray jsonArraySecondData = jsonSecondArrayData.getJSONArray(j);
                            String tagFirstData = jsonArraySecondData.getString(0).substring(0, 1);
                            // The negated test sends every section not starting with "m" here.
                            // File sections therefore never yield resolutions, while any other
                            // section tag is scanned.
                            if(!tagFirstData.equals("m")) {
                                JSONArray jsonArrayThirdData = jsonArraySecondData.getJSONArray(1);
                                for (int k = 0; k < jsonArrayThirdData.length(); k++) {
                                    JSONArray jsonArrayFourthData = jsonArrayThirdData.getJSONArray(k);
                                    String tagSecondData = jsonArrayFourthData.getString(0).substring(0, 1);
                                    if(tagSecondData.equals("w")) {
                                        String name = jsonArrayFourthData.getString(2);
                                        int id = jsonArrayFourthData.getInt(1);
                                        // Resolution entry layout: 1 id, 2 name, 3 current vote, 4
                                        // result, 5 completed flag.
                                        int vote = jsonArrayFourthData.getInt(3);
                                        int result = jsonArrayFourthData.getInt(4);
                                        boolean completed = jsonArrayFourthData.getBoolean(5);
                                        Resolution resolution = new Resolution(name, id, completed, result, cooperativeId, cooperativeName);
                                        // The vote is not a constructor parameter, so it is set
                                        // right after construction. Without this call it stays 0
                                        // and reads as neither accept nor decline.
                                        resolution.setCurrentVote(vote);
                                        resolutions.add(resolution);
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
        return resolutions;
    }

}
