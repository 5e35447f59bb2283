// Stand-in for Bukkit's Bukkit class and for the server that loads the plugin (the Bukkit API is
// not served here); not part of the plugin.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {

    private static final BukkitScheduler scheduler = new BukkitScheduler();
    private static final Map<String, Command> commands = new HashMap<>();
    private static JavaPlugin plugin;

    private static final CommandSender console = new CommandSender() {
        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }
    };

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static CommandSender getConsoleSender() {
        return console;
    }

    /** The plugin's commands go to its onCommand; any other is unknown. */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + commandLine);
            return false;
        }
        return plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Creates the plugin that plugin.yml names, with its data folder in pluginsFolder, and enables it. */
    public static JavaPlugin loadPlugin(File pluginsFolder) throws Exception {
        Map<String, Object> yml = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
        plugin.setDataFolder(new File(pluginsFolder, (String) yml.get("name")));
        for (Object name : ((Map<?, ?>) yml.get("commands")).keySet()) {
            commands.put((String) name, new Command());
        }
        plugin.onEnable();
        return plugin;
    }

    /** Runs the server in the working directory, 20 ticks a second, until "stop" or end of input. */
    public static void main(String[] args) throws Exception {
        loadPlugin(new File("plugins"));
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) {
                String line = in.nextLine();
                if (line.trim().equals("stop")) {
                    return;
                }
                scheduler.runTaskLater(plugin, () -> dispatchCommand(console, line), 0);
            }
        });
        reader.setDaemon(true);
        reader.start();
        while (reader.isAlive()) {
            scheduler.tick();
            Thread.sleep(50);
        }
        scheduler.tick();
        plugin.onDisable();
    }
}
