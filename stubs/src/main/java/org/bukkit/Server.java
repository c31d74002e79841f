// Stand-in for the Paper server (stubs/, see README): loads one plug-in as a server loads a jar,
// keeps the online players, and hands commands and events to the plug-in.
package org.bukkit;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import stub.MemoryEconomy;

public class Server {

    private final File pluginsFolder;
    // Keyed by lowercased name, as name look-ups ignore case
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    public final List<BossBar> bossBars = new ArrayList<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private JavaPlugin plugin;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
        // Registered as an economy plug-in registers itself with Vault
        servicesManager.register(Economy.class, new MemoryEconomy());
    }

    // ── Plug-in lifecycle ──

    // Reads plugin.yml from the loader, creates the main class, registers its commands, enables it
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        YamlConfiguration desc = new YamlConfiguration();
        desc.load(new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        String name = desc.getString("name");
        plugin = (JavaPlugin) loader.loadClass(desc.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name), loader);
        // Only the command names are registered; aliases listed in plugin.yml are left out, unlike
        // Paper, which registers them too.
        for (String command : ((Map<String, ?>) desc.get("commands")).keySet()) {
            commands.put(command, new PluginCommand());
        }
        plugin.onEnable();
        System.out.println("Enabled " + name + ", data folder " + new File(pluginsFolder, name));
    }

    public void stop() {
        plugin.onDisable();
        System.out.println("Server stopped");
    }

    // ── Players ──

    public Player join(String name, String worldName) {
        // No join event is sent to listeners here, unlike Paper, which fires PlayerJoinEvent.
        Player player = new Player(name, worlds.computeIfAbsent(worldName, World::new));
        players.put(name.toLowerCase(), player);
        System.out.println(name + " joined " + worldName);
        return player;
    }

    // The quit event comes first, then the open window is closed, as on a real server
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        player.online = false;
        players.remove(player.getName().toLowerCase());
        System.out.println(player.getName() + " left");
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    // ── Commands ──

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public void dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.trim().split("\\s+");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + parts[0]));
            return;
        }
        // The executor's return value is ignored and no permission is checked, while Paper tests
        // the command's permission first and shows its usage text when onCommand returns false.
        command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }
}
