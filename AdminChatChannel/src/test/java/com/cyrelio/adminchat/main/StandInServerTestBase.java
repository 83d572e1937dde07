package com.cyrelio.adminchat.main;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in in the stand-in server, loaded from its plugin.yml in a class loader of its own,
 * as the server loads plugins/. Main's fields are read through that loader.
 */
abstract class StandInServerTestBase {
	/** A channel, its command and the colour of its line in the default config. */
	record Channel(String command, String name, char colour) {
		String speak() {
			return "acc." + command + ".speak";
		}

		String line(String sender, String message) {
			return "§" + colour + "[" + name + "] §f" + sender + "§7: §" + colour + message;
		}
	}

	static final List<Channel> CHANNELS = List.of(new Channel("adminchat", "Admin", 'c'), new Channel("modchat", "Mod", 'a'),
			new Channel("helperchat", "Helper", 'b'), new Channel("staffchat", "Staff", 'e'));

	@TempDir
	File folder;
	Server server;
	private final List<String> out = new ArrayList<>();

	static List<Channel> channels() {
		return CHANNELS;
	}

	/** Starts the server with the plug-in, then the named stand-in plug-ins. */
	void start(String... standIns) throws Exception {
		List<File> plugins = new ArrayList<>(List.of(new File("target/classes")));
		for (String standIn : standIns) {
			plugins.add(new File("../stubs/" + standIn + "/target/classes"));
		}
		server = new Server(folder, out::add);
		server.start(plugins);
		out.clear();
	}

	/** Runs console lines and gives what they printed. */
	List<String> run(String... lines) {
		out.clear();
		for (String line : lines) {
			server.run(line);
		}
		return List.copyOf(out);
	}

	List<String> tick(int ticks) {
		out.clear();
		server.getScheduler().tick(ticks);
		return List.copyOf(out);
	}

	File config(String plugin) {
		return new File(folder, "plugins/" + plugin + "/config.yml");
	}

	void writeConfig(String plugin, String yaml) throws IOException {
		config(plugin).getParentFile().mkdirs();
		Files.writeString(config(plugin).toPath(), yaml);
	}

	/** Reads one static field of Main; plain reflection would load the types of them all. */
	Object mainField(String name, Class<?> type) throws Throwable {
		return MethodHandles.publicLookup().findStaticGetter(server.getPluginManager().getPlugin("AdminChatChannel").getClass(), name, type).invoke();
	}
}
