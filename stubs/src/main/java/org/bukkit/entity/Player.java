// Stands in for the Bukkit API: an online player of the stand-in server.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender, Entity
{
	private final String name;
	private final boolean op;
	private final Set<String> permissions;
	private final PrintStream out;
	private final Set<Player> hidden = new HashSet<>();

	public Player(String name, boolean op, Set<String> permissions, PrintStream out)
	{
		this.name = name;
		this.op = op;
		this.permissions = permissions;
		this.out = out;
	}

	public String getName()
	{
		return name;
	}

	public void sendMessage(String message)
	{
		out.println(name + ": " + message.replaceAll("\u00A7.", ""));
	}

	public boolean isOp()
	{
		return op;
	}

	/**
	 * Only the listed names count; in Bukkit an op also passes undefined or op-default
	 * permissions.
	 */
	public boolean hasPermission(String permission)
	{
		return permissions.contains(permission);
	}

	public void hidePlayer(Player player)
	{
		hidden.add(player);
	}

	public void showPlayer(Player player)
	{
		hidden.remove(player);
	}

	public boolean canSee(Player player)
	{
		return !hidden.contains(player);
	}
}
