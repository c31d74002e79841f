// Stand-in for the Paper API (stubs/, see README): what a plug-in's main class gets from the server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {

    private Server server;
    private File dataFolder;
    private ClassLoader loader;
    private Logger logger;
    private FileConfiguration config;

    // Called by the server once it has created the main class
    public void init(Server server, String name, File dataFolder, ClassLoader loader) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.loader = loader;
        this.logger = Logger.getLogger(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer()                    { return server; }
    public File getDataFolder()                  { return dataFolder; }
    public Logger getLogger()                    { return logger; }
    public InputStream getResource(String name)  { return loader.getResourceAsStream(name); }
    public PluginCommand getCommand(String name) { return server.getPluginCommand(name); }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // Only the data folder's file is read; Paper also takes the jar's config.yml as defaults.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    // Copies the jar's config.yml into the data folder unless one is there already
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = getResource("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e);
        }
    }
}
