/*
 * Runs the plug-in end to end: each test starts a Server that loads the compiled classes folder,
 * feeds it console lines through run, and checks the captured output and the files in
 * plugins/SimpleConceal. clean empties that folder before each test, so every start is a first
 * start unless the test writes files beforehand. Players, the console and the logger all print
 * into the one buffer out, and run resets it so each result holds only its own lines. stop runs
 * onDisable, and a second start in the same test acts as a restart that reloads from those files.
 */
package zenbeNix.SimpleConceal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Runs the plug-in inside the stand-in server; Surefire's working directory is target/, so plugins/ is made there.
class SimpleConcealTest
{
	/**
	 * Relative, so it resolves against the working directory, the same way JavaPlugin.setUp builds
	 * plugins/<name> for the plug-in's config.yml.
	 */
	private static final File FOLDER = new File("plugins/SimpleConceal");
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own buffer, shared by
	 * every Server that test starts.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void clean()
	{
		// listFiles gives null while the folder does not exist yet, as on the first run, and the
		// loop condition covers that case; only entries directly inside are deleted.
		File[] files = FOLDER.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			files[i].delete();
		}
	}

	private void start() throws Exception
	{
		// A fresh Server brings fresh players, commands and handlers, so a second call acts as a
		// restart; autoflush pushes each println into out at once.
		server = new Server(new PrintStream(out, true));
		// File.toURI ends a directory's URI with a slash, so URLClassLoader searches classes/ as a
		// folder for plugin.yml, the main class and config.yml.
		server.load(new File("classes"));
	}

	private String run(String... lines) throws Exception
	{
		// For example, run("as dave invisible") returns just the one permission line.
		out.reset();
		for (String line : lines)
		{
			server.handle(line);
		}
		return out.toString();
	}

	private Path file(String name)
	{
		return new File(FOLDER, name).toPath();
	}

	@Test
	void firstStartInstallsFilesAndHiddenListSurvivesRestart() throws Exception
	{
		start();
		// saveDefaultConfig copies the resource with Files.copy, so the two texts must match
		// exactly.
		assertEquals(Files.readString(Path.of("classes/config.yml")), Files.readString(file("config.yml")));
		assertEquals("", Files.readString(file("hidden.txt")));
		assertFalse(Files.exists(file("oldconfig.yml")));
		// The word op makes alice an op and also puts op in her permission set.
		run("join alice op", "as alice invisible");
		server.stop();
		assertEquals("alice\n", Files.readString(file("hidden.txt")));
		start();
		// A newly joined alice is still cancelled after the restart, so the list came back from
		// hidden.txt; endsWith skips whatever the join printed.
		assertTrue(run("join alice", "pickup alice").endsWith("pickup cancelled\n"));
	}

	@Test
	void configOfAnotherVersionIsBackedUpAndReplaced() throws Exception
	{
		FOLDER.mkdirs();
		// A config with a different version must end up in oldconfig.yml and be replaced by a
		// fresh copy.
		Files.writeString(file("config.yml"), "version: '0.9'\n");
		start();
		assertTrue(Files.readString(file("oldconfig.yml")).contains("0.9"));
		assertEquals(Files.readString(Path.of("classes/config.yml")), Files.readString(file("config.yml")));
	}

	@Test
	void infoShowsTheDescription() throws Exception
	{
		start();
		// Player lines carry an "alice: " prefix and console lines carry none; both senders strip
		// each § code together with the character after it.
		String s = run("join alice", "as alice simpleconceal", "simpleconceal");
		assertTrue(s.contains("alice:     Plugin Author: [zenbeNix]\nalice:     Version: 1.0\nalice:     Description: Makes"));
		assertTrue(s.contains("\n    Plugin Author: [zenbeNix]\n    Version: 1.0\n    Description: Makes"));
	}

	@Test
	void helpListsTheCommands() throws Exception
	{
		start();
		String s = run("join alice", "as alice simpleconceal help", "simpleconceal help");
		assertTrue(s.contains("alice:     /invisible <playername> - Set player invisible."));
		assertTrue(s.contains("\n    'visible <playername>' - Set player visible."));
	}

	@Test
	void listNamesTheHiddenToThoseAllowed() throws Exception
	{
		start();
		assertTrue(run("simpleconceal list").contains("Invisible Players: No Players Are Currently Invisible."));
		// bob has neither op nor a permission, so he must get no list, while alice and the console
		// must both get it.
		String s = run("join alice op", "join bob", "as alice invisible", "invisible bob", "as alice simpleconceal list",
				"as bob simpleconceal list", "simpleconceal list");
		assertTrue(s.contains("alice: [SimpleConceal] Invisible Players: alice, bob\n"));
		assertFalse(s.contains("bob: [SimpleConceal] Invisible"));
		assertTrue(s.endsWith("\n[SimpleConceal] Invisible Players: alice, bob\n"));
	}

	@Test
	void invisibleHidesFromEveryone() throws Exception
	{
		start();
		// sees never lists the viewer himself, so once alice, bob and carol are hidden, dave's
		// line is just "dave sees: ".
		String s = run("join alice op", "join bob", "join carol", "join dave", "as alice invisible", "as alice invisible bob",
				"invisible carol", "sees dave");
		assertTrue(s.contains("alice: [SimpleConceal] You are now invisible."));
		assertTrue(s.contains("bob: [SimpleConceal] You have been set invisible by \"alice\"."));
		assertTrue(s.contains("carol: [SimpleConceal] You have been set invisible by console."));
		assertTrue(s.endsWith("dave sees: \n"));
		assertEquals("dave: [SimpleConceal] You do not have proper permission to use this command.\n", run("as dave invisible"));
		assertEquals("[SimpleConceal] Player \"zed\" could not be found. Is player online?\n", run("invisible zed"));
		assertEquals("[SimpleConceal] That command can only be used by a player.\n", run("invisible"));
		// erin is not an op but holds simpleconceal.allow, which is enough for her to hide
		// herself.
		run("join erin simpleconceal.allow");
		assertEquals("erin: [SimpleConceal] You are now invisible.\n", run("as erin invisible"));
	}

	@Test
	void visibleShowsAgainOrTakesOffTheList() throws Exception
	{
		start();
		// carol quits while hidden, so she is still on the list but offline when "visible carol"
		// names her.
		run("join alice op", "join bob", "join carol", "invisible alice", "invisible bob", "invisible carol", "quit carol");
		String s = run("as alice visible", "visible bob", "as alice visible carol", "join dave", "sees dave");
		assertTrue(s.contains("alice: [SimpleConceal] You are now visible."));
		assertTrue(s.contains("bob: [SimpleConceal] You have been set visible by console."));
		assertTrue(s.contains("alice: [SimpleConceal] \"carol\" was removed from the invisible list."));
		assertTrue(s.endsWith("dave sees: alice, bob\n"));
		// No stop has run here, so the file must track the list while the server is running.
		assertEquals("", Files.readString(file("hidden.txt")));
		assertEquals("[SimpleConceal] \"zed\" could not be found.\n", run("visible zed"));
		run("join erin simpleconceal.allow", "invisible erin");
		assertEquals("erin: [SimpleConceal] You are now visible.\n", run("as erin visible"));
	}

	@Test
	void joiningPlayerCannotSeeTheHidden() throws Exception
	{
		start();
		assertTrue(run("join alice op", "as alice invisible", "join bob", "sees bob").endsWith("bob sees: \n"));
	}

	@Test
	void hiddenPlayersQuitMessageIsSuppressed() throws Exception
	{
		start();
		String s = run("join alice op", "join bob", "as alice invisible", "quit alice", "quit bob");
		// announce prints a quit line only if no handler has cleared it.
		assertFalse(s.contains("alice left the game"));
		assertTrue(s.contains("bob left the game"));
	}

	@Test
	void hiddenPlayersActionsAndTargetingAreCancelled() throws Exception
	{
		start();
		run("join alice op", "join bob", "as alice invisible");
		for (String action : new String[] { "pickup", "drop", "interact", "break", "place", "target" })
		{
			// Hidden alice's action must be cancelled and visible bob's must go ahead, with
			// exactly these two lines printed.
			assertEquals(action + " cancelled\n" + action + " went ahead\n", run(action + " alice", action + " bob"));
		}
	}

	@Test
	void hiddenPlayerWhoJoinsAgainStaysHidden() throws Exception
	{
		start();
		run("join alice op", "join carol", "as alice invisible", "invisible carol", "quit alice", "join bob");
		// alice rejoins as a new Player without op; she must again be hidden from bob, and she
		// must not see carol, who is also hidden.
		String s = run("join alice", "sees bob", "sees alice");
		assertFalse(s.contains("alice joined the game"));
		assertTrue(s.contains("alice: [SimpleConceal] You are still invisible."));
		assertTrue(s.endsWith("bob sees: \nalice sees: bob\n"));
		server.stop();
		// This has an effect only if the installed config holds the exact text join_message: true;
		// once it is false the join line prints, but alice stays hidden from bob.
		Files.writeString(file("config.yml"), Files.readString(file("config.yml")).replace("join_message: true", "join_message: false"));
		start();
		s = run("join bob", "join alice", "sees bob");
		assertTrue(s.contains("alice joined the game"));
		assertTrue(s.endsWith("bob sees: \n"));
	}
}
