/*
 * Runs the plugin. On enable it loads the hidden names through FileIO into an in-memory list,
 * registers the event listener and refreshes config.yml; on disable it writes the list back.
 * Commands route either to the info, help and list output or to the invisible and visible
 * handlers, which check permissions, resolve a target and call hidePlayer or unhidePlayer. Those
 * two change the shared list, apply the change to every online player and save the file, and the
 * listener reads the same list through the getters. Each handler has a player form that answers in
 * chat and a console form that answers through the server log.
 */
package zenbeNix.SimpleConceal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class SimpleConceal extends JavaPlugin
{
	/**
	 * Names of hidden players, shared with the listener; it holds whatever FileIO read at enable,
	 * which is null if the file could not be opened.
	 */
	private ArrayList<String> hiddenPlayer;
	
	private Logger log;
	private PluginDescriptionFile pdfFile;
	private FileIO fIO;
	private SimpleConcealListener scl;
	
	public void onEnable()
	{
		pdfFile = this.getDescription();
		// The logger must be set before init runs, since init logs through it.
		log = this.getServer().getLogger();
		
		fIO = new FileIO(this);
		// The list is loaded before the listener is registered because every handler reads it.
		hiddenPlayer = fIO.getHiddenPlayer();
		
		scl = new SimpleConcealListener(this);
		
		this.getServer().getPluginManager().registerEvents(scl, this);
		
		init();
		
		log.info("[" + pdfFile.getName() + "] Version " + pdfFile.getVersion() + " Is Enabled!");
	}
	
	public void onDisable()
	{
		// Writes the final list so hidden players stay hidden after a restart; the join handler
		// applies it again.
		fIO.saveFile(hiddenPlayer);
		
		log.info("[" + pdfFile.getName() + "] Version " + pdfFile.getVersion() + " Is Disabled!");
	} public void init()
	{
		PluginDescriptionFile pdfFile = this.getDescription();
		
        File configLocation = new File("plugins" + File.separator + "SimpleConceal" + File.separator + "config.yml");
        File oldConfiglocation = new File("plugins" + File.separator + "SimpleConceal" + File.separator + "oldconfig.yml");

        // saveDefaultConfig copies the bundled config.yml only when none exists on disk.
        if(!configLocation.exists()) {
        	this.saveDefaultConfig();
            log.log(Level.INFO, "[" + pdfFile.getName() + "]" + " Default config.yml copied.");
            } if (!(pdfFile.getVersion().equals(this.getConfig().getString("version")))) {
            	
            // When the config's version key differs from the plugin version, the current config is
            // saved to oldconfig.yml, then config.yml is deleted and the bundled default written
            // in its place; a failed backup is logged and the replacement still happens.
            log.log(Level.INFO, "[" + pdfFile.getName() + "]" + " Version of config doesn't match current plugin version.");
            this.getConfig().getDefaults();
            
        try {
                this.getConfig().save(oldConfiglocation);
                log.log(Level.INFO, "[" + pdfFile.getName() + "]" + " Config version: " + this.getConfig().getString("version"));
                log.log(Level.INFO, "[" + pdfFile.getName() + "]" + " Plugin version: " + pdfFile.getVersion());
                log.log(Level.INFO, "[" + pdfFile.getName() + "]" + " Back-up of old config successful.");
                log.log(Level.INFO, "[" + pdfFile.getName() + "]" + " New config set.");
                } catch (IOException ex) {
                    log.log(Level.INFO, "[" + pdfFile.getName() + "]" + " Back-up of old config file failed. " + ex.getMessage());
                }
                // Deletion comes first because saveDefaultConfig does not overwrite an existing
                // file.
                configLocation.delete();
                this.saveDefaultConfig();
            }
	} public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
		// player stays null for console and other non-player senders, and each handler uses that
		// null to choose console output.
		Player player = null;
		
		if(sender instanceof Player) {
			player = (Player)sender;
		}
		
		// Command names are matched case-insensitively; only a name that matches none of the three
		// returns false.
		if(cmd.getName().equalsIgnoreCase("simpleconceal"))
		{
			// Any first argument other than list or help, or none at all, falls through to the
			// info page.
			if(args.length > 0 && args[0].equalsIgnoreCase("list")) {
				simpleconcealList(player);
				
				return true;
			} else if(args.length > 0 && args[0].equalsIgnoreCase("help")) {
				simpleconcealHelp(player);
				
				return true;
			} simpleconceal(player);
			
			return true;
		}
		else if(cmd.getName().equalsIgnoreCase("invisible"))
		{
			// Player senders go through permission checks; console senders skip them.
			if(player != null) {
				invisible(player, args);
			} else {
				invisible(args);
			} fIO.saveFile(hiddenPlayer);
			
			return true;
		}
		else if(cmd.getName().equalsIgnoreCase("visible"))
		{
			if(player != null) {
				visible(player, args);
			} else {
				visible(args);
			} fIO.saveFile(hiddenPlayer);
			
			return true;
		} return false;
	} private void simpleconceal(Player player)
	{
		// Players get one chat line per field with colour codes; the console gets the same text as
		// one newline-joined log entry.
		if(player != null)
		{
			player.sendMessage(ChatColor.DARK_AQUA + "--------------------[" + pdfFile.getName() + "]" + "--------------------");
			player.sendMessage(ChatColor.DARK_AQUA + "  Info:");
			player.sendMessage(ChatColor.AQUA + "    Plugin Author: " + pdfFile.getAuthors());
			player.sendMessage(ChatColor.AQUA + "    Version: " + pdfFile.getVersion());
			player.sendMessage(ChatColor.AQUA + "    Description: " + pdfFile.getDescription());
			player.sendMessage(ChatColor.AQUA + "    Website: " + pdfFile.getWebsite());
			player.sendMessage(ChatColor.AQUA + "");
			player.sendMessage(ChatColor.AQUA + "For the list of commands, type /simpleconceal help");
			player.sendMessage(ChatColor.DARK_AQUA + "-----------------------------------------------------");
		}
		else
		{
			String message = "";
			
			message += "\n--------------------[" + pdfFile.getName() + "]" + "--------------------\n";
			message += "  Info:\n";
			message += "    Plugin Author: " + pdfFile.getAuthors() + "\n";
			message += "    Version: " + pdfFile.getVersion() + "\n";
			message += "    Description: " + pdfFile.getDescription() + "\n";
			message += "    Website: " + pdfFile.getWebsite() + "\n";
			message += "\n";
			message += "For the list of commands, type 'simpleconceal help'\n";
			message += "-----------------------------------------------------\n";
			
			log.info(message);
		}
	} private void simpleconcealList(Player player)
	{
		String tempStart = ChatColor.DARK_AQUA + "[" + pdfFile.getName() + "]" + " Invisible Players: ";
		String temp = "";
		
		// Names are read back from hidden.txt, not from the in-memory list.
		for(String s : fIO.getHiddenPlayer()) {
			// For names Alex and Sam this builds "Alex, Sam, " (with colour codes), which the
			// trimming below turns into "Alex, Sam".
			temp += ChatColor.AQUA + s + ChatColor.DARK_AQUA + ", ";
			} if(temp.equals(""))
			{
				temp = ChatColor.AQUA + "No Players Are Currently Invisible.";
			} else {
				// drops the trailing ", "
				temp = temp.trim().substring(0, temp.length() - 2);
			} temp = tempStart + temp;
		
		if(player != null)
		{
			// A player without op or simpleconceal.list gets no reply at all.
			if(player.isOp() || player.hasPermission("simpleconceal.list")) {
				player.sendMessage(temp);
			}
		} else {
			// The console copy has both colour codes stripped.
			log.info(temp.replace(ChatColor.DARK_AQUA + "", "").replace(ChatColor.AQUA + "", ""));
		}
	} private void simpleconcealHelp(Player player)
	{	
		// The console help leaves out the bare /invisible and /visible forms, which a console
		// sender cannot use.
		if(player != null)
		{
			player.sendMessage(ChatColor.DARK_AQUA + "--------------------[" + pdfFile.getName() + "]" + "--------------------");
			player.sendMessage(ChatColor.DARK_AQUA + "  Commands:");
			player.sendMessage(ChatColor.AQUA + "    /simpleconceal - Get plugin info.");
			player.sendMessage(ChatColor.AQUA + "    /simpleconceal help - get plugin commands.");
			player.sendMessage(ChatColor.AQUA + "    /simpleconceal list - Lists all invisible playes.");
			player.sendMessage(ChatColor.AQUA + "    /invisible - Set yourself invisible.");
			player.sendMessage(ChatColor.AQUA + "    /invisible <playername> - Set player invisible.");
			player.sendMessage(ChatColor.AQUA + "    /visible - Set yourself visible.");
			player.sendMessage(ChatColor.AQUA + "    /visible <playername> - Set player visible.");
			player.sendMessage(ChatColor.DARK_AQUA + "-----------------------------------------------------");
		}
		else
		{
			String message = "";
			
			message += "\n--------------------[" + pdfFile.getName() + "]" + "--------------------\n";
			message += "  Commands:\n";
			message += "    'simpleconceal' - Get plugin info.\n";
			message += "    'simpleconceal help' - Get plugin commands.\n";
			message += "    'simpleconceal list' - Lists all invisible playes.\n";
			message += "    'invisible <playername>' - Set player invisible.\n";
			message += "    'visible <playername>' - Set player visible.\n";
			message += "-----------------------------------------------------\n";
			
			log.info(message);
		}
	} private void invisible(Player player, String[] args)
	{
		// Any use needs op or simpleconceal.allow, and naming a target also needs op or
		// simpleconceal.allow.other; a player holding only simpleconceal.allow who runs /invisible
		// Sam is refused by the second check.
		if(!player.isOp() && !player.hasPermission("simpleconceal.allow")) {
			player.sendMessage(ChatColor.DARK_PURPLE + "[" + pdfFile.getName() + "]"
					+ " You do not have proper permission to use this command.");
			return;
			} if(args.length > 0 && !player.isOp() && !player.hasPermission("simpleconceal.allow.other")) {
				player.sendMessage(ChatColor.DARK_PURPLE + "[" + pdfFile.getName() + "]"
						+ " You do not have proper permission to use this command.");
				return;
		} if(args.length > 0)
		{	
			String playerName = args[0];
			
			if(playerName.equalsIgnoreCase("") && playerName == null) {} else {	
				// Only online players can be hidden by name; an unknown name is reported, and the
				// sender is not hidden in its place.
				Player argsPlayer = this.getServer().getPlayer(playerName);
					
					if(argsPlayer != null)
					{
						this.hidePlayer(argsPlayer);
						
						argsPlayer.sendMessage(ChatColor.DARK_AQUA + "[" + pdfFile.getName() + "]"
								+ " You have been set invisible by \"" + player.getName() + "\".");
						player.sendMessage(ChatColor.DARK_AQUA + "[" + pdfFile.getName() + "]"
								+ " You have set \"" + args[0] + "\" invisible.");
						
						return;
					} else {
						player.sendMessage(ChatColor.DARK_PURPLE + "[" + pdfFile.getName() + "]"
								+ " Player \"" + args[0] + "\" could not be found. Is player online?");
						return;
			} }
		}
		
		// Reached only with no arguments, so the sender hides themself.
		this.hidePlayer(player);
		
		player.sendMessage(ChatColor.DARK_AQUA + "[" + pdfFile.getName() + "]" + " You are now invisible.");
	} private void invisible(String[] args)
	{
		// The console must name a target, as it has no self to hide.
		if(args.length > 0)
		{
			String playerName = args[0];
			
			if(playerName.equalsIgnoreCase("") && playerName == null) {} else {
				Player argsPlayer = this.getServer().getPlayer(playerName);
				
				if(argsPlayer != null)
				{
					this.hidePlayer(argsPlayer);
					
					argsPlayer.sendMessage(ChatColor.DARK_AQUA + "[" + pdfFile.getName() + "]" + " You have been set invisible by console.");
					log.info("[" + pdfFile.getName() + "]" + " You have set \"" + args[0] + "\" invisible.");
					
					return;
				} else {
		       		log.info("[" + pdfFile.getName() + "]" + " Player \"" + args[0] + "\" could not be found. Is player online?");
		       	return;
				}
			}
		} else {
		    log.info("[" + pdfFile.getName() + "]" + " That command can only be used by a player.");
		}
	} private void visible(Player player, String[] args)
	{
		// Same two-step permission check as invisible.
		if(!player.isOp() && !player.hasPermission("simpleconceal.allow")) {
			player.sendMessage(ChatColor.DARK_PURPLE + "[" + pdfFile.getName() + "]"
					+ " You do not have proper permission to use this command.");
			return;
			} if(args.length > 0 && !player.isOp() && !player.hasPermission("simpleconceal.allow.other")) {
				player.sendMessage(ChatColor.DARK_PURPLE + "[" + pdfFile.getName() + "]"
						+ " You do not have proper permission to use this command.");
				return;
		} if(args.length > 0)
		{	
			String playerName = args[0];
			
			if(playerName.equalsIgnoreCase("") && playerName == null) {} else {	
				Player argsPlayer = this.getServer().getPlayer(playerName);
					
					if(argsPlayer != null)
					{
						this.unhidePlayer(argsPlayer);
						
						argsPlayer.sendMessage(ChatColor.DARK_AQUA + "[" + pdfFile.getName() + "]"
								+ " You have been set visible by \"" + player.getName() + "\".");
						player.sendMessage(ChatColor.DARK_AQUA + "[" + pdfFile.getName() + "]"
								+ " You have set \"" + args[0] + "\" visible.");
						
						return;
					} if(hiddenPlayer.contains(playerName))
					{
						// When the named player is offline, the name can still be taken off the
						// list, but only on an exact, case-sensitive match with the stored name.
						hiddenPlayer.remove(playerName);
						
						player.sendMessage(ChatColor.DARK_AQUA + "[" + pdfFile.getName() + "]"
								+ " \"" + args[0] + "\" was removed from the invisible list.");
						
						fIO.saveFile(hiddenPlayer);
						
						return;
					} else {
						player.sendMessage(ChatColor.DARK_PURPLE + "[" + pdfFile.getName() + "]"
								+ " \"" + args[0] + "\" could not be found.");
						return;
			} }
		}
		
		// With no arguments the sender reveals themself, even if their name is not on the list.
		this.unhidePlayer(player);
		
		player.sendMessage(ChatColor.DARK_AQUA + "[" + pdfFile.getName() + "]" + " You are now visible.");
	} private void visible(String[] args)
	{
		if(args.length > 0)
		{
			String playerName = args[0];
			
			if(playerName.equalsIgnoreCase("") && playerName == null) {} else {
				Player argsPlayer = this.getServer().getPlayer(playerName);
				
				if(argsPlayer != null)
				{
					this.unhidePlayer(argsPlayer);
					
					argsPlayer.sendMessage(ChatColor.DARK_AQUA + "[" + pdfFile.getName() + "]" + " You have been set visible by console.");
					log.info("[" + pdfFile.getName() + "]" + " You have set \"" + args[0] + "\" visible.");
					
					return;
				} if(hiddenPlayer.contains(playerName))
				{
					// As in the player form, an offline name is removed only on an exact stored
					// match.
					hiddenPlayer.remove(playerName);
					
					log.info("[" + pdfFile.getName() + "]" + " \"" + args[0] + "\" was removed from the invisible list.");
					
					fIO.saveFile(hiddenPlayer);
					
					return;
				} else {
		       		log.info("[" + pdfFile.getName() + "]" + " \"" + args[0] + "\" could not be found.");
		       	return;
				}
			}
		} else {
		    log.info("[" + pdfFile.getName() + "]" + " That command can only be used by a player.");
		}
	}
	public void hidePlayer(Player player)
	{
		// The contains check keeps each exact name in the list once; names that differ only in
		// case are stored separately.
		if(!hiddenPlayer.contains(player.getName())) {
			hiddenPlayer.add(player.getName());
		}
		
		// Hiding covers only players online now; players who join later are handled by the
		// listener's join handler.
		for(Player p : Bukkit.getOnlinePlayers()) {
			p.hidePlayer(player);
		} fIO.saveFile(hiddenPlayer);
	} public void unhidePlayer(Player player)
	{
		// remove drops only an entry equal to the exact name, so a stored entry with different
		// casing stays listed.
		hiddenPlayer.remove(player.getName());
		
		for(Player p : Bukkit.getOnlinePlayers())  {
			p.showPlayer(player);
		} fIO.saveFile(hiddenPlayer);
	} public ArrayList<String> getHiddenPlayer() {
		// Returns the live list, not a copy; the listener reads and iterates it directly.
		return hiddenPlayer;
	} public void setHiddenPlayer(ArrayList<String> hiddenPlayer) {
		// Replaces the list without saving it to the file.
		this.hiddenPlayer = hiddenPlayer;
	} public Logger getLog() {
		return log;
	} public PluginDescriptionFile getPDFFile() {
		return pdfFile;
	} public FileIO getFIO() {
		return fIO;
	}
}
