/*
 * Builds the ticket request body from a uid and a Bundle of parameters, and reads ticket_sdata
 * back out of a reply. setUid and setParams may be called in any order before toJson; unset values
 * fall back to an empty uid and an empty params object.
 */
package com.lemonrsa;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The request of ticket mode: {"uid":..., "time":seconds, "params":{...}}, sent as the one form
 * field "ticket". The reply's ticket_sign is md5(cert + ticket_sdata + code + msg); the SDK
 * carries no certificate, so cert stays empty.
 */
public class TalsaRenTicket {

	public static String cert = "";

	private String uid = "";
	private Bundle params;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setParams(Bundle params) {
		this.params = params;
	}

	public String toJson() throws IOException {
		try {
			JSONObject p = new JSONObject();
			if (params != null) {
				for (String key : params.keySet()) {
					Object value = params.get(key);
					// Every value becomes a string, so an int 5 is sent as "5" and a null value as
					// "".
					p.put(key, value == null ? "" : value.toString());
				}
			}
			JSONObject json = new JSONObject();
			json.put("uid", uid == null ? "" : uid);
			// Integer division truncates to whole seconds, so 12345678 ms gives 12345.
			json.put("time", System.currentTimeMillis() / 1000);
			json.put("params", p);
			return json.toString();
		} catch (JSONException e) {
			// Wrapped so that callers of toJson, like those of the RSA step, only catch
			// IOException.
			throw new IOException(e.getMessage(), e);
		}
	}

	/** The ticket_sdata text of a ticket reply, as the server signed it. */
	public static String extractTicketSdata(String response) throws JSONException {
		// Throws JSONException when the reply is not JSON or lacks the ticket object or its
		// ticket_sdata string.
		return new JSONObject(response).getJSONObject("ticket").getString("ticket_sdata");
	}
}
