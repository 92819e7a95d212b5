/*
 * Runs the built TeamChat jar end to end. start copies the jar into a fresh plugins folder and
 * launches StandInProxy as a child process with the named players. send feeds it command lines on
 * standard input and compares the printed "<receiver> <- <text>" lines. start must come before
 * send, and the @After stop shuts the child down.
 */
package de.dortefen.teamchat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.*;
import java.nio.file.*;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each job through the built jar, loaded by the API's PluginManager in stubs/StandInProxy.java. */
public class TeamChatIT {

	/**
	 * The default prefix with its & codes turned into § codes, as players receive it.
	 */
	private static final String PREFIX = "§7[§aTeamChat§7] ";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Process proxy;
	private Writer in;
	private BufferedReader out;

	/** Starts the stand-in in dir with the built jar in dir/plugins, and waits until it is ready. */
	private void start(Path dir, String... players) throws IOException {
		Path plugins = Files.createDirectories(dir.resolve("plugins"));
		// Copies every jar matching teamchat-*.jar. If none is built, the first send returns "not
		// a proxy command: /tc" instead of a reply.
		try (DirectoryStream<Path> jars = Files.newDirectoryStream(Paths.get("target"), "teamchat-*.jar")) {
			for (Path jar : jars)
				Files.copy(jar, plugins.resolve(jar.getFileName()), StandardCopyOption.REPLACE_EXISTING);
		}
		// Runs StandInProxy in the java launcher's single-file source mode, on the classpath
		// listed in target/classpath.txt. The players follow as arguments.
		List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", new String(Files.readAllBytes(Paths.get("target/classpath.txt")), UTF_8).trim(),
				Paths.get("stubs/StandInProxy.java").toAbsolutePath().toString()));
		command.addAll(Arrays.asList(players));
		proxy = new ProcessBuilder(command).directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		in = new OutputStreamWriter(proxy.getOutputStream(), UTF_8);
		out = new BufferedReader(new InputStreamReader(proxy.getInputStream(), UTF_8));
		// Blocks until plug-ins are enabled, so tests can read config.yml right after start.
		assertTrue(out.readLine().startsWith("ready"));
	}

	/** Types one line, then a line the stand-in refuses, and returns what came before that refusal. */
	private List<String> send(String line) throws IOException {
		// /end is never registered, so its refusal line marks where the reply to the first line
		// ends.
		in.write(line + "\nconsole /end\n");
		in.flush();
		List<String> lines = new ArrayList<>();
		for (String reply; !(reply = out.readLine()).equals("not a proxy command: /end");)
			lines.add(reply);
		return lines;
	}

	@After
	public void stop() throws Exception {
		// Closing stdin ends the child's read loop. waitFor keeps a following start in the same
		// folder from overlapping the old process.
		in.close();
		proxy.waitFor();
	}

	private static Path config(Path dir) {
		return dir.resolve("plugins/teamchat/config.yml");
	}

	@Test
	public void startWritesDefaultsOnceAndRegistersBothCommands() throws Exception {
		Path dir = folder.getRoot().toPath();
		start(dir, "alice:teamchat.allow");
		String defaults = new String(Files.readAllBytes(config(dir)), UTF_8);
		assertTrue(defaults, defaults.contains("permission: teamchat.allow") && defaults.contains("prefix: '&7[&aTeamChat&7] '")
				&& defaults.contains("out: '%prefix%%name%&8: %message%'") && defaults.contains("messagecolor: '&7'"));
		String usage = "alice <- " + PREFIX + "§c/TeamChat <Message> or /TeamChat Reload";
		assertEquals(Arrays.asList(usage), send("alice /tc"));
		assertEquals(Arrays.asList(usage), send("alice /teamchat"));
		stop();

		// Edits only the prefix. The restarted reply shows the file was kept, not rewritten with
		// defaults.
		Files.write(config(dir), defaults.replace("&7[&aTeamChat&7] ", "&6[Staff] ").getBytes(UTF_8));
		start(dir, "alice:teamchat.allow");
		assertEquals(Arrays.asList("alice <- §6[Staff] §c/TeamChat <Message> or /TeamChat Reload"), send("alice /tc"));
	}

	@Test
	public void chatReachesEveryPermittedPlayer() throws Exception {
		start(folder.getRoot().toPath(), "alice:teamchat.allow", "bob", "carol:other,teamchat.allow");
		// Expects §7 after every space, including the prefix's own, plus a trailing one: "hello
		// all" becomes "§7hello §7all §7". bob lacks the permission and receives nothing.
		String chat = PREFIX.replace(" ", " §7") + "alice§8: §7hello §7all §7";
		assertEquals(Arrays.asList("alice <- " + chat, "carol <- " + chat), send("alice /tc hello all"));
		chat = PREFIX.replace(" ", " §7") + "carol§8: §7hi §7";
		assertEquals(Arrays.asList("alice <- " + chat, "carol <- " + chat), send("carol /teamchat hi"));
	}

	@Test
	public void reloadReadsTheEditedConfig() throws Exception {
		Path dir = folder.getRoot().toPath();
		start(dir, "alice:teamchat.allow");
		String edited = new String(Files.readAllBytes(config(dir)), UTF_8).replace("&7[&aTeamChat&7] ", "&6[Staff]");
		Files.write(config(dir), edited.getBytes(UTF_8));
		// Upper-case RELOAD still reloads. The edited prefix has no trailing space, so the text
		// joins straight on.
		assertEquals(Arrays.asList("alice <- §6[Staff]§aTeamChat was reloaded!"), send("alice /tc RELOAD"));
		// With further words, "reload" is sent as chat.
		assertEquals(Arrays.asList("alice <- §6[Staff]alice§8: §7reload §7now §7"), send("alice /tc reload now"));
	}

	@Test
	public void refusesConsoleAndPlayersWithoutPermission() throws Exception {
		start(folder.getRoot().toPath(), "bob");
		// The console gets the error text, although it holds every permission.
		assertEquals(Arrays.asList("console <- " + PREFIX + "§cAn error occured, please report this to a staff member!"),
				send("console /tc hi"));
		assertEquals(Arrays.asList("bob <- " + PREFIX + "§cYou don't have permission to do this command!"), send("bob /tc hi"));
	}
}
