// Stand-in for Bukkit's CommandSender (the Bukkit API is not served here); not part of the plugin.
package org.bukkit.command;

public interface CommandSender {

    boolean isOp();

    void sendMessage(String message);
}
