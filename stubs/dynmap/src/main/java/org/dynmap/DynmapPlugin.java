// Stand-in for the dynmap plug-in: a plug-in that is the DynmapAPI.
package org.dynmap;

import org.bukkit.plugin.java.JavaPlugin;

public class DynmapPlugin extends JavaPlugin implements DynmapAPI {
}
