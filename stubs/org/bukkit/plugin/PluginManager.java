// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Runs the @EventHandler methods of registered listeners in the order they were registered. */
public class PluginManager {

    private record Registration(Plugin plugin, Listener listener, Method method) {
    }

    private final List<Registration> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Registration(plugin, listener, method));
            }
        }
    }

    public void unregisterAll(Plugin plugin) {
        handlers.removeIf(registration -> registration.plugin == plugin);
    }

    /** An exception in one handler is printed and kept by the server; the others still run. */
    public <T extends Event> T callEvent(T event) {
        for (Registration registration : new ArrayList<>(handlers)) {
            if (registration.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    registration.method.invoke(registration.listener, event);
                } catch (InvocationTargetException e) {
                    Bukkit.getServer().report(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return event;
    }
}
