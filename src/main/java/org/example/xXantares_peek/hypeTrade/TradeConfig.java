package org.example.xXantares_peek.hypeTrade;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * The trade settings of config.yml, read once per load or reload.
 */
public class TradeConfig {

    public final int     requestTimeout;
    public final int     cooldownSeconds;
    public final int     countdownSeconds;
    public final boolean bossbarCountdown;
    public final boolean showTitle;
    public final double  moneyStep;
    public final double  moneyStepLarge;
    public final double  maxMoney;

    private final List<String> worldBlacklist;
    private final List<String> itemBlacklist;

    public TradeConfig(FileConfiguration c) {
        requestTimeout   = c.getInt("request-timeout");
        cooldownSeconds  = c.getInt("cooldown-seconds");
        countdownSeconds = c.getInt("countdown-seconds");
        bossbarCountdown = c.getBoolean("bossbar-countdown");
        showTitle        = c.getBoolean("show-title");
        moneyStep        = c.getDouble("money-step");
        moneyStepLarge   = c.getDouble("money-step-large");
        maxMoney         = c.getDouble("max-money");
        worldBlacklist   = c.getStringList("world-blacklist");
        itemBlacklist    = c.getStringList("item-blacklist");
    }

    public boolean isWorldBlacklisted(String world) {
        return worldBlacklist.contains(world);
    }

    // Items are listed by their Material name, such as BEDROCK
    public boolean isItemBlacklisted(Material material) {
        return itemBlacklist.contains(material.name());
    }
}
