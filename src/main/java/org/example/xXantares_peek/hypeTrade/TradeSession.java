/*
 * Runs a two-player trade in one shared 54-slot chest GUI. Each player gets a 16-slot offer area,
 * a money offer changed with buttons, a ready toggle and a cancel button. Clicks come in through
 * handleClick, and any accepted money change clears both ready flags. Once both players are ready,
 * a once-per-second countdown sets the lock flag. If both are still ready when it reaches zero,
 * finishTrade moves the money through the Vault economy and gives each side's items to the other
 * player. cancelTrade returns items to their owners instead. Both end paths set isFinished, close
 * the inventories and report to the trade manager, so later clicks and cancels do nothing.
 */
package org.example.xXantares_peek.hypeTrade;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.title.Title;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;

/**
 * The session is the InventoryHolder passed to createInventory, so the GUI inventory's getHolder
 * leads back to this session.
 */
public class TradeSession implements InventoryHolder {

    private final Player p1;
    private final Player p2;
    private final Inventory inventory;

    /**
     * The ready flags are flipped by each player's confirm button and cleared together by
     * unreadyBoth.
     */
    private boolean p1Ready = false;
    private boolean p2Ready = false;
    /**
     * These are offers only; no money leaves an account until finishTrade. modifyMoney keeps each
     * offer between 0 and the configured maxMoney.
     */
    private double  p1Money = 0.0;
    private double  p2Money = 0.0;

    /**
     * Set by finishTrade or cancelTrade. handleClick and cancelTrade check it so a session ends
     * only once.
     */
    private boolean    isFinished = false;
    /**
     * True from startCountdown until unreadyBoth or cancelTrade stops the countdown; isLocked()
     * exposes it.
     */
    private boolean    isLocked   = false;
    /**
     * A non-null task means a countdown is running. handleClick ignores everything except cancel
     * while it is set, and updateStatusButtons stops redrawing.
     */
    private BukkitTask countdownTask = null;
    private BossBar    bossBar       = null;

    /**
     * The grid is 9 columns by 6 rows. For example, slot 20 is row 2, column 2, which is in player
     * one's left 4x4 block; player two uses columns 5 to 8 of rows 0 to 3.
     */
    private final List<Integer> p1Slots = Arrays.asList(0,1,2,3, 9,10,11,12, 18,19,20,21, 27,28,29,30);
    private final List<Integer> p2Slots = Arrays.asList(5,6,7,8, 14,15,16,17, 23,24,25,26, 32,33,34,35);
    /**
     * Column 4 of every row divides the two halves, and its colour shows the countdown state.
     */
    private final List<Integer> sepSlots = Arrays.asList(4,13,22,31,40,49);
    private final List<Integer> fillSlots = Arrays.asList(37,38,39,41,42,43);

    /**
     * Bottom row: player one's buttons run left to right from 45 and mirror player two's, which
     * run right to left from 53. The skulls sit at each end of row 4.
     */
    private static final int P1_SKULL   = 36;
    private static final int P1_CONFIRM = 45;
    private static final int P1_ADD     = 46;
    private static final int P1_REMOVE  = 47;
    private static final int P1_CANCEL  = 48;

    private static final int P2_SKULL   = 44;
    private static final int P2_CONFIRM = 53;
    private static final int P2_ADD     = 52;
    private static final int P2_REMOVE  = 51;
    private static final int P2_CANCEL  = 50;

    /**
     * Builds the GUI at once but does not show it; openInventories must be called afterwards.
     */
    public TradeSession(Player p1, Player p2) {
        this.p1 = p1;
        this.p2 = p2;

        LanguageManager lang = HypeTrade.getInstance().getLang();
        String title = lang.raw("gui.title", "{p1}", p1.getName(), "{p2}", p2.getName());
        this.inventory = Bukkit.createInventory(this, 54, Component.text(title));
        buildGUI();
    }

    private void buildGUI() {
        // Black separator panes are the idle colour that unreadyBoth restores after a countdown.
        setSeparator(Material.BLACK_STAINED_GLASS_PANE);
        setFillers(Material.CYAN_STAINED_GLASS_PANE);
        updateSkulls();
        updateStatusButtons();
        updateCancelButtons();
    }

    private void setSeparator(Material mat) {
        ItemStack g = createItem(mat, " ");
        for (int s : sepSlots) inventory.setItem(s, g);
    }

    private void setFillers(Material mat) {
        ItemStack g = createItem(mat, " ");
        for (int s : fillSlots) inventory.setItem(s, g);
    }

    /**
     * Each skull shows the total item count of that side, not the number of stacks. For example, a
     * stack of 32 plus a stack of 5 shows 37.
     */
    private void updateSkulls() {
        LanguageManager lang = HypeTrade.getInstance().getLang();
        inventory.setItem(P1_SKULL, createSkull(p1, "§e§l" + p1.getName(),
                lang.raw("gui.skull-line1"),
                lang.raw("gui.skull-line2", "{items}", String.valueOf(countItems(p1Slots))),
                lang.raw("gui.skull-line3", "{money}", StatsManager.formatMoney(p1Money))));

        inventory.setItem(P2_SKULL, createSkull(p2, "§e§l" + p2.getName(),
                lang.raw("gui.skull-line1"),
                lang.raw("gui.skull-line2", "{items}", String.valueOf(countItems(p2Slots))),
                lang.raw("gui.skull-line3", "{money}", StatsManager.formatMoney(p2Money))));
    }

    public void updateStatusButtons() {
        // Button labels stay frozen while the countdown runs, so the coloured separator and the
        // boss bar are the only changing feedback.
        if (countdownTask != null) return;
        LanguageManager lang  = HypeTrade.getInstance().getLang();
        TradeConfig     cfg   = HypeTrade.getInstance().getTradeConfig();

        inventory.setItem(P1_CONFIRM, createItem(
                p1Ready ? Material.LIME_WOOL : Material.RED_WOOL,
                p1Ready ? lang.raw("gui.ready") : lang.raw("gui.not-ready"),
                lang.raw("gui.ready-lore")));
        inventory.setItem(P2_CONFIRM, createItem(
                p2Ready ? Material.LIME_WOOL : Material.RED_WOOL,
                p2Ready ? lang.raw("gui.ready") : lang.raw("gui.not-ready"),
                lang.raw("gui.ready-lore")));

        // Lore shows the left-click and right-click steps from the config, plus the current offer.
        inventory.setItem(P1_ADD, createItem(Material.GOLD_NUGGET, lang.raw("gui.add-money"),
                lang.raw("gui.left-click") + lang.raw("gui.add-prefix") + StatsManager.formatMoney(cfg.moneyStep),
                lang.raw("gui.right-click") + lang.raw("gui.add-prefix") + StatsManager.formatMoney(cfg.moneyStepLarge),
                lang.raw("gui.current", "{money}", StatsManager.formatMoney(p1Money))));
        inventory.setItem(P1_REMOVE, createItem(Material.IRON_NUGGET, lang.raw("gui.remove-money"),
                lang.raw("gui.left-click") + lang.raw("gui.sub-prefix") + StatsManager.formatMoney(cfg.moneyStep),
                lang.raw("gui.right-click") + lang.raw("gui.sub-prefix") + StatsManager.formatMoney(cfg.moneyStepLarge),
                lang.raw("gui.current", "{money}", StatsManager.formatMoney(p1Money))));
        inventory.setItem(P2_ADD, createItem(Material.GOLD_NUGGET, lang.raw("gui.add-money"),
                lang.raw("gui.left-click") + lang.raw("gui.add-prefix") + StatsManager.formatMoney(cfg.moneyStep),
                lang.raw("gui.right-click") + lang.raw("gui.add-prefix") + StatsManager.formatMoney(cfg.moneyStepLarge),
                lang.raw("gui.current", "{money}", StatsManager.formatMoney(p2Money))));
        inventory.setItem(P2_REMOVE, createItem(Material.IRON_NUGGET, lang.raw("gui.remove-money"),
                lang.raw("gui.left-click") + lang.raw("gui.sub-prefix") + StatsManager.formatMoney(cfg.moneyStep),
                lang.raw("gui.right-click") + lang.raw("gui.sub-prefix") + StatsManager.formatMoney(cfg.moneyStepLarge),
                lang.raw("gui.current", "{money}", StatsManager.formatMoney(p2Money))));
    }

    private void updateCancelButtons() {
        LanguageManager lang = HypeTrade.getInstance().getLang();
        ItemStack btn = createItem(Material.BARRIER, lang.raw("gui.cancel-btn"), lang.raw("gui.cancel-lore"));
        inventory.setItem(P1_CANCEL, btn);
        // The clone gives the second cancel slot its own ItemStack instead of sharing one
        // instance.
        inventory.setItem(P2_CANCEL, btn.clone());
    }

    public void openInventories() {
        // Both players view the same Inventory object, so items placed by one appear live for the
        // other.
        p1.openInventory(inventory);
        p2.openInventory(inventory);
    }

    /**
     * Stops a running countdown, restores the black separator and tells both players the content
     * changed. Both ready flags are then always cleared and the buttons and skulls redrawn.
     */
    public void unreadyBoth() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
            isLocked = false;
            removeBossBar();
            setSeparator(Material.BLACK_STAINED_GLASS_PANE);
            String msg = HypeTrade.getInstance().getLang().msg("trade.content-changed");
            p1.sendMessage(Component.text(msg));
            p2.sendMessage(Component.text(msg));
        }
        p1Ready = false;
        p2Ready = false;
        updateStatusButtons();
        updateSkulls();
    }

    // ── GUI Click Handling ─────────────────────────────────────────────────
    public void handleClick(Player clicker, int slot, boolean isRightClick) {
        // Any clicker not equal to p1 is treated as player two.
        if (isFinished) return;
        boolean isP1 = clicker.equals(p1);
        // Cancel is checked before the countdown guard, so either player can still cancel during
        // the countdown.
        if ((isP1 && slot == P1_CANCEL) || (!isP1 && slot == P2_CANCEL)) {
            cancelTrade(HypeTrade.getInstance().getLang().raw("reason.player-cancelled", "{player}", clicker.getName()));
            return;
        }
        if (countdownTask != null) return;

        TradeConfig cfg  = HypeTrade.getInstance().getTradeConfig();
        // Right-click uses the large step. For example, with steps of 10 and 100, a right-click on
        // remove subtracts 100.
        double      step = isRightClick ? cfg.moneyStepLarge : cfg.moneyStep;

        if (isP1) {
            switch (slot) {
                // checkBothReady may start the countdown here; the updateStatusButtons call below
                // then returns early because countdownTask is set.
                case P1_CONFIRM -> { p1Ready = !p1Ready; checkBothReady(); }
                case P1_ADD    -> modifyMoney(p1, step);
                case P1_REMOVE -> modifyMoney(p1, -step);
            }
        } else {
            switch (slot) {
                case P2_REMOVE  -> modifyMoney(p2, -step);
                case P2_ADD     -> modifyMoney(p2,  step);
                case P2_CONFIRM -> { p2Ready = !p2Ready; checkBothReady(); }
            }
        }
        // This redraw also runs for clicks on slots that match no case.
        updateStatusButtons();
        updateSkulls();
    }

    /**
     * Does nothing without an economy provider. Rejected changes leave both the offer and the
     * ready flags as they were.
     */
    private void modifyMoney(Player p, double amount) {
        Economy eco = HypeTrade.getEconomy();
        if (eco == null) return;
        LanguageManager lang = HypeTrade.getInstance().getLang();
        TradeConfig     cfg  = HypeTrade.getInstance().getTradeConfig();

        double current = p.equals(p1) ? p1Money : p2Money;
        // Removal is clamped at zero. For example, an offer of 50 minus a step of 100 becomes 0.
        double next    = Math.max(0.0, current + amount);

        // Over the limit the change is refused, not clamped. For example, with maxMoney 1000, an
        // offer of 950 plus 100 gives 1050 and is rejected.
        if (next > cfg.maxMoney) {
            p.sendMessage(Component.text(lang.msg("trade.max-money", "{max}", StatsManager.formatMoney(cfg.maxMoney))));
            p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
            return;
        }
        // The balance must cover the whole new offer, not just the added step.
        if (!eco.has(p, next)) {
            p.sendMessage(Component.text(lang.msg("trade.insufficient-balance")));
            p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
            return;
        }
        if (p.equals(p1)) p1Money = next; else p2Money = next;
        // Changing either offer invalidates any agreement, so both players must confirm again.
        unreadyBoth();
    }

    /**
     * Redraws the wool first so the second player's ready state is shown before the countdown
     * freezes the buttons.
     */
    private void checkBothReady() {
        updateStatusButtons();
        if (p1Ready && p2Ready) startCountdown();
    }

    private void startCountdown() {
        isLocked = true;
        int total       = HypeTrade.getInstance().getTradeConfig().countdownSeconds;
        setSeparator(Material.LIME_STAINED_GLASS_PANE);

        if (HypeTrade.getInstance().getTradeConfig().bossbarCountdown) {
            LanguageManager lang = HypeTrade.getInstance().getLang();
            bossBar = Bukkit.createBossBar(
                    lang.raw("trade.bossbar-title", "{seconds}", String.valueOf(total)),
                    BarColor.GREEN, BarStyle.SOLID);
            bossBar.addPlayer(p1);
            bossBar.addPlayer(p2);
        }

        // Runs at once, then every 20 ticks (one second at normal tick rate). With
        // countdownSeconds 5, the messages 5, 4, 3, 2, 1 go out on the first five runs and the
        // sixth run finishes the trade. With 0, the first run finishes at once.
        countdownTask = new BukkitRunnable() {
            int seconds = total;

            @Override
            public void run() {
                // Only handleClick sets the ready flags, and it ignores them during a countdown,
                // so this mainly guards against a session that has already ended.
                if (!p1Ready || !p2Ready || isFinished) { cancel(); return; }

                if (seconds > 0) {
                    LanguageManager lang    = HypeTrade.getInstance().getLang();
                    // chatda geri sayım
                    String          chatMsg = lang.msg("trade.countdown-chat", "{seconds}", String.valueOf(seconds));
                    p1.sendMessage(Component.text(chatMsg));
                    p2.sendMessage(Component.text(chatMsg));

                    // bossbar
                    if (bossBar != null) {
                        bossBar.setTitle(lang.raw("trade.bossbar-title", "{seconds}", String.valueOf(seconds)));
                        // Progress falls linearly. For example, 3 of 5 seconds gives 0.6.
                        bossBar.setProgress((double) seconds / total);
                        // Colour bands: above 3 seconds green, at 3 yellow, at 2 or less red. The
                        // separator turns yellow and red only when the boss bar is enabled.
                        if (seconds <= 2) {
                            bossBar.setColor(BarColor.RED);
                            setSeparator(Material.RED_STAINED_GLASS_PANE);
                        } else if (seconds <= 3) {
                            bossBar.setColor(BarColor.YELLOW);
                            setSeparator(Material.YELLOW_STAINED_GLASS_PANE);
                        } else {
                            bossBar.setColor(BarColor.GREEN);
                        }
                    }

                    // ses
                    float pitch = seconds <= 1 ? 2f : 1.5f;
                    p1.playSound(p1.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, pitch);
                    p2.playSound(p2.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, pitch);

                    // The count is decremented after it is shown, so the value 0 is never
                    // displayed and instead triggers the finish.
                    seconds--;
                } else {
                    // The task cancels itself after finishing. countdownTask stays non-null, but
                    // isFinished already blocks further use.
                    finishTrade();
                    cancel();
                }
            }
        }.runTaskTimer(HypeTrade.getInstance(), 0L, 20L);
    }

    private void finishTrade() {
        // Set first so clicks arriving during the finish are ignored.
        isFinished = true;
        removeBossBar();
        Economy eco = HypeTrade.getEconomy();
        LanguageManager lang = HypeTrade.getInstance().getLang();

        if (eco != null) {
            // Balances are checked again because they may have changed since the offers were
            // accepted in modifyMoney.
            if ((p1Money > 0 && !eco.has(p1, p1Money)) || (p2Money > 0 && !eco.has(p2, p2Money))) {
                // cancelTrade skips finished sessions, so reopen it to return the items
                isFinished = false;
                cancelTrade(lang.raw("reason.balance-error"));
                return;
            }
            // Each direction withdraws from the payer and then deposits the same amount to the
            // other player.
            if (p1Money > 0) { eco.withdrawPlayer(p1, p1Money); eco.depositPlayer(p2, p1Money); }
            if (p2Money > 0) { eco.withdrawPlayer(p2, p2Money); eco.depositPlayer(p1, p2Money); }
        }

        // Counts are taken before the transfer for the statistics record.
        int p1ItemsSent = countItems(p1Slots);
        int p2ItemsSent = countItems(p2Slots);
        // The receivers get clones of the stacks in the other side's offer slots.
        transferItems(p1Slots, p2);
        transferItems(p2Slots, p1);

        p1.sendMessage(Component.text(lang.msg("trade.completed")));
        p2.sendMessage(Component.text(lang.msg("trade.completed")));
        if (p2Money > 0) p1.sendMessage(Component.text(lang.msg("trade.received-money", "{amount}", StatsManager.formatMoney(p2Money))));
        if (p1Money > 0) p2.sendMessage(Component.text(lang.msg("trade.received-money", "{amount}", StatsManager.formatMoney(p1Money))));

        if (HypeTrade.getInstance().getTradeConfig().showTitle) {
            Title title = Title.title(
                    Component.text(lang.raw("trade.title-complete-main")),
                    Component.text(lang.raw("trade.title-complete-sub")),
                    Title.Times.times(Duration.ofMillis(200), Duration.ofSeconds(3), Duration.ofMillis(500)));
            p1.showTitle(title); p2.showTitle(title);
        }
        p1.playSound(p1.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
        p2.playSound(p2.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);

        // The logger receives the inventory while it still holds the offered items.
        HypeTrade.getInstance().getTradeLogger().logTrade(p1, p2, p1Slots, p2Slots, inventory, p1Money, p2Money);
        HypeTrade.getInstance().getStatsManager().recordTrade(p1, p2, p1ItemsSent, p2ItemsSent, p1Money, p2Money);

        p1.closeInventory();
        p2.closeInventory();

        // A completed trade reports through onTradeComplete, while cancelTrade uses removeSession.
        HypeTrade.getInstance().getTradeManager().onTradeComplete(this);
    }

    // ── Cancel Trade ───────────────────────────────────────────────────────
    public void cancelTrade(String reason) {
        if (isFinished) return;
        isFinished = true;
        if (countdownTask != null) { countdownTask.cancel(); countdownTask = null; }
        isLocked = false;
        removeBossBar();

        returnItems(p1Slots, p1);
        returnItems(p2Slots, p2);

        LanguageManager lang = HypeTrade.getInstance().getLang();
        String msg = lang.msg("trade.cancelled", "{reason}", reason);
        p1.sendMessage(Component.text(msg));
        p2.sendMessage(Component.text(msg));

        if (HypeTrade.getInstance().getTradeConfig().showTitle) {
            Title title = Title.title(
                    Component.text(lang.raw("trade.title-cancel-main")),
                    Component.text(lang.raw("trade.title-cancel-sub")),
                    Title.Times.times(Duration.ofMillis(200), Duration.ofSeconds(2), Duration.ofMillis(500)));
            p1.showTitle(title); p2.showTitle(title);
        }
        p1.playSound(p1.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
        p2.playSound(p2.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);

        p1.closeInventory();
        p2.closeInventory();
        HypeTrade.getInstance().getTradeManager().removeSession(this);
    }

    /**
     * Skips empty and AIR slots and gives a clone of each stack.
     */
    private void transferItems(List<Integer> slots, Player receiver) {
        for (int i : slots) {
            ItemStack item = inventory.getItem(i);
            if (item != null && item.getType() != Material.AIR) giveOrDrop(receiver, item.clone());
        }
    }

    /**
     * Does the same as transferItems but gives each side's stacks back to their owner.
     */
    private void returnItems(List<Integer> slots, Player owner) {
        for (int i : slots) {
            ItemStack item = inventory.getItem(i);
            if (item != null && item.getType() != Material.AIR) giveOrDrop(owner, item.clone());
        }
    }

    /**
     * addItem returns whatever did not fit, keyed by argument index. Those stacks are dropped at
     * the player's feet, so nothing is lost when the inventory is full.
     */
    private void giveOrDrop(Player player, ItemStack item) {
        HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(item);
        for (ItemStack drop : leftover.values())
            player.getWorld().dropItemNaturally(player.getLocation(), drop);
    }

    /**
     * Sums stack amounts over the given slots and returns 0 when all are empty.
     */
    private int countItems(List<Integer> slots) {
        int count = 0;
        for (int i : slots) {
            ItemStack item = inventory.getItem(i);
            if (item != null && item.getType() != Material.AIR) count += item.getAmount();
        }
        return count;
    }

    // ── Yardımcı Metodlar ──────────────────────────────────────────────────
    private void removeBossBar() {
        if (bossBar != null) { bossBar.removeAll(); bossBar = null; }
    }

    /**
     * Sets the skull's owning player so the head shows that player. Italic is switched off because
     * custom item names and lore show in italics by default.
     */
    private ItemStack createSkull(Player owner, String displayName, String... lore) {
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta  = (SkullMeta) skull.getItemMeta();
        if (meta != null) {
            meta.setOwningPlayer(owner);
            meta.displayName(Component.text(displayName).decoration(TextDecoration.ITALIC, false));
            if (lore.length > 0)
                meta.lore(Arrays.stream(lore).map(l -> Component.text(l).decoration(TextDecoration.ITALIC, false)).toList());
            skull.setItemMeta(meta);
        }
        return skull;
    }

    /**
     * Meta is only applied when the item provides one; AIR has none. Lore is set only when lines
     * are given.
     */
    private ItemStack createItem(Material mat, String displayName, String... lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta  meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Component.text(displayName).decoration(TextDecoration.ITALIC, false));
            if (lore.length > 0)
                meta.lore(Arrays.stream(lore).map(l -> Component.text(l).decoration(TextDecoration.ITALIC, false)).toList());
            item.setItemMeta(meta);
        }
        return item;
    }

    // ── Getters ────────────────────────────────────────────────────────────
    public Player getPlayer1()           { return p1; }
    public Player getPlayer2()           { return p2; }
    public boolean isLocked()            { return isLocked; }
    /**
     * Lets callers test whether a raw inventory slot belongs to player one's offer area.
     */
    public boolean isP1Slot(int s)       { return p1Slots.contains(s); }
    public boolean isP2Slot(int s)       { return p2Slots.contains(s); }
    @NotNull @Override public Inventory getInventory() { return inventory; }
}
