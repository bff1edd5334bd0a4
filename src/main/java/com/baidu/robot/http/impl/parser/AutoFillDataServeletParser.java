/*
 * Turns the auto-fill endpoint's JSON body into an AutoFillDataServeletResponse whose map holds
 * the key/value pairs of the "url_strategy" array. A null body yields null. A malformed body still
 * yields the response object, holding whatever entries were read before the failure.
 */
package com.baidu.robot.http.impl.parser;

import android.text.TextUtils;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;
import com.baidu.robot.http.impl.response.AutoFillDataServeletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoFillDataServeletParser extends ResponseParser {

    @Override
    protected AbstractParser createParser() {
        return this;
    }

    @Override
    protected Object parseBody(String data) {
        AutoFillDataServeletResponse response = null;
        // The response is created before parsing starts. If getJSONArray throws because
        // "url_strategy" is missing, the caller still gets a response with an empty map.
        if (data != null) {
            try {
                response = new AutoFillDataServeletResponse();
                JSONObject jsonObject = new JSONObject(data);

                JSONArray urlStrategyArray = jsonObject.getJSONArray("url_strategy");
                if (null != urlStrategyArray && urlStrategyArray.length() > 0) {
                    for (int i = 0; i < urlStrategyArray.length(); i++) {
                        JSONObject itemObj = urlStrategyArray.getJSONObject(i);
                        String key = itemObj.getString("key");
                        String value = itemObj.getString("value");
                        // Entries with an empty key are skipped, while empty values are kept. A
                        // repeated key overwrites the earlier one. For example,
                        // [{"key":"a","value":"1"},{"key":"","value":"2"},{"key":"a","value":"3"}]
                        // leaves {a=3}.
                        if (!TextUtils.isEmpty(key)) {
                            response.getAutofillMap().put(key, value);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return response;
    }

    @Override
    protected Object parseFakeBody(String data) {
        return null;
    }

}
