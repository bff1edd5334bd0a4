/*
 * Subclasses turn reply text into a BaseResponse through parser and hand out a parser instance
 * through createParser.
 */
package com.baidu.robot.framework.network.http.parser;

import com.baidu.robot.framework.network.http.BaseResponse;

/**
 * Turns the body of a reply into the response its listener gets.
 */
public abstract class AbstractParser {

    public abstract BaseResponse parser(String body);

    protected abstract AbstractParser createParser();
}
