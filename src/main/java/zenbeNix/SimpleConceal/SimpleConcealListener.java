/*
 * Applies the shared hidden-name list to server events. A joining hidden player is hidden again
 * from everyone, and any other joiner has each online hidden player hidden from them. The
 * remaining handlers cancel the quit message or a hidden player's item pickup, item drop,
 * interaction, block break, block place or being targeted by an entity, each only when its config
 * flag is true.
 */
package zenbeNix.SimpleConceal;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class SimpleConcealListener implements Listener
{
	private SimpleConceal sc;
	
	public SimpleConcealListener(SimpleConceal sc)
	{
		this.sc = sc;
	}
	
	/**
	 * HIGHEST priority runs these handlers after lower-priority ones, so their message and cancel
	 * changes take precedence.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent e)
	{
		Player player = e.getPlayer();
		 
		// Iterates a copy because sc.hidePlayer can add to the list mid-loop: a stored "alex"
		// matches joining "Alex" case-insensitively, but the case-sensitive contains in hidePlayer
		// then adds "Alex".
		for(String s : sc.getHiddenPlayer().toArray(new String[0]))
		{
			if(player.getName().equalsIgnoreCase(s))
			{
				if(sc.getConfig().getBoolean("messages.suppress_on_join_message")) {
					e.setJoinMessage(null);
				}
				
				sc.hidePlayer(player);
				
				player.sendMessage(ChatColor.DARK_AQUA + "[" + sc.getPDFFile().getName() + "]" + " You are still invisible.");
				
				sc.getFIO().saveFile(sc.getHiddenPlayer());
			} else {
				// Other joiners lose sight of each hidden player who is online; offline names give
				// null and are skipped.
				Player p = sc.getServer().getPlayer(s);
				if(p != null) {
					player.hidePlayer(p);
				}
			}
		}
	} @EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerQuit(PlayerQuitEvent e)
	{
		Player player = e.getPlayer();
		
		for(String s : sc.getHiddenPlayer())
		{
			// The loop stops at the first match; when the suppress flag is false nothing changes.
			if(player.getName().equalsIgnoreCase(s)
					&& sc.getConfig().getBoolean("messages.suppress_on_quit_message"))
			{
				e.setQuitMessage(null);
				
				sc.getFIO().saveFile(sc.getHiddenPlayer());
				
				return;
			}
		}
	} @EventHandler(priority = EventPriority.HIGHEST)
	public void onItemPickup(PlayerPickupItemEvent e)
	{	
		Player p = e.getPlayer();
		
		// Membership here is an exact, case-sensitive match, unlike the case-insensitive checks in
		// the join and quit handlers.
		if(sc.getHiddenPlayer().contains(p.getName())
				&& sc.getConfig().getBoolean("configs.no_pickup"))
		{
			e.setCancelled(true);
			return;
			}
	} @EventHandler(priority = EventPriority.HIGHEST)
	public void onItemDrop(PlayerDropItemEvent e)
	{
		Player p = e.getPlayer();
		
		if(sc.getHiddenPlayer().contains(p.getName())
				&& sc.getConfig().getBoolean("configs.no_item_drop"))
		{
			e.setCancelled(true);
			return;
	} } @EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerInteraction(PlayerInteractEvent e)
	{
		Player p = e.getPlayer();
		
		if(sc.getHiddenPlayer().contains(p.getName())
				&& sc.getConfig().getBoolean("configs.no_player_interaction"))
		{
			e.setCancelled(true);
			return;
	} } @EventHandler(priority = EventPriority.HIGHEST)
	public void onEntityTarget(EntityTargetEvent e)
	{
		// only player targets are of interest
		if(!(e.getTarget() instanceof Player)) {
			return;
		}
		
		// Cancelling stops the entity from taking a hidden player as its target.
		Player p = (Player)e.getTarget();
		
		if(sc.getHiddenPlayer().contains(p.getName())
				&& sc.getConfig().getBoolean("configs.no_entity_targeting"))
		{
			e.setCancelled(true);
			return;
		}
	} @EventHandler(priority = EventPriority.HIGHEST)
	public void onBlockBreak(BlockBreakEvent e)
	{
		Player p = e.getPlayer();
		
		if(sc.getHiddenPlayer().contains(p.getName())
				&& sc.getConfig().getBoolean("configs.no_block_break"))
		{
			e.setCancelled(true);
			return;
	} } @EventHandler(priority = EventPriority.HIGHEST)
	public void onBlockPlace(BlockPlaceEvent e)
	{
		Player p = e.getPlayer();
		
		if(sc.getHiddenPlayer().contains(p.getName())
				&& sc.getConfig().getBoolean("configs.no_block_place"))
		{
			e.setCancelled(true);
			return;
	} }
}
