// Stands in for the Bukkit API: YAML settings read by dotted path, falling back to their defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	private final Map<String, Object> values;
	private final FileConfiguration defaults;

	public FileConfiguration(Map<String, Object> values, FileConfiguration defaults)
	{
		this.values = values;
		this.defaults = defaults;
	}

	private Object get(String path)
	{
		Object value = values;
		for (String key : path.split("\\."))
		{
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public String getString(String path)
	{
		return Objects.toString(get(path), null);
	}

	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(get(path));
	}

	public FileConfiguration getDefaults()
	{
		return defaults;
	}

	/**
	 * Bukkit's save creates missing parent folders first; here FileWriter throws if
	 * plugins/<name>/ is absent.
	 */
	public void save(File file) throws IOException
	{
		try (Writer writer = new FileWriter(file))
		{
			new Yaml().dump(values, writer);
		}
	}
}
