// A stand-in for a Bukkit server and its API: loads plug-in jars by their plugin.yml and plays console lines to them.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit's Server is an interface, and it has no load or handle methods like these.
 */
public class Server
{
	private static final Map<String, Function<Player, Event>> EVENTS = Map.of("pickup", PlayerPickupItemEvent::new,
			"drop", PlayerDropItemEvent::new, "interact", PlayerInteractEvent::new, "break", BlockBreakEvent::new,
			"place", BlockPlaceEvent::new, "target", EntityTargetEvent::new);

	private final PrintStream out;
	private final Logger logger = Logger.getAnonymousLogger();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final CommandSender console;

	public Server(PrintStream out)
	{
		this.out = out;
		console = message -> out.println(message.replaceAll("\u00A7.", ""));
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler()
		{
			public void publish(LogRecord record)
			{
				out.println(record.getMessage());
			}

			public void flush()
			{
			}

			public void close()
			{
			}
		});
		Bukkit.server = this;
	}

	public Logger getLogger()
	{
		return logger;
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	/**
	 * This matches only the whole name, ignoring case; Bukkit servers fall back to the online
	 * player whose name best matches the given text as a prefix.
	 */
	public Player getPlayer(String name)
	{
		return players.get(name.toLowerCase());
	}

	public Collection<Player> getOnlinePlayers()
	{
		return players.values();
	}

	public void load(File jar) throws Exception
	{
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream())
		{
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.setUp(this, description);
		for (String command : description.getCommands().keySet())
		{
			commands.put(command, plugin);
		}
		plugins.add(plugin);
		plugin.onEnable();
	}

	/** Handles one console line; false once it is "stop". */
	public boolean handle(String line) throws ReflectiveOperationException
	{
		String[] words = line.trim().split("\\s+");
		Player player = words.length > 1 ? getPlayer(words[1]) : null;
		switch (words[0])
		{
			case "stop":
				return false;
			case "join":
				HashSet<String> permissions = new HashSet<>(Arrays.asList(words).subList(2, words.length));
				player = new Player(words[1], permissions.contains("op"), permissions, out);
				players.put(words[1].toLowerCase(), player);
				announce(new PlayerJoinEvent(player, words[1] + " joined the game"));
				break;
			case "quit":
				announce(new PlayerQuitEvent(player, player.getName() + " left the game"));
				players.remove(words[1].toLowerCase());
				break;
			case "as":
				command(player, Arrays.copyOfRange(words, 2, words.length));
				break;
			case "sees":
				Player viewer = player;
				out.println(players.values().stream().filter(p -> p != viewer && viewer.canSee(p)).map(Player::getName)
						.collect(Collectors.joining(", ", words[1] + " sees: ", "")));
				break;
			default:
				if (EVENTS.containsKey(words[0]))
				{
					Event event = EVENTS.get(words[0]).apply(player);
					announce(event);
					out.println(words[0] + " " + (event.isCancelled() ? "cancelled" : "went ahead"));
				}
				else
				{
					command(console, words);
				}
		}
		return true;
	}

	/** Fires the event, then prints its message unless a handler cleared it. */
	private void announce(Event event) throws ReflectiveOperationException
	{
		pluginManager.callEvent(event);
		if (event.getMessage() != null)
		{
			out.println(event.getMessage());
		}
	}

	private void command(CommandSender sender, String[] words)
	{
		String name = words[0].toLowerCase();
		JavaPlugin plugin = commands.get(name);
		if (plugin == null)
		{
			sender.sendMessage("Unknown command");
		}
		else if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length)))
		{
			// Bukkit tests the command's permission before calling onCommand, and replaces
			// <command> in the usage with the typed label; this stub skips the test and sends the
			// usage unchanged.
			sender.sendMessage(plugin.getDescription().getCommands().get(name).get("usage").toString());
		}
	}

	public void stop()
	{
		for (JavaPlugin plugin : plugins)
		{
			plugin.onDisable();
		}
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server(System.out);
		for (String jar : args)
		{
			server.load(new File(jar));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && server.handle(line))
		{
		}
		server.stop();
	}
}
