package eos.moe.filelistener;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileListenerTest {

    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @AfterEach
    void restoreOut() {
        System.setOut(stdout);
    }

    private String awaitOutput(String text) throws InterruptedException {
        for (int i = 0; i < 50 && !out.toString(UTF_8).contains(text); i++) {
            Thread.sleep(100);
        }
        return out.toString(UTF_8);
    }

    @Test
    void watcherPrintsEachChangeToMatchingFilesInTheFolder(@TempDir File folder) throws Exception {
        System.setOut(new PrintStream(out, true, UTF_8));
        FileAlterationMonitor monitor = FileListener.start(folder.getPath(), ".txt", false, List.of());
        File sub = new File(folder, "sub");
        sub.mkdir();
        Files.writeString(new File(sub, "deep.txt").toPath(), "x");
        Files.writeString(new File(folder, "other.log").toPath(), "x");
        File file = new File(folder, "a.txt");
        String path = file.getAbsolutePath();
        Files.writeString(file.toPath(), "one");
        awaitOutput("[新建]");
        Files.writeString(file.toPath(), "changed");
        awaitOutput("[修改]");
        Files.delete(file.toPath());
        assertEquals("[新建]:" + path + "\n[修改]:" + path + "\n[删除]:" + path + "\n", awaitOutput("[删除]"));
        monitor.stop();
    }
}
