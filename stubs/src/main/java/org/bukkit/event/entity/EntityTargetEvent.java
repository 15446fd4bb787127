// Stands in for the Bukkit API: a mob targets a player.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class EntityTargetEvent extends Event
{
	public EntityTargetEvent(Player target)
	{
		super(target, null);
	}

	public Entity getTarget()
	{
		return getPlayer();
	}
}
