// Stand-in for Bukkit's Command (the Bukkit API is not served here); not part of the plugin.
package org.bukkit.command;

public class Command {
}
