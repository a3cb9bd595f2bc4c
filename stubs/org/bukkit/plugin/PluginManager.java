// Stand-in for the Bukkit server API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final Logger logger;
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();

    public PluginManager(Logger logger) {
        this.logger = logger;
    }

    /**
     * Takes every @EventHandler method with one event parameter, private ones too.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods())
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new AbstractMap.SimpleEntry<>(method, listener));
            }
    }

    /**
     * Runs each handler that accepts the event; one that throws is logged and the others still run.
     */
    public void callEvent(Object event) {
        for (Map.Entry<Method, Listener> handler : handlers)
            if (handler.getKey().getParameterTypes()[0].isInstance(event))
                try {
                    handler.getKey().invoke(handler.getValue(), event);
                } catch (ReflectiveOperationException exception) {
                    logger.severe("Could not pass " + event.getClass().getSimpleName() + " to "
                            + handler.getKey().getName() + ": " + exception.getCause());
                }
    }
}
