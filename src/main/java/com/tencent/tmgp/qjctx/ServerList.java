/*
 * Turns the config server's text reply into Server records in serverList, replacing any earlier
 * list, and can log them.
 */
package com.tencent.tmgp.qjctx;

import android.util.Log;

import java.util.Vector;

/**
 * The game servers the config server lists. The list is plain text, one server a line:
 * {@code id|name|ip|port|state}; blank lines and lines starting with '#' are skipped.
 */
public class ServerList
{
	public static class Server
	{
		public int m_id;
		public String m_name;
		public String m_ip;
		public String m_port;
		public int m_state;
	}

	public Vector<Server> serverList = new Vector<Server>();

	/** Replaces the list with the body's servers; false, leaving it empty, if a line is malformed or none is listed. */
	public boolean parse(String body)
	{
		// Cleared up front, so a failed or empty parse never leaves servers from an earlier body.
		serverList.clear();
		if (body == null)
			return false;
		try {
			for (String line : body.split("\n")) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				// Limit -1 keeps trailing empty fields: "1|a|h|80|" splits into five, and the
				// empty state then fails parseInt. A plain split would give four and fail the
				// count.
				String[] f = line.split("\\|", -1);
				if (f.length != 5)
					throw new IllegalArgumentException("bad server line: " + line);
				Server s = new Server();
				s.m_id = Integer.parseInt(f[0].trim());
				s.m_name = f[1].trim();
				s.m_ip = f[2].trim();
				// Kept as text but must parse as an int, so "08080" is stored as "8080".
				s.m_port = String.valueOf(Integer.parseInt(f[3].trim()));
				s.m_state = Integer.parseInt(f[4].trim());
				serverList.add(s);
			}
		} catch (Exception e) {
			Log.i(GameView.TAG, "ServerList.parse: " + e.toString());
			serverList.clear();
			return false;
		}
		return !serverList.isEmpty();
	}

	public void dump()
	{
		for (int i = 0; i < serverList.size(); ++i) {
			Server s = serverList.get(i);
			Log.i(GameView.TAG, "server[" + i + "] id=" + s.m_id + ", name=" + s.m_name + ", addr=" + s.m_ip + ":" + s.m_port + ", state=" + s.m_state);
		}
	}
}
