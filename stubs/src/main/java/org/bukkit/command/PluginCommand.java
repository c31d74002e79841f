// Stand-in for the Paper API (stubs/, see README): a command from plugin.yml and its executor.
package org.bukkit.command;

public class PluginCommand extends Command {

    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public CommandExecutor getExecutor()              { return executor; }
}
