/*
 * Builds a POST to RobotNetConfig.host plus a path, with the given JSON text as a UTF-8 body and a
 * parser that reads the count in the reply.
 */
package com.baidu.duersdk.upload.http.request;

import com.baidu.duersdk.constant.RobotNetConfig;
import com.baidu.duersdk.upload.http.parser.UploadSongsParser;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;

import java.nio.charset.Charset;

/**
 * Posts the contacts upload (JSON text: the encrypted contacts, cuid, appid, appkey) to the
 * server; the reply carries the count it took.
 */
public class UploadContactsRequest extends NewAbstractRequester {

    private final String path;
    private final String jsonBody;

    public UploadContactsRequest(String jsonBody) {
        // The public constructor always targets the contacts path; subclasses choose another path
        // through the protected constructor.
        this("/upload/contacts", jsonBody);
    }

    protected UploadContactsRequest(String path, String jsonBody) {
        this.path = path;
        this.jsonBody = jsonBody;
    }

    @Override
    protected RequestType setRequestType() {
        // BODY goes with the raw byte body that createSendData sets.
        return RequestType.BODY;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        RobotParentRequestData data = new RobotParentRequestData(RobotNetConfig.host + path);
        data.setGet(false);
        // The charset is named so that the bytes do not depend on the device's default charset.
        data.setBody(jsonBody.getBytes(Charset.forName("UTF-8")));
        return data;
    }

    @Override
    protected AbstractParser createParser() {
        // Both uploads read their reply with this same parser.
        return new UploadSongsParser();
    }
}
