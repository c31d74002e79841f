package org.example.xXantares_peek.hypeTrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * One test a job, run as the server and its players run it.
 */
class TradeJobsTest extends PluginTest {

    @Test
    void startWritesFilesAndStopGivesItemsBack() throws Exception {
        assertTrue(data("config.yml").isFile() && data("lang/en.yml").isFile() && data("lang/tr.yml").isFile());
        tradeWithDiamonds();
        assertEquals(0, count(player("Alice"), Material.DIAMOND));
        server.stop();
        assertEquals(16, count(player("Alice"), Material.DIAMOND));
    }

    @Test
    void help() throws Exception {
        String out = run("/trade help");
        assertTrue(out.contains("HypeTrade Help") && out.contains("/trade forcecancel <p>"), out);
    }

    @Test
    void requestReachesTargetAndExpires() throws Exception {
        String out = run("join Alice", "join Bob", "Alice /trade Bob");
        assertTrue(out.contains("[Alice] [HypeTrade] Trade request sent to Bob.")
                && out.contains("[Bob]   Alice wants to trade with you!"), out);
        out = run("wait 30");
        assertTrue(out.contains("[Alice] [HypeTrade] Bob did not respond in time.")
                && out.contains("[Bob] [HypeTrade] The trade request has expired."), out);
        assertTrue(run("Bob /trade accept").contains("You have no pending trade requests."));
    }

    @Test
    void denyTellsBothAndAcceptOpensOneWindow() throws Exception {
        String out = run("join Alice", "join Bob", "Alice /trade Bob", "Bob /trade deny");
        assertTrue(out.contains("[Alice] [HypeTrade] Bob denied your trade request.")
                && out.contains("[Bob] [HypeTrade] You denied the trade request."), out);
        run("join Carol", "Alice /trade Bob", "Carol /trade Alice", "Alice /trade accept");
        assertSame(player("Alice").window, player("Carol").window);
        assertInstanceOf(TradeSession.class, player("Carol").window.getHolder());
        // Alice's request to Bob is still pending, but she is trading with Carol by now
        assertTrue(run("Bob /trade accept").contains("Alice is already in another trade!"));
        assertNull(player("Bob").window);
    }

    @Test
    void fullTradeMovesItemsAndMoneyAndRecordsIt() throws Exception {
        tradeWithDiamonds();
        run("give Bob STONE 10", "money Bob 500", "click Bob 54", "click Bob 5", "click Bob 52", "wait 1", "click Alice 45", "click Bob 53", "wait 6");
        Player alice = player("Alice"), bob = player("Bob");
        assertEquals(10, count(alice, Material.STONE));
        assertEquals(16, count(bob, Material.DIAMOND));
        assertEquals(100, economy().getBalance(alice));
        assertEquals(400, economy().getBalance(bob));
        assertTrue(read(data("trades.log")).contains("Alice gave [16x DIAMOND] + 0.00, Bob gave [10x STONE] + 100.00"));
        assertTrue(run("Alice /trade Bob").contains("before trading again!"));

        // Stats are written on stop and read back by the next start
        server.stop();
        server = new Server(dir);
        server.load(getClass().getClassLoader());
        String out = run("join Alice", "/trade stats Alice");
        assertTrue(out.contains("Completed trades: 1") && out.contains("Items sent: 16") && out.contains("Items received: 10")
                && out.contains("Money sent: 0.00") && out.contains("Money received: 100.00"), out);
        assertTrue(run("join Bob", "/trade stats Bob").contains("Items sent: 10"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"click Alice 48", "click Bob 50", "Alice /trade cancel", "close Bob", "quit Alice"})
    void cancellingGivesItemsBack(String action) throws Exception {
        tradeWithDiamonds();
        Player alice = player("Alice");
        assertTrue(run(action).contains("[Bob] [HypeTrade] Trade cancelled: "));
        assertEquals(16, count(alice, Material.DIAMOND));
        assertNull(player("Bob").window);
        assertTrue(run("Bob /trade cancel").contains("You don't have an active trade."));
    }

    @Test
    void stats() throws Exception {
        run("join Alice");
        assertTrue(run("Alice /trade stats").contains("Alice has no recorded statistics yet."));
        assertTrue(run("/trade stats").contains("This command can only be used by players."));
        assertTrue(run("/trade stats Nobody").contains("Player not found or is offline."));
    }

    @Test
    void reloadSwitchesLanguage() throws Exception {
        config("language: en", "language: tr");
        assertTrue(run("join Alice", "Alice /trade").contains("HypeTrade Yardim"));
    }

    @Test
    void list() throws Exception {
        assertTrue(run("/trade list").contains("There are no active trades."));
        tradeWithDiamonds();
        String out = run("/trade list");
        assertTrue(out.contains("Active trades (1):") && out.contains("Alice <-> Bob"), out);
    }

    @Test
    void forceCancel() throws Exception {
        tradeWithDiamonds();
        String out = run("/trade forcecancel Bob");
        assertTrue(out.contains("Force-cancelled Bob's trade.") && out.contains("Trade cancelled: Console cancelled the trade."), out);
        assertEquals(16, count(player("Alice"), Material.DIAMOND));
        assertTrue(run("/trade forcecancel Bob").contains("Bob is not in an active trade."));
    }
}
