// Stand-in for the Paper API (stubs/, see README): runs tasks by ticks, 20 to a second, when the
// console or a test calls tick().
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(JavaPlugin plugin, Runnable runnable) {
        return schedule(runnable, 1, 0);
    }

    // A delay of 0 runs on the next tick, as on a real server
    BukkitTask schedule(Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.nextTick > currentTick) continue;
            if (task.period > 0) task.nextTick += task.period; else task.cancel();
            // An exception here ends the tick; Paper logs it and runs the remaining tasks.
            task.runnable.run();
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
