package org.example.xXantares_peek.hypeTrade;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.StringJoiner;
import java.util.logging.Level;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Appends one line per completed trade to trades.log in the data folder.
 */
public class TradeLogger {

    private final HypeTrade plugin;
    private final File file;

    public TradeLogger(HypeTrade plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "trades.log");
    }

    public void logTrade(Player p1, Player p2, List<Integer> p1Slots, List<Integer> p2Slots,
                         Inventory inventory, double p1Money, double p2Money) {
        // Example: 2026-12-12T10:15:30 Alice gave [16x DIAMOND] + 100.00, Bob gave [] + 0.00
        String line = LocalDateTime.now().withNano(0)
                + " " + p1.getName() + " gave " + items(p1Slots, inventory) + " + " + StatsManager.formatMoney(p1Money)
                + ", " + p2.getName() + " gave " + items(p2Slots, inventory) + " + " + StatsManager.formatMoney(p2Money);
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(line + System.lineSeparator());
        } catch (IOException e) {
            plugin.getLogger().log(Level.WARNING, "[HypeTrade] Could not write trades.log", e);
        }
    }

    private String items(List<Integer> slots, Inventory inventory) {
        StringJoiner list = new StringJoiner(", ", "[", "]");
        for (int i : slots) {
            ItemStack item = inventory.getItem(i);
            if (item != null && item.getType() != Material.AIR) list.add(item.getAmount() + "x " + item.getType());
        }
        return list.toString();
    }
}
