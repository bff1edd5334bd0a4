/*
 * Requests chat history from the "/history/beforeTime" path on the configured host. The time comes
 * from the constructor, and delFrom is optional. The reply is read as a string and handed to
 * ChatHistoryParser.
 */
package com.baidu.robot.http.impl.request;

import com.baidu.duersdk.constant.RobotNetConfig;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.ChatHistoryParser;

public class ChatHistoryRequest extends NewAbstractRequester {

    public long getDelFrom() {
        return delFrom;
    }

    public void setDelFrom(long delFrom) {
        this.delFrom = delFrom;
    }

    private long time;
    /**
     * Stays 0 unless setDelFrom is called. It must be set before createSendData runs to take
     * effect.
     */
    private long delFrom;


    public ChatHistoryRequest(long time) {
        this.time = time;
    }
    @Override
    protected RequestType setRequestType() {
        return RequestType.STRING;
    }


    @Override
    protected RobotParentRequestData createSendData() {
        RobotParentRequestData data = new RobotParentRequestData(RobotNetConfig.host+"/history/beforeTime");
        data.addGetParam("time", String.valueOf(time));
        // The "del_from" parameter is added only for positive values. For example, time=1500 with
        // delFrom=0 sends only time=1500, while delFrom=20 also sends del_from=20.
        if (delFrom > 0)
            data.addGetParam("del_from", String.valueOf(delFrom));
        return data;
    }

    @Override
    protected AbstractParser createParser() {
        return new ChatHistoryParser();
    }
}
