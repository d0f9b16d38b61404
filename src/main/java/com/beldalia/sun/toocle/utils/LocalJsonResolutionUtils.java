/*
 * Reads the bundled asset regions.json and answers region queries from it: the code for a
 * province, city and area name, the name for a code, and the entries one level down. The file is
 * one JSON object whose "items" array holds the top-level entries, each with an id and a name, and
 * whose key "items" plus an id holds the child list of that entry. Each public method calls
 * getJson and parses the whole file again, keeps no state between calls, and on a parse failure
 * prints the stack trace and returns what it has built so far.
 */
package com.beldalia.sun.toocle.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.beldalia.sun.toocle.beans.Address;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalJsonResolutionUtils {
    private Context context;

    /**
     * 读取本地json文件
     */
    public static String getJson(Context context, String fileName) {
        // Lines are appended without separators, so line breaks in the file are dropped; for JSON
        // this is harmless, since a line break there is only whitespace between tokens.
        StringBuilder stringBuilder = new StringBuilder();
        //获得assets资源管理器
        AssetManager assetManager = context.getAssets();
        // On an IOException, such as a missing asset, the text read up to then is returned, which
        // is empty if the file never opened; the callers' JSON parse then fails and they return
        // their empty defaults.
        try {
            //使用IO流读取json文件内容
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open(fileName), "utf-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    //根据地址得到ID
    public static String readAreaCode(Context context, String pName, String cName, String areaName) {
        // Stays empty when nothing matches or a lookup fails, so an empty result means not found.
        String areaCode = "";
        String area = getJson(context, "regions.json");
        try {
            JSONObject jsonObject = new JSONObject(area);
            String pStr = jsonObject.getString("items");
            JSONArray pArr = new JSONArray(pStr);
            for (int i = 0; i < pArr.length(); i++) {
                JSONObject p = new JSONObject(pArr.opt(i).toString());
                // Matches when the given name contains the entry's name, so an input "ABC" matches
                // an entry named "AB"; the loop never breaks, so when several entries match, the
                // last one's code wins.
                if (pName.contains(p.get("name").toString())) {
                    String pCode = p.getString("id");
                    String items = "items" + pCode;
                    // This is read before cName is checked, so a province with no "items"+id list
                    // throws here and the method returns the code found so far, even when only the
                    // province was asked for.
                    String cityStr = jsonObject.getString(items);
                    // A null or empty city name stops at the province and returns its id; in the
                    // same way an empty area name below returns the city id.
                    if (cName != null && !cName.equals("")) {
                        JSONArray cityArr = new JSONArray(cityStr);
                        for (int j = 0; j < cityArr.length(); j++) {
                            JSONObject cityObj = new JSONObject(cityArr.opt(j).toString());
                            if (cName.contains(cityObj.getString("name"))) {
                                String cityCode = cityObj.getString("id");
                                String items1 = "items" + cityCode;
                                if (areaName != null && !areaName.equals("")) {
                                    String areaStr = jsonObject.getString(items1);
                                    JSONArray areaArr = new JSONArray(areaStr);
                                    for (int k = 0; k < areaArr.length(); k++) {
                                        JSONObject areaObj = new JSONObject(areaArr.opt(k).toString());
                                        if (areaName.contains(areaObj.getString("name"))) {
                                            areaCode = areaObj.getString("id");
                                        }
                                    }
                                } else {
                                    areaCode = cityCode;
                                }
                            }
                        }
                    } else {
                        areaCode = pCode;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return areaCode;
    }

    //根据id得到地址
    public static String readAreaName(Context context, String code) {
        String areaName = "";
        String area = getJson(context, "regions.json");
        try {
            JSONObject jsonObj = new JSONObject(area);
            String items = "items";
            // The code's length picks the level: 2 searches the top "items" list, 4 the list under
            // its first two characters, 6 the list under its first four; for example "1234" is
            // looked up in "items12". Any other length returns the empty string.
            if (code.length() == 2) {
                JSONArray arrP = new JSONArray(jsonObj.opt(items).toString());
                for (int i = 0; i < arrP.length(); i++) {
                    JSONObject objP = new JSONObject(arrP.opt(i).toString());
                    if (objP.getString("id").equals(code)) {
                        areaName = objP.getString("name");
                        break;
                    }
                }
            } else if (code.length() == 4) {
                items = items + code.substring(0, 2);
                JSONArray arrCity = new JSONArray(jsonObj.opt(items).toString());
                for (int i = 0; i < arrCity.length(); i++) {
                    JSONObject objCity = new JSONObject(arrCity.opt(i).toString());
                    if (objCity.getString("id").equals(code)) {
                        areaName = objCity.getString("name");
                        break;
                    }
                }
            } else if (code.length() == 6) {
                items = items + code.substring(0, 4);
                JSONArray arrArea = new JSONArray(jsonObj.opt(items).toString());
                for (int i = 0; i < arrArea.length(); i++) {
                    JSONObject objArea = new JSONObject(arrArea.opt(i).toString());
                    if (objArea.getString("id").equals(code)) {
                        areaName = objArea.getString("name");
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return areaName;
    }

    //得到省
    public static List<Address> getProvince(Context context) {
        List<Address> pList = new ArrayList<>();
        String area = getJson(context, "regions.json");
        try {
            JSONObject jsonObj = new JSONObject(area);
            JSONArray arrP = new JSONArray(jsonObj.opt("items").toString());
            for (int i = 0; i < arrP.length(); i++) {
                JSONObject objP = new JSONObject(arrP.opt(i).toString());
                // Entries are collected in file order up to, but not including, the first entry
                // whose id is "71"; that entry and every one after it are left out.
                if (objP.opt("id").toString().equals("71")) {
                    break;
                } else {
                    Address address = new Address(objP.opt("id").toString(), objP.opt("name").toString());
                    pList.add(address);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pList;
    }

    //根据省的id得到市或者县的信息
    public static List<Address> getCityOrArea(Context context, String pId) {
        List<Address> pList = new ArrayList<>();
        String area = getJson(context, "regions.json");
        try {
            JSONObject jsonObj = new JSONObject(area);
            // pId may be a top-level id or a city id, since the children of any id sit under
            // "items" plus that id.
            String items = "items" + pId;
            // A code with no "items"+pId list returns an empty list.
            if (jsonObj.opt(items)==null){
                return pList;
            }
            String itemStr = jsonObj.opt(items).toString();
            JSONArray  arrP=new JSONArray(itemStr);
            for(int i=0; i<arrP.length(); i++){
                JSONObject objP = new JSONObject(arrP.opt(i).toString());
                Address address = new Address(objP.opt("id").toString(), objP.opt("name").toString());
                pList.add(address);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pList;
    }

}
