// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** A scheduled run: due at a tick, again every period ticks when the period is positive. */
public class BukkitTask {

    final Plugin owner;
    final Runnable runnable;
    final long period;
    long due;
    private boolean cancelled;

    BukkitTask(Plugin owner, Runnable runnable, long due, long period) {
        this.owner = owner;
        this.runnable = runnable;
        this.due = due;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
