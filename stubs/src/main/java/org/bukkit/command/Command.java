// Stand-in for the Paper API (stubs/, see README).
package org.bukkit.command;

public class Command {
}
