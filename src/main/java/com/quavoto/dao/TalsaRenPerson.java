/*
 * Mutable bean with one getter and one setter per field and no validation. Every field starts as
 * null or 0, so a new entry has list type 0 until setListType changes it.
 */
package com.quavoto.dao;

/**
 * One entry of the saved-account drop-down list: an account stored on this device (list type 0),
 * or the closing "other account" entry (list type 1).
 */
public class TalsaRenPerson {
	private String type;
	private String nick_name;
	private String name;
	private String pwd;
	private String user_id;
	/**
	 * 0 for a stored account and 1 for the other-account entry. Nothing in this class enforces
	 * those values.
	 */
	private int listType;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}
}
