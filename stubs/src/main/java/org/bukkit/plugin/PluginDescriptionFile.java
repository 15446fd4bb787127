// Stands in for the Bukkit API: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile
{
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream in)
	{
		yaml = new Yaml().load(in);
	}

	private String get(String key)
	{
		return Objects.toString(yaml.get(key), null);
	}

	public String getName()
	{
		return get("name");
	}

	public String getMain()
	{
		return get("main");
	}

	public String getVersion()
	{
		return get("version");
	}

	public List<String> getAuthors()
	{
		// Reads only author and throws if it is absent; Bukkit also merges authors, and otherwise
		// returns an empty list.
		return List.of(get("author"));
	}

	public String getDescription()
	{
		return get("description");
	}

	public String getWebsite()
	{
		return get("website");
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands()
	{
		return (Map<String, Map<String, Object>>) yaml.get("commands");
	}
}
