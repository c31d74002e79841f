package org.example.xXantares_peek.hypeTrade;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

public class HypeTrade extends JavaPlugin {

    private static HypeTrade instance;
    private static Economy economy;

    private LanguageManager lang;
    private TradeConfig tradeConfig;
    private TradeManager tradeManager;
    private StatsManager statsManager;
    private TradeLogger tradeLogger;

    // ── Lifecycle ──────────────────────────────────────────────────────────

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        lang = new LanguageManager(this);
        reload();

        // Vault's economy is optional; without one the money buttons do nothing
        economy = getServer().getServicesManager().load(Economy.class);
        if (economy == null) {
            getLogger().warning("[HypeTrade] No Vault economy found - money trading is disabled.");
        }

        tradeManager = new TradeManager(this);
        statsManager = new StatsManager(this);
        tradeLogger = new TradeLogger(this);
        getCommand("trade").setExecutor(new TradeCommand(this));
        getServer().getPluginManager().registerEvents(new TradeListener(this), this);
    }

    @Override
    public void onDisable() {
        // Open trades give their items back before the stats are written
        tradeManager.cancelAllTrades();
        statsManager.save();
    }

    // Reads config.yml, the trade settings and the language files again
    public void reload() {
        reloadConfig();
        tradeConfig = new TradeConfig(getConfig());
        lang.load();
    }

    // ── Accessors ──────────────────────────────────────────────────────────

    public static HypeTrade getInstance()     { return instance; }
    public static Economy getEconomy()        { return economy; }
    public LanguageManager getLang()          { return lang; }
    public TradeConfig getTradeConfig()       { return tradeConfig; }
    public TradeManager getTradeManager()     { return tradeManager; }
    public StatsManager getStatsManager()     { return statsManager; }
    public TradeLogger getTradeLogger()       { return tradeLogger; }
}
