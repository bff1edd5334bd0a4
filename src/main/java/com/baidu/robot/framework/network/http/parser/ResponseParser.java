/*
 * Sends each reply down one of three paths and fills one BaseResponse: the fake local body, the
 * whole body, or the unwrapped data field. Subclasses supply only the body parsing, and they can
 * switch to the whole-body path by overriding isGetAllJson.
 */
package com.baidu.robot.framework.network.http.parser;

import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.NewAbstractRequester;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of the server's replies. The server wraps each answer as
 * {"status":0,"msg":"...","data":...}; status 0 gives response status 200 with parseBody of the
 * data's JSON text, any other status is handed on with the message. A parser whose
 * isGetAllJson() is true gets the whole body instead, and the "local://" body goes to
 * parseFakeBody.
 */
public abstract class ResponseParser extends AbstractParser {

    /**
     * Status of a reply that is not in the server's envelope.
     */
    private static final int STATUS_BAD_REPLY = 5002;

    protected boolean isGetAllJson() {
        return false;
    }

    protected abstract Object parseBody(String body);

    protected abstract Object parseFakeBody(String body);

    @Override
    public BaseResponse parser(String body) {
        BaseResponse response = new BaseResponse();
        // The constant is the receiver, so a null body is never used to call a method here.
        if (NewAbstractRequester.preLocal.equals(body)) {
            response.setStatus(200);
            response.setData(parseFakeBody(body));
        } else if (isGetAllJson()) {
            response.setStatus(200);
            response.setData(parseBody(body));
        } else {
            try {
                JSONObject json = new JSONObject(body);
                // A missing or non-numeric status throws JSONException, and the reply then ends
                // with status 5002 and the exception's text as its message.
                int status = json.getInt("status");
                response.setMsg(json.optString("msg"));
                if (status == 0) {
                    response.setStatus(200);
                    // Example: {"status":0,"data":[1,2]} passes "[1,2]" to parseBody. An absent or
                    // JSON null data passes null, and a string data passes its text without
                    // quotes.
                    response.setData(parseBody(json.isNull("data") ? null : json.get("data").toString()));
                } else {
                    // A non-zero status such as 3 is kept as it is; the data stays unset and msg
                    // holds the server's message, which is empty when absent.
                    response.setStatus(status);
                }
            } catch (JSONException e) {
                response.setStatus(STATUS_BAD_REPLY);
                response.setMsg(e.getMessage());
            }
        }
        return response;
    }
}
