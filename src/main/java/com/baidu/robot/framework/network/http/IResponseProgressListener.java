package com.baidu.robot.framework.network.http;

/**
 * Progress of a request; NewAbstractRequester only holds it.
 */
public interface IResponseProgressListener {
}
