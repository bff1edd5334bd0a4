/*
 * Maps the auto-fill order endpoint's JSON body onto an AutoOrderServeletContent with Gson and
 * wraps it in an AutoOrderServeletResponse.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;
import com.baidu.robot.framework.webview.autofill.data.AutoOrderServeletContent;
import com.baidu.robot.http.impl.response.AutoOrderServeletResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 用于自动填充请求的Parser
 */
public class AutoOrderServeletParser extends ResponseParser {

    @Override
    protected AbstractParser createParser() {
        return this;
    }

    @Override
    protected Object parseBody(String data) {
        AutoOrderServeletResponse response = null;
        try {
            // A null body returns null. When Gson throws JsonSyntaxException, the response already
            // exists and is still returned, but its content is left null. Callers must therefore
            // check getAutoServeletData() as well as the response itself.
            if (data != null) {
                response = new AutoOrderServeletResponse();
                Gson gson = new Gson();
                AutoOrderServeletContent autoServeletData = gson.fromJson(data, AutoOrderServeletContent.class);
                response.setAutoServeletData(autoServeletData);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected Object parseFakeBody(String data) {
        return null;
    }
}
