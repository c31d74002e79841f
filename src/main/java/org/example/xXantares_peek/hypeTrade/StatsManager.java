package org.example.xXantares_peek.hypeTrade;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Per-player trade totals, kept by UUID in stats.yml. The keys match the stats.* language keys:
 * trades, items-sent, items-received, money-sent and money-received.
 */
public class StatsManager {

    private final HypeTrade plugin;
    private final File file;
    private final YamlConfiguration stats;

    public StatsManager(HypeTrade plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "stats.yml");
        this.stats = YamlConfiguration.loadConfiguration(file);
    }

    // Two decimals with grouping, for example 1,250.00
    public static String formatMoney(double amount) {
        return String.format(Locale.US, "%,.2f", amount);
    }

    public void recordTrade(Player p1, Player p2, int p1ItemsSent, int p2ItemsSent, double p1Money, double p2Money) {
        // What one side sent is what the other received
        add(p1.getUniqueId(), p1ItemsSent, p2ItemsSent, p1Money, p2Money);
        add(p2.getUniqueId(), p2ItemsSent, p1ItemsSent, p2Money, p1Money);
    }

    public boolean hasStats(UUID id) {
        return stats.contains(id.toString());
    }

    public double get(UUID id, String key) {
        return stats.getDouble(id + "." + key);
    }

    public void save() {
        try {
            stats.save(file);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "[HypeTrade] Could not save stats.yml", e);
        }
    }

    // ── Internals ──────────────────────────────────────────────────────────

    private void add(UUID id, int itemsSent, int itemsReceived, double moneySent, double moneyReceived) {
        stats.set(id + ".trades", stats.getInt(id + ".trades") + 1);
        stats.set(id + ".items-sent", stats.getInt(id + ".items-sent") + itemsSent);
        stats.set(id + ".items-received", stats.getInt(id + ".items-received") + itemsReceived);
        stats.set(id + ".money-sent", get(id, "money-sent") + moneySent);
        stats.set(id + ".money-received", get(id, "money-received") + moneyReceived);
    }
}
