// Stand-in for Bukkit's JavaPlugin and its loader: a plug-in jar's class loader, its plugin.yml, its
// data folder plugins/NAME/, its config.yml and its commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private String name;
	private String version;
	private PluginClassLoader loader;
	private File dataFolder;
	private final Map<String, Command> commands = new HashMap<>();
	private FileConfiguration config;

	/**
	 * Loads a plug-in jar (or classes folder) as the server does: a class loader over it, its
	 * plugin.yml (name, version, main, commands) and an instance of its main class.
	 */
	public static JavaPlugin load(Server server, File file) throws Exception {
		PluginClassLoader loader = new PluginClassLoader(file, server);
		URL pluginYml = loader.findResource("plugin.yml");
		if (pluginYml == null) {
			throw new IllegalArgumentException(file + " holds no plugin.yml");
		}
		Map<String, Object> description;
		try (InputStream in = pluginYml.openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.server = server;
		plugin.name = (String) description.get("name");
		plugin.version = String.valueOf(description.get("version"));
		plugin.loader = loader;
		plugin.dataFolder = new File(server.getFolder(), "plugins/" + plugin.name);
		Object commands = description.get("commands");
		if (commands instanceof Map<?, ?> map) {
			for (Object command : map.keySet()) {
				plugin.commands.put(command.toString().toLowerCase(), new Command(command.toString()));
			}
		}
		return plugin;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public void setEnabled(boolean enabled) {
		getLogger().info((enabled ? "Enabling " : "Disabling ") + name + " v" + version);
		if (enabled) {
			onEnable();
		} else {
			onDisable();
		}
	}

	public String getName() {
		return name;
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	public Command getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = new FileConfiguration(new File(dataFolder, "config.yml"));
	}

	/** Copies the jar's config.yml into the data folder, unless one is there already. */
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		URL bundled = loader.findResource("config.yml");
		if (!file.exists() && bundled != null) {
			try (InputStream in = bundled.openStream()) {
				dataFolder.mkdirs();
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				throw new IllegalStateException("Cannot save " + file, e);
			}
		}
	}

	/**
	 * Parent first; a class found neither in the server nor in this jar is asked of the other
	 * plug-ins' jars.
	 */
	static class PluginClassLoader extends URLClassLoader {
		private final Server server;

		PluginClassLoader(File file, Server server) throws MalformedURLException {
			super(new URL[] {file.toURI().toURL()}, Server.class.getClassLoader());
			this.server = server;
		}

		@Override
		protected Class<?> findClass(String className) throws ClassNotFoundException {
			try {
				return findOwnClass(className);
			} catch (ClassNotFoundException notHere) {
				for (JavaPlugin other : server.getPluginManager().getPlugins()) {
					if (other.loader != this) {
						try {
							return other.loader.findOwnClass(className);
						} catch (ClassNotFoundException notThere) {
							// try the next plug-in
						}
					}
				}
				throw notHere;
			}
		}

		private synchronized Class<?> findOwnClass(String className) throws ClassNotFoundException {
			Class<?> loaded = findLoadedClass(className);
			return loaded != null ? loaded : super.findClass(className);
		}
	}
}
