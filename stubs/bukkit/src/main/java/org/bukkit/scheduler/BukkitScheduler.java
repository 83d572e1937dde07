// Stand-in for Bukkit's scheduler: delayed tasks on the main thread, counted in ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;

	private record Task(Plugin plugin, Runnable runnable, long dueTick) {
	}

	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(new Task(plugin, task, currentTick + delay));
	}

	public void cancelTasks(Plugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	/** Advances the clock by the given ticks, running each task when it falls due. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			currentTick++;
			for (Task task : List.copyOf(tasks)) {
				if (task.dueTick <= currentTick && tasks.remove(task)) {
					task.runnable.run();
				}
			}
		}
	}
}
