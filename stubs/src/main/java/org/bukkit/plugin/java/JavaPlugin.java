// Stands in for the Bukkit API: the base of a plug-in, with its data folder plugins/<name>/ under the working directory.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin
{
	private Server server;
	private PluginDescriptionFile description;
	private FileConfiguration config;
	private File configFile;

	public void setUp(Server server, PluginDescriptionFile description)
	{
		this.server = server;
		this.description = description;
		configFile = new File(new File("plugins", description.getName()), "config.yml");
	}

	public Server getServer()
	{
		return server;
	}

	public PluginDescriptionFile getDescription()
	{
		return description;
	}

	public void saveDefaultConfig()
	{
		if (configFile.exists())
		{
			return;
		}
		configFile.getParentFile().mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/config.yml"))
		{
			Files.copy(in, configFile.toPath());
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public FileConfiguration getConfig()
	{
		if (config == null)
		{
			// If config.yml is missing on disk, this throws; Bukkit's getConfig instead yields an
			// empty configuration backed by the bundled defaults.
			try (InputStream in = getClass().getResourceAsStream("/config.yml"); InputStream file = new FileInputStream(configFile))
			{
				config = new FileConfiguration(new Yaml().load(file), new FileConfiguration(new Yaml().load(in), null));
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	public abstract void onEnable();

	public abstract void onDisable();

	public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
