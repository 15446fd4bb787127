// Stands in for the Bukkit API: calls the registered @EventHandler methods of an event's type, in priority order.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
	private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		for (Method method : listener.getClass().getMethods())
		{
			if (method.isAnnotationPresent(EventHandler.class))
			{
				handlers.add(Map.entry(method, listener));
			}
		}
		handlers.sort(Comparator.comparing(h -> h.getKey().getAnnotation(EventHandler.class).priority()));
	}

	public void callEvent(Event event) throws ReflectiveOperationException
	{
		for (Map.Entry<Method, Listener> handler : handlers)
		{
			if (handler.getKey().getParameterTypes()[0].isInstance(event))
			{
				// An exception from a handler escapes here, wrapped; Bukkit logs it and goes on to
				// the remaining handlers.
				handler.getKey().invoke(handler.getValue(), event);
			}
		}
	}
}
