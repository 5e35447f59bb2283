/*
 * Polls a folder once a second and prints a line for each matching file that is created, changed
 * or deleted. start builds a filter that admits visible directories, so the observer can walk into
 * them, and regular files whose name ends with the given suffix, limited to the top folder unless
 * subDir is set. It attaches an instance of this class as the listener, starts a
 * FileAlterationMonitor and returns it so the caller can stop its thread later. The three
 * callbacks run on that monitor thread.
 */
package eos.moe.filelistener;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.filefilter.AbstractFileFilter;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.HiddenFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;

public class FileListener extends FileAlterationListenerAdaptor {

    public static void main(String[] args) throws Exception {
        start("G:\\BukkitProject\\AncientDream\\AncientDreamLib", "", false, Lists.newArrayList());
    }

    public static FileAlterationMonitor start(String folderStr, String filterStr, boolean subDir, List<String> commands) throws Exception {
        File folder = new File(folderStr);
        // Poll period: one second becomes 1000 ms, and on each tick the monitor asks the observer
        // to rescan the tree.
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
                        // Accepts any file when subDir is true; otherwise only files whose parent
                        // is the folder itself, so folder/a.yml passes but folder/x/a.yml does
                        // not, because its parent is folder/x.
                        return file.getParentFile().equals(folder) || subDir;
                    }
                },
                FileFilterUtils.suffixFileFilter(filterStr)
        );
        // Directories must pass too, or the observer would never list their contents; a hidden
        // directory is skipped together with everything under it.
        IOFileFilter filter = FileFilterUtils.or(directories, files);
        FileAlterationObserver observer = new FileAlterationObserver(folder, filter);
        observer.addListener(new FileListener());
        FileAlterationMonitor monitor = new FileAlterationMonitor(interval, observer);
        // Starts the polling thread and returns at once; the monitor keeps running until stop is
        // called on it.
        monitor.start();
        return monitor;
    }

    public void onFileCreate(File file) {
        System.out.println("[新建]:" + file.getAbsolutePath());
    }

    public void onFileChange(File file) {
        System.out.println("[修改]:" + file.getAbsolutePath());
    }

    public void onFileDelete(File file) {
        System.out.println("[删除]:" + file.getAbsolutePath());
    }
}
