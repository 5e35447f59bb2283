/*
 * Drives the plugin through the stub server, with the temp folder as the server root, and checks
 * what it prints. Each test swaps System.out for a buffer, so the watcher's change lines and the
 * stub's replies to dispatched commands can be compared as text. ticks() is the usual order: first
 * change files, then wait for the watch to poll, then advance the scheduler so any delayed
 * commands run. Tests that load the plugin call onDisable at the end.
 */
package eos.moe.filelistener;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileListenerTest {

    /**
     * Kept so restoreOut can put the real stream back after each test.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @TempDir
    File dir;

    @BeforeEach
    void captureOut() {
        // Autoflush makes each println reach the buffer before ticks() reads it.
        System.setOut(new PrintStream(out, true, UTF_8));
    }

    @AfterEach
    void restoreOut() {
        System.setOut(stdout);
    }

    /** Gives the watches time to see the files, then runs that many server ticks. */
    private String ticks(int ticks) throws Exception {
        // The sleep lets the watcher's own thread notice the changes before any scheduler ticks
        // run.
        Thread.sleep(2500);
        for (int i = 0; i < ticks; i++) {
            Bukkit.getScheduler().tick();
        }
        // Returns all output since the test began, not only this call's, so later asserts repeat
        // earlier lines or use endsWith.
        return out.toString(UTF_8);
    }

    private void touch(String path) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        // The nanoTime suffix gives new content each time, so a second touch of the same file
        // counts as a change.
        Files.writeString(file.toPath(), "x" + System.nanoTime());
    }

    @Test
    void watcherPrintsEachChangeToMatchingFilesInTheFolder() throws Exception {
        // With filter .txt, subDir false and no commands, only a.txt should print: sub/deep.txt is
        // too deep and other.log does not match.
        FileAlterationMonitor monitor = FileListener.start(dir.getPath(), ".txt", false, List.of());
        touch("sub/deep.txt");
        touch("other.log");
        String path = new File(dir, "a.txt").getAbsolutePath();
        touch("a.txt");
        // ticks(0) only waits, because these lines come from the watcher itself and not from
        // scheduled tasks.
        ticks(0);
        touch("a.txt");
        ticks(0);
        Files.delete(new File(path).toPath());
        assertEquals("[新建]:" + path + "\n[修改]:" + path + "\n[删除]:" + path + "\n", ticks(0));
        monitor.stop();
    }

    private String section(String name, boolean subDir) {
        // For example, section("flat", false) gives a flow-map line "flat: {Path: <dir>/flat,
        // Filter: .txt, SubDir: false, Commands: [say flat]}".
        return name + ": {Path: " + new File(dir, name) + ", Filter: .txt, SubDir: " + subDir + ", Commands: [say " + name + "]}\n";
    }

    private void writeConfig(String config) throws Exception {
        File file = new File(dir, "plugins/FileListener/config.yml");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), config);
    }

    private JavaPlugin load(String config) throws Exception {
        writeConfig(config);
        return Bukkit.loadPlugin(new File(dir, "plugins"));
    }

    @Test
    void enableWritesTheDefaultConfigAndStartsItsWatch() throws Exception {
        JavaPlugin plugin = Bukkit.loadPlugin(new File(dir, "plugins"));
        // This folder is relative to the working directory, not to the temp folder.
        new File("watched").mkdir();
        Files.writeString(new File("watched/a.txt").toPath(), "x" + System.nanoTime());
        assertTrue(ticks(5).contains("say files changed"));
        plugin.onDisable();
    }

    @Test
    void matchingFileRunsTheSectionsCommandsFiveTicksLater() throws Exception {
        JavaPlugin plugin = load(section("flat", false) + section("deep", true) + section("all", false).replace(" Filter: .txt,", ""));
        touch("flat/sub/a.txt");
        touch("flat/a.log");
        touch("deep/sub/a.txt");
        assertEquals("", ticks(4));
        // The command runs on the fifth tick, not the fourth. The stub server does not know "say",
        // so it answers "Unknown command".
        assertEquals("Unknown command: say deep\n", ticks(1));
        touch("flat/a.txt");
        assertEquals("Unknown command: say deep\nUnknown command: say flat\n", ticks(5));
        touch("all/a.log");
        // The all section has no filter, so a.log matches.
        assertTrue(ticks(5).endsWith("say flat\nUnknown command: say all\n"));
        plugin.onDisable();
    }

    @Test
    void reloadCommandRereadsTheConfigForOpsOnly() throws Exception {
        JavaPlugin plugin = load(section("old", false));
        writeConfig(section("new", false));
        Bukkit.dispatchCommand(new CommandSender() {
            public boolean isOp() {
                return false;
            }

            public void sendMessage(String message) {
                System.out.println(message);
            }
        }, "filelistener");
        touch("old/a.txt");
        // The refused reload leaves the old section active, so old/a.txt still fires.
        assertTrue(ticks(5).endsWith("您没有权限使用该指令\nUnknown command: say old\n"));
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "filelistener");
        touch("old/a.txt");
        touch("new/a.txt");
        // After the reload only the new section fires; touching old/a.txt adds nothing.
        assertTrue(ticks(5).endsWith("重载完成\nUnknown command: say new\n"));
        plugin.onDisable();
    }

    @Test
    void disabledPluginRunsNoCommands() throws Exception {
        load(section("gone", false)).onDisable();
        touch("gone/a.txt");
        assertEquals("", ticks(5));
    }
}
