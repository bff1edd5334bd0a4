/*
 * Parses the tab navigation reply: when errno is 0, Gson maps the res string to TabResData, which
 * is wrapped in a TabDataResponse.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;
import com.google.gson.Gson;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.TabResData;

import org.json.JSONObject;

public class TabDataParser extends ResponseParser{

    @Override
    protected boolean isGetAllJson() {
        return true;
    }

    @Override
    protected Object parseBody(String jsonBody) {
        TabDataResponse response = null;
        if (jsonBody != null) {
            try {
                JSONObject obj = new JSONObject(jsonBody);
                // A nonzero errno returns null, as does a null body or a JSON error before the
                // response exists; a failure inside Gson returns a response whose TabResData is
                // unset.
                if (obj.getInt("errno") == 0){
                    String res = obj.getString("res");

                    Gson gson = new Gson();

                    response = new TabDataResponse();
                    TabResData tabResData =  gson.fromJson(res, TabResData.class);
                    response.setTabResData(tabResData);
                }else{
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    @Override
    protected Object parseFakeBody(String data) {
        // No fake body is offered for this request.
        return null;
    }

    @Override
    protected AbstractParser createParser() {
        // The parser instance serves as its own parser.
        return this;
    }
}
