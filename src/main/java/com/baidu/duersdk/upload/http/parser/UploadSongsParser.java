/*
 * Turns an upload response body into an UploadContactsResponse that carries the JSON "count"
 * field. Only parseBody does any work; createParser and parseFakeBody return null.
 */
package com.baidu.duersdk.upload.http.parser;

import com.baidu.duersdk.upload.http.response.UploadContactsResponse;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadSongsParser extends ResponseParser {

	@Override
	protected AbstractParser createParser() {
		return null;
	}

	@Override
	protected Object parseBody(String data) {
		UploadContactsResponse result = new UploadContactsResponse();
		try {
			JSONObject json = new JSONObject(data);
			result.setCount(json.optInt("count"));
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON gives a count of 0, and so does a missing "count" key, because optInt
			// defaults to 0.
			result.setCount(0);
		}
		return result;
	}

	@Override
	protected Object parseFakeBody(String res) {
		return null;
	}
}
