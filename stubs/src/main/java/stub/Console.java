// Stand-in console of the Paper server (stubs/, see README): starts the server with a plug-in jar
// and reads one action a line from standard input. Tests drive the same lines without the pause.
package stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Console {

    private final Server server;
    private final boolean realTime;
    private final CommandSender sender = new CommandSender() {
        @Override public void sendMessage(Component message)     { System.out.println("[Console] " + plain(message)); }
        @Override public boolean hasPermission(String permission) { return true; }
        @Override public String getName()                        { return "Console"; }
    };

    public Console(Server server, boolean realTime) {
        this.server = server;
        this.realTime = realTime;
    }

    // java -jar paper-stub-1.0-server.jar <plug-in jar>; the data folder is plugins/<name>/ here
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(new File("plugins"));
        server.load(new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}));
        Console console = new Console(server, true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                console.run(line);
            } catch (RuntimeException | InterruptedException e) {
                System.out.println("Cannot run '" + line + "': " + e);
            }
        }
        server.stop();
    }

    // Chat text as a console shows it: plain, legacy colour codes left out
    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component).replaceAll("§.", "");
    }

    public void run(String line) throws InterruptedException {
        String[] a = line.trim().split("\\s+");
        Player p = a.length > 1 ? server.getPlayerExact(a[1]) : null;
        switch (a[0]) {
            case "" -> { }
            case "join" -> server.join(a[1], a.length > 2 ? a[2] : "world");
            case "quit" -> server.quit(p);
            case "op" -> p.op = true;
            case "gamemode" -> p.gameMode = GameMode.valueOf(a[2].toUpperCase());
            case "give" -> p.getInventory().addItem(new ItemStack(Material.valueOf(a[2].toUpperCase()), Integer.parseInt(a[3])));
            case "money" -> economy().depositPlayer(p, Double.parseDouble(a[2]));
            case "click" -> click(p, Integer.parseInt(a[2]), a.length > 3 ? a[3] : "");
            case "drag" -> drag(p, Arrays.stream(a, 2, a.length).map(Integer::valueOf).toList());
            case "close" -> p.closeInventory();
            case "wait" -> {
                for (int i = 0; i < Double.parseDouble(a[1]) * 20; i++) {
                    Bukkit.getScheduler().tick();
                    if (realTime) Thread.sleep(50);
                }
            }
            case "show" -> show(p);
            default -> {
                if (a[0].startsWith("/")) server.dispatchCommand(sender, line.trim().substring(1));
                else if (a.length > 1 && a[1].startsWith("/")) {
                    server.dispatchCommand(server.getPlayerExact(a[0]), line.substring(line.indexOf('/') + 1));
                } else System.out.println("Unknown line: " + line);
            }
        }
    }

    private MemoryEconomy economy() {
        return (MemoryEconomy) server.getServicesManager().load(Economy.class);
    }

    // A click that no listener cancelled: a plain one swaps cursor and slot, stacking the same type
    private void click(Player p, int raw, String mode) {
        InventoryClickEvent event = new InventoryClickEvent(p, p.window, raw, mode.equals("right"), mode.equals("shift"));
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        ItemStack slot = get(p, raw);
        ItemStack cursor = p.getItemOnCursor();
        if (event.isShiftClick()) {
            // A shift-click moves the stack into the player's inventory, or the window's first empty slot
            if (slot == null) return;
            if (raw < p.window.getSize()) {
                set(p, raw, null);
                p.getInventory().addItem(slot);
            } else {
                // The stack goes whole to the first empty window slot, where the game first tops
                // up matching stacks.
                for (int i = 0; i < p.window.getSize(); i++) {
                    if (p.window.getItem(i) == null) {
                        p.window.setItem(i, slot);
                        set(p, raw, null);
                        return;
                    }
                }
            }
        } else if (slot != null && cursor != null && slot.getType() == cursor.getType()) {
            int moved = Math.min(cursor.getAmount(), 64 - slot.getAmount());
            slot.setAmount(slot.getAmount() + moved);
            cursor.setAmount(cursor.getAmount() - moved);
            if (cursor.getAmount() == 0) p.setItemOnCursor(null);
        } else {
            set(p, raw, cursor);
            p.setItemOnCursor(slot);
        }
    }

    // Spreads the cursor stack evenly over the slots; what does not divide stays on the cursor
    private void drag(Player p, List<Integer> raws) {
        ItemStack held = p.getItemOnCursor();
        InventoryDragEvent event = new InventoryDragEvent(p, p.window, held, new LinkedHashSet<>(raws));
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        int share = held.getAmount() / raws.size();
        for (int raw : raws) {
            ItemStack old = get(p, raw);
            ItemStack put = held.clone();
            // Amounts add up with no type check and no 64 limit, whereas the game drags only onto
            // empty or matching slots and caps each at the stack size.
            put.setAmount(share + (old == null ? 0 : old.getAmount()));
            set(p, raw, put);
        }
        held.setAmount(held.getAmount() - share * raws.size());
        if (held.getAmount() == 0) p.setItemOnCursor(null);
    }

    // Raw slots from the window's size up are the player's own inventory
    private ItemStack get(Player p, int raw) {
        int size = p.window.getSize();
        return raw < size ? p.window.getItem(raw) : p.getInventory().getItem(raw - size);
    }

    private void set(Player p, int raw, ItemStack item) {
        int size = p.window.getSize();
        if (raw < size) p.window.setItem(raw, item); else p.getInventory().setItem(raw - size, item);
    }

    private void show(Player p) {
        System.out.println(p.getName() + ": balance " + economy().getBalance(p) + ", cursor " + p.getItemOnCursor());
        print("inventory", p.getInventory());
        if (p.window != null) print("window " + plain(p.window.getTitle()), p.window);
        server.bossBars.stream().filter(b -> b.players.contains(p)).forEach(b -> System.out.println("  bossbar " + b));
    }

    private void print(String what, Inventory inv) {
        System.out.println("  " + what + ":");
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) != null) System.out.println("    " + i + ": " + inv.getItem(i));
        }
    }
}
