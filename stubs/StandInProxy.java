// Plain stand-in for the BungeeCord proxy, which no registry serves: not the proxy, no network.
// It loads plugins/ through the API's own PluginManager, as the proxy does, holds the players named
// in the arguments ("name:permission,permission"), hands each line of standard input
// ("<name> /<command line>" or "console /<command line>") to PluginManager.dispatchCommand and
// prints every message a player or the console is sent as "<receiver> <- <text>".
// Run with the API on the classpath and the plug-in only in plugins/: see stubs/start.

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.*;
import java.util.logging.Logger;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.*;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

	private static final PrintStream OUT = new PrintStream(System.out, true, java.nio.charset.StandardCharsets.UTF_8);
	private final Logger logger = Logger.getLogger("StandInProxy");
	private final PluginManager pluginManager = new PluginManager(this);
	private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
	private final CommandSender console = sender(CommandSender.class, "console", Set.of("*"));
	private final ProxyConfig config = (ProxyConfig) Proxy.newProxyInstance(ProxyConfig.class.getClassLoader(),
			new Class<?>[] { ProxyConfig.class }, (self, method, args) -> method.getName().equals("isLogCommands") ? false : List.of());

	public static void main(String[] args) throws Exception {
		StandInProxy proxy = new StandInProxy();
		for (String arg : args) {
			String[] parts = arg.split(":", 2);
			Set<String> permissions = parts.length > 1 ? Set.of(parts[1].split(",")) : Set.of();
			proxy.players.put(parts[0], sender(ProxiedPlayer.class, parts[0], permissions));
		}
		ProxyServer.setInstance(proxy);
		proxy.pluginManager.detectPlugins(proxy.getPluginsFolder());
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		OUT.println("ready: " + proxy.players.keySet());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] parts = line.trim().split(" ", 2);
			CommandSender sender = parts[0].equals("console") ? proxy.console : proxy.players.get(parts[0]);
			if (sender == null || parts.length < 2) {
				OUT.println("not a player and command: " + line);
			} else if (!proxy.pluginManager.dispatchCommand(sender, parts[1].replaceFirst("^/", ""))) {
				OUT.println("not a proxy command: " + parts[1]);
			}
		}
	}

	/** A player or the console: name, permissions ("*" for all) and messages printed. */
	private static <T extends CommandSender> T sender(Class<T> type, String name, Set<String> permissions) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			switch (method.getName()) {
			case "getName":
				return name;
			case "hasPermission":
				return permissions.contains("*") || permissions.contains(args[0]);
			case "sendMessage":
				for (Object message : args[0] instanceof Object[] ? (Object[]) args[0] : args)
					OUT.println(name + " <- " + (message instanceof BaseComponent ? ((BaseComponent) message).toPlainText() : message));
				return null;
			default:
				// Any other method on a player or the console throws here, unlike the real proxy's
				// players and console, which implement the whole interface.
				throw new UnsupportedOperationException(method.getName() + " in the stand-in proxy");
			}
		}));
	}

	@Override public String getName() { return "StandInProxy"; }
	@Override public String getVersion() { return "stand-in"; }
	@Override public String getTranslation(String name, Object... args) { return name + " " + Arrays.toString(args); }
	@Override public Logger getLogger() { return logger; }
	@Override public Collection<ProxiedPlayer> getPlayers() { return players.values(); }
	@Override public ProxiedPlayer getPlayer(String name) { return players.get(name); }
	/**
	 * Always null in this stub, while the real proxy returns the connected player with that UUID.
	 */
	@Override public ProxiedPlayer getPlayer(UUID uuid) { return null; }
	@Override public Map<String, ServerInfo> getServers() { return Map.of(); }
	@Override public ServerInfo getServerInfo(String name) { return null; }
	@Override public PluginManager getPluginManager() { return pluginManager; }
	@Override public ConfigurationAdapter getConfigurationAdapter() { return null; }
	@Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { }
	@Override public ReconnectHandler getReconnectHandler() { return null; }
	@Override public void setReconnectHandler(ReconnectHandler handler) { }
	@Override public void stop() { }
	@Override public void stop(String reason) { }
	@Override public void registerChannel(String channel) { }
	@Override public void unregisterChannel(String channel) { }
	@Override public Collection<String> getChannels() { return List.of(); }
	@Override public String getGameVersion() { return "stand-in"; }
	@Override public int getProtocolVersion() { return 0; }
	@Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
	@Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
	@Override public CommandSender getConsole() { return console; }
	@Override public File getPluginsFolder() { return new File("plugins"); }
	/**
	 * Returns null here, whereas the real proxy returns a working task scheduler.
	 */
	@Override public TaskScheduler getScheduler() { return null; }
	@Override public int getOnlineCount() { return players.size(); }
	/**
	 * Broadcasts are dropped here; the real proxy sends them to every player and the console.
	 */
	@Override public void broadcast(String message) { }
	@Override public void broadcast(BaseComponent... message) { }
	@Override public void broadcast(BaseComponent message) { }
	@Override public Collection<String> getDisabledCommands() { return List.of(); }
	@Override public ProxyConfig getConfig() { return config; }
	@Override public Collection<ProxiedPlayer> matchPlayer(String partialName) { return List.of(); }
	@Override public Title createTitle() { return null; }
	@Override public Unsafe unsafe() { return null; }
}
