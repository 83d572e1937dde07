// Stand-in for a Bukkit server: loads the plug-ins of plugins/, keeps the online players, runs the
// console's lines on the main thread at 20 ticks a second, and prints all that is said and logged.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A class that also runs its own console and tick loop, where Bukkit's Server is an interface that
 * the server software implements.
 */
public class Server {
	private static final Pattern TYPED = Pattern.compile("(\\S+)> ?(.*)");
	private static final Logger LOG = Logger.getLogger("Server");
	private final File folder;
	private final Consumer<String> out;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final ConsoleCommandSender console;
	private final BlockCommandSender commandBlock;

	/** A server in the given folder that prints each line of output to out. */
	public Server(File folder, Consumer<String> out) {
		this.folder = folder;
		this.out = out;
		console = message -> out.accept("[console] " + message);
		commandBlock = message -> out.accept("[block] " + message);
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				Throwable thrown = record.getThrown();
				out.accept("[" + record.getLevel() + "] " + record.getMessage() + (thrown == null ? "" : ": " + thrown + (thrown.getCause() == null ? "" : ", " + thrown.getCause())));
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		Bukkit.server = this;
	}

	/** Starts in the current folder, loading every plugins/*.jar, and runs standard input as the console. */
	public static void main(String[] args) throws Exception {
		PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		Server server = new Server(new File("."), stdout::println);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		jars = jars == null ? new File[0] : jars;
		Arrays.sort(jars);
		server.start(Arrays.asList(jars));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (IOException e) {
				LOG.log(Level.SEVERE, "Console input failed", e);
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long nextTick = System.nanoTime();
		while (true) {
			// Ticks run only when no console line is waiting, so a burst of lines holds them back,
			// where Bukkit's tick loop keeps its pace.
			String line = lines.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
			if (line == null) {
				server.scheduler.tick(1);
				nextTick += TimeUnit.MILLISECONDS.toNanos(50);
			} else if (!server.run(line)) {
				break;
			}
		}
		server.stop();
	}

	/** Loads the given plug-in jars (or classes folders) in order, then enables each. */
	public void start(List<File> pluginFiles) throws Exception {
		for (File file : pluginFiles) {
			pluginManager.getPlugins().add(JavaPlugin.load(this, file));
		}
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			plugin.setEnabled(true);
		}
	}

	public void stop() {
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			plugin.setEnabled(false);
		}
	}

	/** Runs one console line; false for stop. */
	public boolean run(String line) {
		if (line.equals("stop")) {
			return false;
		}
		try {
			Matcher typed = TYPED.matcher(line);
			if (line.startsWith("+")) {
				join(line.substring(1).trim().split(" +"));
			} else if (typed.matches() && typed.group(1).equals("block")) {
				dispatch(commandBlock, typed.group(2));
			} else if (typed.matches()) {
				Player player = getPlayer(typed.group(1));
				if (player == null) {
					LOG.warning(typed.group(1) + " is not online");
				} else if (typed.group(2).startsWith("/")) {
					dispatch(player, typed.group(2));
				} else {
					chat(player, typed.group(2));
				}
			} else if (!line.isBlank()) {
				dispatch(console, line);
			}
		} catch (RuntimeException e) {
			LOG.log(Level.SEVERE, "Error running " + line, e);
		}
		return true;
	}

	private void join(String[] words) {
		boolean op = words.length > 1 && words[1].equals("op");
		Set<String> permissions = Set.of(Arrays.copyOfRange(words, op ? 2 : 1, words.length));
		Player player = new Player(words[0], op, permissions, out);
		players.put(words[0].toLowerCase(), player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	private void chat(Player player, String message) {
		// The event is raised on the main thread and the line goes to every online player, where
		// Bukkit mostly raises it on another thread and sends to the event's recipients.
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			for (Player recipient : getOnlinePlayers()) {
				recipient.sendMessage(String.format(event.getFormat(), player.getDisplayName(), event.getMessage()));
			}
		}
	}

	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().replaceFirst("^/", "").split(" +");
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			Command command = plugin.getCommand(words[0]);
			if (command != null) {
				// A false result is ignored, where Bukkit would send the sender the command's
				// usage.
				command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command");
	}

	public File getFolder() {
		return folder;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	public Player getPlayer(String name) {
		// Only an exact name is found here, case ignored, where Bukkit's getPlayer also accepts
		// the start of a name.
		return players.get(name.toLowerCase());
	}
}
