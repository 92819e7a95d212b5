/*
 * Runs as a BungeeCord proxy plugin that keeps the team chat settings in memory and registers the
 * chat command. On enable it publishes itself through a static field, creates the config helper,
 * fills the string fields through TeamChatAPI.reload, and registers the same command class under
 * two names. The command and the API read these fields through the getters rather than reading the
 * config file.
 */
package de.dortefen.teamchat.main;

import de.dortefen.teamchat.utils.FileUtil;
import de.dortefen.teamchat.utils.TeamChatAPI;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;

public class Main extends Plugin {
	
	/**
	 * Set at the start of onEnable, so getInstance returns null before the proxy enables the
	 * plugin.
	 */
	private static Main instance;
	
	/**
	 * Colour-translated config values. They stay null until TeamChatAPI.reload calls the setters,
	 * and edits to the file show up only after the next reload.
	 */
	private String permission, prefix, out, permissionerror, error, messagecolor, args0, reload;
	
	public FileUtil fileutil;
	
	@Override
	public void onEnable() {
		instance = this;
		
		// Must be assigned before the reload below, because reload reaches this object through
		// getInstance().getFileUtil().
		fileutil = new FileUtil();
		
		TeamChatAPI.reload();
		
		// Both names get their own handler instance with identical behaviour, since the name is
		// only passed to the Command superclass.
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new TeamChatCommand("teamchat"));
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new TeamChatCommand("tc"));
	}
	
	public static Main getInstance() {
		return instance;
	}
	
	public String getPermission() {
		return permission;
	}
	
	public String getPrefix() {
		return prefix;
	}
	
	public String getOut() {
		return out;
	}
	
	public String getPermissionError() {
		return permissionerror;
	}
	
	public String getError() {
		return error;
	}
	
	public String getMessageColor() {
		return messagecolor;
	}
	
	public String getArgs0() {
		return args0;
	}
	
	public FileUtil getFileUtil() {
		return fileutil;
	}
	
	public String getReload() {
		return reload;
	}
	
	public void setPermission(String permission) {
		this.permission = permission;
	}
	
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	public void setOut(String out) {
		this.out = out;
	}
	
	public void setPermissionError(String permissionerror) {
		this.permissionerror = permissionerror;
	}
	
	public void setError(String error) {
		this.error = error;
	}
	
	public void setMessageColor(String messagecolor) {
		this.messagecolor = messagecolor;
	}
	
	public void setArgs0(String args0) {
		this.args0 = args0;
	}
	
	public void setReload(String reload) {
		this.reload = reload;
	}
	

}
