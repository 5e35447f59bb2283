// Stand-in for Bukkit's scheduler (the Bukkit API is not served here); not part of the plugin.
// Tasks run on the thread that calls tick(), the server's main thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private record Task(long due, Runnable runnable) {
    }

    private final List<Task> tasks = new ArrayList<>();
    private long ticks;

    public synchronized void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new Task(ticks + delay, task));
    }

    public void tick() {
        List<Runnable> due = new ArrayList<>();
        synchronized (this) {
            ticks++;
            tasks.removeIf(task -> task.due() <= ticks && due.add(task.runnable()));
        }
        due.forEach(Runnable::run);
    }
}
