/*
 * Bukkit plugin that turns config sections into folder watches and runs console commands when a
 * watched file is created, changed or deleted. onEnable writes the default config, creates the
 * monitor list and calls loadConfig. loadConfig stops the running monitors, rereads the config and
 * calls start once per section. start adds each monitor that started to the shared list, so
 * onDisable and the next reload can stop it. File events arrive on each monitor's own thread, and
 * the listener hands the commands to the server scheduler so that they run on the main thread.
 */
package eos.moe.filelistener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.filefilter.AbstractFileFilter;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.HiddenFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

public class FileListenerPlugin extends JavaPlugin {

    /**
     * Filled by start and stopped by onDisable; it is created in onEnable, so loadConfig cannot
     * run before that.
     */
    private List<FileAlterationMonitor> monitors;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        monitors = new ArrayList<>();
        loadConfig();
    }

    @Override
    public void onDisable() {
        // Each monitor is stopped in its own try, so one failure is printed and the rest are still
        // stopped.
        for (FileAlterationMonitor fileAlterationMonitor : monitors) {
            try {
                fileAlterationMonitor.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadConfig(){
        // Stopping and clearing before rereading keeps a reload from leaving the old watches
        // running next to the new ones.
        onDisable();
        monitors.clear();
        reloadConfig();
        // Each top-level section is one watch; top-level keys that are not sections are ignored,
        // a missing SubDir reads as false and a missing Filter as "", which matches every file.
        for (String key : getConfig().getKeys(false)) {
            ConfigurationSection section = getConfig().getConfigurationSection(key);
            if (section != null){
                String path = section.getString("Path");
                String filter = section.getString("Filter", "");
                boolean subDir = section.getBoolean("SubDir");
                List<String> commands = section.getStringList("Commands");
                start(path,filter,subDir,commands);
            }
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only operators may reload and any other sender gets a refusal. Returning true in both
        // cases keeps Bukkit from printing the command's usage text.
        if (sender.isOp()){
            loadConfig();
            sender.sendMessage("重载完成");
        }else{
            sender.sendMessage("您没有权限使用该指令");
        }
        return true;
    }

    public void start(String folderStr, String filterStr, boolean subDir, List<String> commands) {
        File folder = new File(folderStr);
        long interval = TimeUnit.SECONDS.toMillis(1);
        IOFileFilter directories = FileFilterUtils.and(
                FileFilterUtils.directoryFileFilter(),
                HiddenFileFilter.VISIBLE);
        IOFileFilter files = FileFilterUtils.and(
                FileFilterUtils.fileFileFilter(),
                FileFilterUtils.notFileFilter(FileFilterUtils.directoryFileFilter()),
                new AbstractFileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return file.getParentFile().equals(folder) || subDir;
                    }
                },
                FileFilterUtils.suffixFileFilter(filterStr)
        );
        IOFileFilter filter = FileFilterUtils.or(directories, files);
        FileAlterationObserver observer = new FileAlterationObserver(folder, filter);
        observer.addListener(new FileAlterationListenerAdaptor() {

            // Time of the last event that was let through, kept per watch; it starts at 0, so the
            // first event always passes.
            private long lastTime;

            @Override
            public void onFileCreate(File file) {
                runCommands();
            }

            @Override
            public void onFileChange(File file) {
                runCommands();
            }

            @Override
            public void onFileDelete(File file) {
                runCommands();
            }

            // Skips events within 100 ms of the last one; commands run on the main thread 5 ticks later
            public void runCommands(){
                // Example: an event at t=1000 sets lastTime, one at t=1050 is dropped (50 < 100),
                // and one at t=1120 runs again. Events from a single scan that arrive within 100
                // ms therefore trigger one run.
                if (System.currentTimeMillis()-lastTime<100) return;
                lastTime = System.currentTimeMillis();
                // Delays by 5 server ticks and runs on the main thread, where Bukkit expects
                // commands to be dispatched rather than on the monitor thread.
                Bukkit.getScheduler().runTaskLater(FileListenerPlugin.this,()->{
                    getLogger().info("检测到目录下文件出现变化: " + folderStr);
                    // Commands run in config order as the console sender; with an empty list only
                    // the log line appears.
                    for (String command : commands) {
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
                    }
                },5);
            }
        });
        FileAlterationMonitor monitor = new FileAlterationMonitor(interval, observer);
        try {
            getLogger().info("开始监控目录: " + folder.getAbsolutePath());
            monitor.start();
            // A monitor is added only after it started, so onDisable stops only monitors that are
            // running.
            monitors.add(monitor);
        } catch (Exception e) {
            // A failed start is printed and that watch is skipped; the remaining sections still
            // load.
            e.printStackTrace();
        }
    }
}
