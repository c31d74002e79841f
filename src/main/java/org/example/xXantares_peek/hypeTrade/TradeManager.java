/*
 * Tracks trade requests between players and the trade sessions they open. sendRequest runs a chain
 * of checks, records the pair in both request maps and schedules an expiry task. Accepting,
 * denying or the expiry task then clears both entries and the task. Accepting leads to startTrade,
 * which maps both players to one shared TradeSession. onTradeComplete stamps both players'
 * cooldowns before removeSession unmaps them, and cancelAllTrades empties every map at once.
 */
package org.example.xXantares_peek.hypeTrade;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class TradeManager {

    /**
     * Supplies the language and config lookups on every call, and owns the scheduled expiry tasks.
     */
    private final HypeTrade plugin;

    // targetUUID → senderUUID
    private final Map<UUID, UUID> incomingRequests = new HashMap<>();
    // senderUUID → targetUUID  (one outgoing request per player)
    private final Map<UUID, UUID> outgoingRequests = new HashMap<>();
    // targetUUID → expiry task
    private final Map<UUID, BukkitTask> requestTasks = new HashMap<>();
    // playerUUID → session (each player in at most one session)
    private final Map<UUID, TradeSession> activeSessions = new HashMap<>();
    // playerUUID → last trade complete timestamp
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    public TradeManager(HypeTrade plugin) {
        this.plugin = plugin;
    }

    // ── Request lifecycle ──────────────────────────────────────────────────

    public void sendRequest(Player sender, Player target) {
        LanguageManager lang = plugin.getLang();
        TradeConfig cfg = plugin.getTradeConfig();

        // The checks run in a fixed order and the first one that fails sends its message and
        // returns, so only one reason is ever reported.
        if (activeSessions.containsKey(sender.getUniqueId())) {
            sender.sendMessage(Component.text(lang.msg("request.already-in-trade")));
            return;
        }
        if (activeSessions.containsKey(target.getUniqueId())) {
            sender.sendMessage(Component.text(lang.msg("request.target-in-trade", "{target}", target.getName())));
            return;
        }
        if (sender.getGameMode() == GameMode.SPECTATOR || target.getGameMode() == GameMode.SPECTATOR) {
            sender.sendMessage(Component.text(lang.msg("general.spectator-mode")));
            return;
        }
        // Only the sender's world is tested against the blacklist; the target's world is not
        // checked here.
        if (cfg.isWorldBlacklisted(sender.getWorld().getName())
                && !sender.hasPermission("hypetrade.bypass.worldblacklist")) {
            sender.sendMessage(Component.text(lang.msg("general.world-blacklisted")));
            return;
        }
        // One outgoing request per player
        if (outgoingRequests.containsKey(sender.getUniqueId())) {
            sender.sendMessage(Component.text(lang.msg("request.pending-outgoing")));
            return;
        }
        // One incoming request per target
        if (incomingRequests.containsKey(target.getUniqueId())) {
            sender.sendMessage(Component.text(lang.msg("request.pending-exists", "{target}", target.getName())));
            return;
        }
        // Cooldown check
        if (cfg.cooldownSeconds > 0 && !sender.hasPermission("hypetrade.bypass.cooldown")) {
            // A sender with no recorded trade gets 0 as the last time, so the remaining time is
            // far below zero and the check passes.
            long last = cooldowns.getOrDefault(sender.getUniqueId(), 0L);
            long remaining = (cfg.cooldownSeconds * 1000L) - (System.currentTimeMillis() - last);
            if (remaining > 0) {
                // Seconds are rounded up by integer division plus one: with a 30 second cooldown
                // and the last trade 12.5 s ago, remaining is 17500 ms and the message shows 18.
                sender.sendMessage(Component.text(lang.msg("request.cooldown",
                        "{seconds}", String.valueOf(remaining / 1000 + 1))));
                return;
            }
        }

        // Both maps are written together, so for every pending request the incoming and outgoing
        // entries mirror each other, and each removal path below clears both.
        incomingRequests.put(target.getUniqueId(), sender.getUniqueId());
        outgoingRequests.put(sender.getUniqueId(), target.getUniqueId());

        sender.sendMessage(Component.text(lang.msg("request.sent", "{target}", target.getName())));

        // Multi-line request notification to target
        target.sendMessage(Component.text(lang.raw("request.incoming-line1")));
        target.sendMessage(Component.text(lang.raw("request.incoming-line2")));
        target.sendMessage(Component.text(lang.raw("request.incoming-line3", "{sender}", sender.getName())));
        target.sendMessage(Component.text(lang.raw("request.incoming-line4")));
        target.sendMessage(Component.text(lang.raw("request.incoming-line5")));
        target.sendMessage(Component.text(lang.raw("request.incoming-line6", "{seconds}", String.valueOf(cfg.requestTimeout))));
        target.sendMessage(Component.text(lang.raw("request.incoming-line7")));

        // Expire if not accepted
        BukkitTask task = new BukkitRunnable() {
            @Override
            public void run() {
                // Returns without any message once the target has no pending request left, so a
                // request that was already answered stays silent when the task fires.
                if (!incomingRequests.containsKey(target.getUniqueId())) return;
                incomingRequests.remove(target.getUniqueId());
                outgoingRequests.remove(sender.getUniqueId());
                requestTasks.remove(target.getUniqueId());
                if (sender.isOnline()) {
                    sender.sendMessage(Component.text(lang.msg("request.expired-sender",
                            "{target}", target.getName())));
                }
                if (target.isOnline()) {
                    target.sendMessage(Component.text(lang.msg("request.expired-target")));
                }
            }
        }.runTaskLater(plugin, cfg.requestTimeout * 20L);

        // The handle is keyed by target so accept and deny can cancel it. The delay is
        // requestTimeout times 20 ticks, so 60 seconds becomes 1200 ticks.
        requestTasks.put(target.getUniqueId(), task);
    }

    public void acceptRequest(Player target) {
        LanguageManager lang = plugin.getLang();
        if (!incomingRequests.containsKey(target.getUniqueId())) {
            target.sendMessage(Component.text(lang.msg("request.no-request")));
            return;
        }
        // The request and its timer are cleared before the checks below, so an accept that fails
        // still uses up the request.
        UUID senderId = incomingRequests.remove(target.getUniqueId());
        outgoingRequests.remove(senderId);
        cancelRequestTask(target.getUniqueId());

        // Returns null when the requester has logged off since sending.
        Player sender = plugin.getServer().getPlayer(senderId);
        if (sender == null || !sender.isOnline()) {
            target.sendMessage(Component.text(lang.msg("request.requester-offline")));
            return;
        }
        // Either player may have started another trade while the request was pending.
        if (activeSessions.containsKey(target.getUniqueId())) {
            target.sendMessage(Component.text(lang.msg("request.already-in-trade")));
            return;
        }
        if (activeSessions.containsKey(senderId)) {
            target.sendMessage(Component.text(lang.msg("request.target-in-trade", "{target}", sender.getName())));
            return;
        }
        startTrade(sender, target);
    }

    public void denyRequest(Player target) {
        LanguageManager lang = plugin.getLang();
        if (!incomingRequests.containsKey(target.getUniqueId())) {
            target.sendMessage(Component.text(lang.msg("request.no-deny")));
            return;
        }
        // Clears the request the same way acceptRequest does, then tells the sender only if they
        // are still online.
        UUID senderId = incomingRequests.remove(target.getUniqueId());
        outgoingRequests.remove(senderId);
        cancelRequestTask(target.getUniqueId());

        Player sender = plugin.getServer().getPlayer(senderId);
        if (sender != null && sender.isOnline()) {
            sender.sendMessage(Component.text(lang.msg("request.denied-by-target", "{target}", target.getName())));
        }
        target.sendMessage(Component.text(lang.msg("request.denied-self")));
    }

    // ── Session management ─────────────────────────────────────────────────

    public void startTrade(Player player1, Player player2) {
        TradeSession session = new TradeSession(player1, player2);
        // Both UUIDs map to the same session object, so getSession finds it from either player.
        activeSessions.put(player1.getUniqueId(), session);
        activeSessions.put(player2.getUniqueId(), session);
        session.openInventories();
    }

    // Starts both players' cooldowns and ends the session
    public void onTradeComplete(TradeSession session) {
        // Both players get one shared timestamp, so their cooldowns run out together.
        long now = System.currentTimeMillis();
        cooldowns.put(session.getPlayer1().getUniqueId(), now);
        cooldowns.put(session.getPlayer2().getUniqueId(), now);
        removeSession(session);
    }

    /**
     * Only unmaps the players; cooldowns are left alone, so a session ended this way starts no new
     * cooldown.
     */
    public void removeSession(TradeSession session) {
        activeSessions.remove(session.getPlayer1().getUniqueId());
        activeSessions.remove(session.getPlayer2().getUniqueId());
    }

    // ── Accessors ──────────────────────────────────────────────────────────

    public TradeSession getSession(Player player) {
        return activeSessions.get(player.getUniqueId());
    }

    public Collection<TradeSession> getAllSessions() {
        // Each session is stored under two keys, so distinct collapses the pair. The result is a
        // separate list that later map changes do not affect.
        return activeSessions.values().stream().distinct().toList();
    }

    // ── Bulk cleanup ───────────────────────────────────────────────────────

    public void cancelAllTrades() {
        // Loops over a copied list, so sessions can be cancelled without iterating the live map.
        for (TradeSession s : new java.util.ArrayList<>(getAllSessions())) {
            s.cancelTrade(plugin.getLang().raw("reason.server-restart"));
        }
        // The maps are cleared after the loop so no player entry remains, whatever cancelTrade
        // did.
        activeSessions.clear();
        incomingRequests.clear();
        outgoingRequests.clear();
        // Pending expiry tasks are cancelled so none can fire against the emptied maps.
        requestTasks.values().forEach(BukkitTask::cancel);
        requestTasks.clear();
    }

    // ── Internals ──────────────────────────────────────────────────────────

    private void cancelRequestTask(UUID targetId) {
        // Removes and cancels in one step; a target with no stored task is ignored.
        BukkitTask t = requestTasks.remove(targetId);
        if (t != null) t.cancel();
    }
}
