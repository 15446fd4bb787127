/*
 * Keeps the hidden-player names in a text file under the plugin folder, one name per line. The
 * constructor makes sure the folder and file exist, saveFile overwrites the file from a list, and
 * getHiddenPlayer reads it back. getConfig passes the owning plugin's configuration through.
 */
package zenbeNix.SimpleConceal;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Scanner;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class FileIO 
{	
	private File folder = new File("plugins" + File.separator + "SimpleConceal" + File.separator);
	private File file = new File("plugins" + File.separator + "SimpleConceal" + File.separator + "hidden.txt");
	
	private JavaPlugin jp;
	
	public FileIO(JavaPlugin jp)
	{
		this.jp = jp;
		
		// If creating the file fails, the error is only printed and construction still completes.
		if(!file.exists()) {
			folder.mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			} }
	} public void saveFile(ArrayList<String> info)
	{
		PrintWriter pw = null;
		
		try
		{
			// Append is false, so every save replaces the whole file with the given list.
			pw = new PrintWriter(new BufferedWriter(new FileWriter(file, false)));
			
			for(String s : info) {
				pw.println(s);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			} 
		finally {
			try {
				pw.close();
			} catch (Exception e) { }
		}
	} public ArrayList<String> getHiddenPlayer() 
	{
		Scanner sc = null;
		ArrayList<String> arrPlayer = new ArrayList<String>();
		
		try
		{
			// When the file cannot be opened, the exception is printed and the method returns null
			// instead of an empty list.
			sc = new Scanner(file);
			
			while(sc.hasNext())
			{
				arrPlayer.add(sc.nextLine());
			} return arrPlayer;
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if(sc != null) {
				sc.close();
			}
		} return null;
	} public FileConfiguration getConfig() 
	{
		return jp.getConfig();
	}
}
