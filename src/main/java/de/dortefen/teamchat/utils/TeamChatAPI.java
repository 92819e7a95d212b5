/*
 * Holds static helpers shared by Main and the command. reload copies every config value from
 * FileUtil into Main, getSendMessage joins command arguments into one string, and sendMessage
 * formats that string and sends it to each online player holding the configured permission. That
 * includes the sender, who passed the same permission check in the command.
 */
package de.dortefen.teamchat.utils;

import de.dortefen.teamchat.main.Main;

import java.io.IOException;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class TeamChatAPI {
	
	public static void reload() {
		
		FileUtil fileutil = Main.getInstance().getFileUtil();
		
		try {
			fileutil.makeDir();
			fileutil.createFile();
			fileutil.loadConfiguration();
		} catch (IOException e) {
		}
		
		// Runs even if the file steps above threw, so the getters then read whatever cfg holds.
		Main.getInstance().setPermission(fileutil.getPermission());
		Main.getInstance().setPrefix(fileutil.getPrefix());
		Main.getInstance().setOut(fileutil.getOut());
		Main.getInstance().setPermissionError(fileutil.getPermissionError());
		Main.getInstance().setError(fileutil.getError());
		Main.getInstance().setMessageColor(fileutil.getMessageColor());
		Main.getInstance().setArgs0(fileutil.getArgs0());
		Main.getInstance().setReload(fileutil.getReload());
		
	}
	
	/**
	 * Each argument is followed by one space. For example, ["hi","all"] gives "hi all " with a
	 * trailing space, and an empty array gives "".
	 */
	public static String getSendMessage(String[] args) {
		String message = "";
		
		for (int i = 0; i < args.length; i++) {
			message = message + args[i] + " ";
		}
		
		return message;
	}
	
	/**
	 * Placeholders are replaced in order: prefix, name, then message. The space step runs last
	 * over the whole line, so spaces in the prefix and template also get the message colour.
	 */
	public static void sendMessage(ProxiedPlayer sender, String msg) {
		
		// The message color is re-applied after every space so it survives color codes in earlier words
		ProxyServer.getInstance().getPlayers().stream().filter(all -> all.hasPermission(Main.getInstance().getPermission()))
		.forEach(all -> all.sendMessage(new TextComponent(Main.getInstance().getOut()
				.replace("%prefix%", Main.getInstance().getPrefix()).replace("%name%", sender.getName())
				.replace("%message%", msg).replace(" ", " " + Main.getInstance().getMessageColor()))));
		
	}
	
	
	
}
