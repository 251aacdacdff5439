/*
 * A plain mutable record of the player's role; TalsaRenUserCenter reads serverId and id from it.
 */
package com.quarotec.operators;

/**
 * The player's role as the engine reports it, handed to the operator's user center.
 */
public class GameRole
{
	public int id;
	public int level;
	public String name;
	public int serverId;
	public String serverName;
	public int vip;
	public int yuanbao;
	public String guildName;
}
