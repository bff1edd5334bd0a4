/*
 * Parser for the version-update reply that acts as its own parser and returns the body string
 * unchanged, so WebVersionManager can parse it as JSON. It returns null for a fake body.
 */
package com.baidu.robot.uicomlib.chatwebview.webversion;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

public class WebVersionUpdateParser extends ResponseParser {

    @Override
    protected boolean isGetAllJson() {
        return true;
    }

    @Override
    protected AbstractParser createParser() {
        return this;
    }

    @Override
    protected Object parseBody(String s) {
        return s;
    }

    @Override
    protected Object parseFakeBody(String s) {
        return null;
    }
}
