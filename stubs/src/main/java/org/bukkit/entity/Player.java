// Stand-in for the Paper API (stubs/, see README): an online player that prints what it is sent.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import stub.Console;

public class Player implements CommandSender {

    private final String name;
    private final UUID id;
    private final World world;
    private final PlayerInventory inventory = new PlayerInventory();
    private ItemStack cursor;
    public GameMode gameMode = GameMode.SURVIVAL;
    public boolean op;
    public boolean online = true;
    // The window open above the player's own inventory, or null
    public Inventory window;

    public Player(String name, World world) {
        this.name = name;
        this.world = world;
        // The same name keeps the same id across restarts, as on an offline-mode server
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId()                { return id; }
    @Override public String getName()        { return name; }
    public World getWorld()                  { return world; }
    public Location getLocation()            { return new Location(name); }
    public GameMode getGameMode()            { return gameMode; }
    public boolean isOnline()                { return online; }
    public PlayerInventory getInventory()    { return inventory; }
    public ItemStack getItemOnCursor()       { return cursor; }
    public void setItemOnCursor(ItemStack i) { cursor = i; }

    // Operators hold every permission; plugin.yml gives its nodes to operators only
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(Component message) {
        System.out.println("[" + name + "] " + Console.plain(message));
    }

    public void showTitle(Title title) {
        System.out.println("[" + name + "] title: " + Console.plain(title.title()) + " / " + Console.plain(title.subtitle()));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public void openInventory(Inventory inv) {
        // The window in view is replaced without a close event, unlike Paper, which closes it
        // first.
        window = inv;
        System.out.println("[" + name + "] opened " + Console.plain(inv.getTitle()));
    }

    // The held stack goes back to the inventory, then listeners hear of the close
    public void closeInventory() {
        Inventory closed = window;
        if (closed == null) return;
        window = null;
        // What does not fit is lost here; Paper drops it at the player's feet.
        if (cursor != null) inventory.addItem(cursor);
        cursor = null;
        Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
    }
}
