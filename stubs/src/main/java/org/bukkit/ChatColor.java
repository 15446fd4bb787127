// Stands in for the Bukkit API: the colour codes that the plug-in uses.
package org.bukkit;

public enum ChatColor
{
	AQUA('b'), DARK_AQUA('3'), DARK_PURPLE('5');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	public String toString()
	{
		return "\u00A7" + code;
	}
}
