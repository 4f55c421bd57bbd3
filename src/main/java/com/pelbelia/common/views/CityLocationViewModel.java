/*
 * init reads the raw city JSON, sorts it by pinyin and flattens it into the row list and letter
 * index that a list and an index bar can read directly. search then filters the same sorted
 * cities. init must run before search, because only init fills mCities, and mListSearch stays null
 * until the first search. Calling init again rebuilds both lists from scratch.
 */
package com.pelbelia.common.views;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.R;
import com.pelbelia.common.utils.ArrayMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The cities of the city picker (res/raw/city.json: name and pinyin), grouped A-Z.
 * mListCity: every city ("name", "key" = its letter; the first of each letter also has "index",
 * its row). mListIndex: each letter ("key") with the row it starts at ("index").
 * mListSearch: the cities that the last search found.
 */
public class CityLocationViewModel {

    public List<ArrayMap<String, String>> mListCity = new ArrayList<>();
    public List<ArrayMap<String, String>> mListIndex = new ArrayList<>();
    public List<ArrayMap<String, String>> mListSearch;
    /**
     * Parsed cities in pinyin order; search walks this list, so its results come in the same
     * order.
     */
    private final List<JSONObject> mCities = new ArrayList<>();

    public void init(Context context) {
        mCities.clear();
        // When reading fails, read returns "[]", so the lists come out empty instead of throwing.
        JSONArray array = JSON.parseArray(read(context));
        for (int i = 0; i < array.size(); i++) {
            mCities.add(array.getJSONObject(i));
        }
        Collections.sort(mCities, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                // Sorting puts all cities of one starting letter next to each other, which the
                // grouping loop below relies on to spot where a letter begins.
                return a.getString("pinyin").compareTo(b.getString("pinyin"));
            }
        });
        mListCity.clear();
        mListIndex.clear();
        String letter = null;
        for (JSONObject city : mCities) {
            String key = city.getString("pinyin").substring(0, 1).toLowerCase(Locale.ROOT);
            ArrayMap<String, String> row = new ArrayMap<>();
            row.put("name", city.getString("name"));
            row.put("key", key);
            // letter starts as null, so the first city always opens a group. For example, the
            // sorted pinyin "anshan", "baoding", "beijing" give rows 0 (a, index 0), 1 (b, index
            // 1) and 2 (b, no index), and mListIndex holds [{a,0},{b,1}].
            if (!key.equals(letter)) {
                letter = key;
                // The list size before the add is the row this city is about to take.
                String index = String.valueOf(mListCity.size());
                row.put("index", index);
                ArrayMap<String, String> entry = new ArrayMap<>();
                entry.put("key", key);
                entry.put("index", index);
                mListIndex.add(entry);
            }
            mListCity.add(row);
        }
    }

    /** Cities whose name contains the text or whose pinyin starts with it; none for no text. */
    public void search(String text) {
        List<ArrayMap<String, String>> result = new ArrayList<>();
        // Null or blank text leaves the result empty. "bei" matches a pinyin such as "beijing"; a
        // Chinese character matches any name that contains it.
        String t = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        if (t.length() > 0) {
            for (JSONObject city : mCities) {
                String name = city.getString("name");
                // A city that passes both tests is still added only once, and its result row holds
                // only "name".
                if (name.contains(t) || city.getString("pinyin").startsWith(t)) {
                    ArrayMap<String, String> row = new ArrayMap<>();
                    row.put("name", name);
                    result.add(row);
                }
            }
        }
        // A new list is assigned on each search, so a reference to the earlier mListSearch keeps
        // the earlier results.
        mListSearch = result;
    }

    private static String read(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.city)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 only after the whole resource has been read, so a
            // multi-byte character split across two buffers stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "[]";
        }
    }
}
