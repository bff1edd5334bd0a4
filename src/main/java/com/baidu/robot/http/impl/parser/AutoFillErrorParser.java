/*
 * Builds the reply object for an auto-fill error upload. The body's content is never read: any
 * non-null body produces an AutoFillErrorResponse with status "0", and a null body produces null.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;
import com.baidu.robot.http.impl.response.AutoFillErrorResponse;
import com.google.gson.JsonSyntaxException;

public class AutoFillErrorParser extends ResponseParser {

    @Override
    protected AbstractParser createParser() {
        return null;
    }

    @Override
    protected Object parseBody(String data) {
        AutoFillErrorResponse response = null;
        try {
            if (data != null) {
                response = new AutoFillErrorResponse();
                response.setStatus("0");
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
