// Stand-in for the Paper API (stubs/, see README).
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    /**
     * Scheduling twice is allowed here; Bukkit throws IllegalStateException.
     */
    public BukkitTask runTaskLater(JavaPlugin plugin, long delay) {
        return task = Bukkit.getScheduler().schedule(this, delay, 0);
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        return task = Bukkit.getScheduler().schedule(this, delay, period);
    }

    public void cancel() {
        task.cancel();
    }
}
