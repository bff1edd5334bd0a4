/*
 * The constants carry no data; the one a requester chooses decides by itself which request class
 * is built.
 */
package com.baidu.robot.framework.network.http.type;

/**
 * Which request class NewAbstractRequester builds: RobotStringRequest, RobotJsonRequest,
 * RobotFormRequest, RobotBodyRequest or RobotWebHttpRequest.
 */
public enum RequestType {
    STRING, JSON, FORM, BODY, WEBHTTPREQUEST
}
