/*
 * Reads and writes plugins/teamchat/config.yml, a path relative to the proxy's working directory,
 * using BungeeCord's YAML configuration. TeamChatAPI.reload calls makeDir, then createFile, then
 * loadConfiguration, so a missing file is first filled with defaults and then read. The getters
 * read keys under "message." and turn '&' colour codes into chat colours.
 */
package de.dortefen.teamchat.utils;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class FileUtil {

	private File file;
	private Configuration cfg;
	
	public FileUtil() {
		
		// The file is fixed once here. Later load and save calls use this field, not a fresh
		// getFile result.
		file = getFile();
		
		try {
			// If this load fails, cfg stays null until loadConfiguration succeeds.
			cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		} catch (IOException e) {
		} 
		
		
	}
	
	public void makeDir() throws IOException {
		
		// mkdir creates only this last folder, so the "plugins" parent must already exist.
		File file = new File("plugins/teamchat");
		
		if (!file.exists())
			file.mkdir();
		
	}
	
	public File getFile() {
		return new File("plugins/teamchat/config.yml");
	}
	
	public void loadConfiguration() throws IOException {
		cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
	}
	
	
	public void createFile() throws IOException {
		
		// Defaults are written only when the file is absent. An existing file is never
		// overwritten, and keys missing from it are not added.
		if (!file.exists()) {
			file.createNewFile();
			
			// Loading the new empty file gives a Configuration object to hold the defaults before
			// they are saved.
			loadConfiguration();

			cfg.set("message.permission", "teamchat.allow");
			cfg.set("message.prefix", "&7[&aTeamChat&7] ");
			cfg.set("message.out", "%prefix%%name%&8: %message%");
			cfg.set("message.messagecolor", "&7");
			
			cfg.set("message.permissionerror", "&cYou don't have permission to do this command!");
			cfg.set("message.reload", "&aTeamChat was reloaded!");
			cfg.set("message.args0error", "&c/TeamChat <Message> or /TeamChat Reload");
			cfg.set("message.normalerror", "&cAn error occured, please report this to a staff member!");
			
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, file);
		}
	}
	
	/**
	 * Turns '&' followed by a valid code character into a chat colour code. For example,
	 * "&7[&aTeamChat&7] " becomes a grey bracket, green text and a grey closing bracket.
	 */
	private String translateString(String trans) {
		return ChatColor.translateAlternateColorCodes('&', trans);
	}
	
	/**
	 * The permission node also passes through translation, so a node without '&' comes back
	 * unchanged.
	 */
	public String getPermission() {
		return translateString(cfg.getString("message.permission"));
	}
	
	public String getPrefix() {
		return translateString(cfg.getString("message.prefix"));
	}
	
	public String getOut() {
		return translateString(cfg.getString("message.out"));
	}
	
	public String getPermissionError() {
		return translateString(cfg.getString("message.permissionerror"));
	}
	
	public String getArgs0() {
		return translateString(cfg.getString("message.args0error"));
	}
	
	public String getError() {
		return translateString(cfg.getString("message.normalerror"));
	}
	
	public String getMessageColor() {
		return translateString(cfg.getString("message.messagecolor"));
	}
	
	public String getReload() {
		return translateString(cfg.getString("message.reload"));
	}
	
	

	
	
	
	
	
}
