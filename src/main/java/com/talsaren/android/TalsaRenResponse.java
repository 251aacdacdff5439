/*
 * Parses a platform reply once, in the constructor, into code, message and data, which do not
 * change afterwards.
 */
package com.talsaren.android;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * A platform reply in plain mode: {"code":int,"message":text,"data":object}. "msg" stands in for a
 * missing "message". data comes back as JSON text ("" when absent or null).
 */
public class TalsaRenResponse {

	private final int code;
	private final String message;
	private final String data;

	public TalsaRenResponse(String resp) throws IOException {
		try {
			JSONObject json = new JSONObject(resp);
			code = json.getInt("code");
			// When both keys are present, "message" wins. With neither key, optString gives "".
			message = json.has("message") ? json.optString("message") : json.optString("msg");
			Object d = json.opt("data");
			// A nested object or array is kept as its JSON text, and a number as its string form.
			data = d == null || d == JSONObject.NULL ? "" : d.toString();
		} catch (JSONException e) {
			// Text that is not a JSON object, or a reply without "code", ends here as an
			// IOException, so callers handle a single failure type.
			throw new IOException("Unreadable platform reply: " + e.getMessage(), e);
		}
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}
}
