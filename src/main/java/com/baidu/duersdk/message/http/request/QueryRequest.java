/*
 * Wraps one query for the HTTP passageway: the caller supplies the full URL and the JSON card,
 * createSendData posts that object as the JSON body, and JsonDataParser hands the reply's data
 * back as a JSONObject.
 */
package com.baidu.duersdk.message.http.request;

import com.baidu.duersdk.message.http.parser.JsonDataParser;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;

import org.json.JSONObject;

/**
 * Posts a query (the user message's card) to the HTTP passageway; the reply's data is the answer,
 * {"msgs": [card, ...]}.
 */
public class QueryRequest extends NewAbstractRequester {

    private final String url;
    private final JSONObject query;

    public QueryRequest(String url, JSONObject query) {
        this.url = url;
        this.query = query;
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.JSON;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        // The url is used as given; unlike ImageUploadRequest, no RobotNetConfig.host is prefixed
        // here, so the caller joins host and query path.
        RobotParentRequestData data = new RobotParentRequestData(url);
        data.setGet(false);
        data.setJsonObject(query);
        return data;
    }

    @Override
    protected AbstractParser createParser() {
        return new JsonDataParser();
    }
}
