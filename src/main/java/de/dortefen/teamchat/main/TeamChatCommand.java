/*
 * Handles the team chat command through one chain of checks, each ending with a reply of prefix
 * plus the configured text. Non-player senders get the error text, and players without the
 * configured permission get the permission error. No arguments shows usage, a lone "reload"
 * reloads the config, and anything else is broadcast as chat.
 */
package de.dortefen.teamchat.main;

import de.dortefen.teamchat.utils.TeamChatAPI;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class TeamChatCommand extends Command{

	public TeamChatCommand(String command) {
		super(command);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		
		if (!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage(new TextComponent(Main.getInstance().getPrefix() + Main.getInstance().getError()));
			return;
		}
		
		ProxiedPlayer p = (ProxiedPlayer) sender;
		
		if (!p.hasPermission(Main.getInstance().getPermission())) {
			p.sendMessage(new TextComponent(Main.getInstance().getPrefix() + Main.getInstance().getPermissionError()));
			return;
		}
		
		if (args.length == 0) {
			p.sendMessage(new TextComponent(Main.getInstance().getPrefix() + Main.getInstance().getArgs0()));
			return;
			
		}
		
		// The reload branch needs "reload" to be the only argument. "/tc reload now" is broadcast
		// as a chat message. Reloading needs the same permission as chatting.
		if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
			
				TeamChatAPI.reload();
				p.sendMessage(new TextComponent(Main.getInstance().getPrefix() + Main.getInstance().getReload()));
				
				return;
		}
		
		String message = TeamChatAPI.getSendMessage(args);
		
		TeamChatAPI.sendMessage(p, message);
		
	}
	
	
	
}
