/*
 * Loads and saves the entry list in a zeemus directory under the running server's world, as one
 * NBT state file plus a text list of participants. loadBlocking and saveBlocking run on the
 * caller's thread, while saveAsync queues a write on a single daemon thread, so queued writes run
 * one at a time in the order submitted. Each write saves the full state first and then the
 * participant list from the same snapshot. Both files go through a temporary file that is renamed
 * over the target. After shutdown the executor refuses new tasks, and saveAsync then does nothing.
 */
package ru.garrarel.mods.zeemus.server;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;

/**
 * Хранение прогресса игроков в зимусе на диске, с записью в фоновом потоке.
 *
 * Файл {@code <saves>/.../zeemus/zeemus.dat} — GZIP-NBT ({@link CompressedStreamTools}),
 * внутри список игроков с состоянием участия. Отдельно рядом лежит читаемый
 * {@code participants.txt} — по-русски, с порядковыми номерами по дате набора
 * 100% (самые старые = самые ранние участники).
 *
 * Запись состояния и списка участников в фоновом потоке сериализуется через
 * один поток ввода-вывода.
 */
public final class ZeemusStorage {

    private static final String FILE_NAME = "zeemus.dat";
    private static final String LIST_NAME = "participants.txt";

    /**
     * One worker thread, so two saves never write the same files at once; as a daemon it does not
     * keep the JVM alive on exit.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SCS Zeemus IO");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Returns null when no server is running or the directory cannot be created, and every load
     * and save treats null as nothing to do.
     */
    private File dir() {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null) return null;
        File dir = new File(srv.func_130014_f_().func_72860_G().func_75765_b(), "zeemus");
        if (!dir.exists() && !dir.mkdirs()) return null;
        return dir;
    }

    /** Синхронное чтение. */
    public Map<String, ZeemusEntry> loadBlocking() {
        Map<String, ZeemusEntry> result = new HashMap<String, ZeemusEntry>();
        File dir = dir();
        // A missing directory or file yields an empty map, so a first start begins with no
        // players.
        if (dir == null) return result;
        File f = new File(dir, FILE_NAME);
        if (!f.exists()) return result;
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            NBTTagCompound root = CompressedStreamTools.func_74796_a(in);
            NBTTagList list = root.func_150295_c("players", 10);
            for (int i = 0; i < list.func_74745_c(); i++) {
                ZeemusEntry e = ZeemusEntry.readFromNBT(list.func_150305_b(i));
                // Entries with an empty key come back null and are dropped; if two entries share a
                // key, the later one in the list wins.
                if (e != null) result.put(e.key, e);
            }
        } catch (Exception e) {
            System.err.println("[SCS Zeemus] Не удалось прочитать " + FILE_NAME);
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return result;
    }

    /** Запись снимка в IO-поток: zeemus.dat, затем participants.txt. Одновременно — один. */
    public void saveAsync(final List<ZeemusEntry> snapshot, final int required) {
        // The directory is resolved on the caller's thread, before the task is queued.
        final File dir = dir();
        if (dir == null) return;
        // After shutdown() execute throws RejectedExecutionException, which is swallowed and the
        // snapshot is not written; onServerStop therefore uses saveBlocking for its last save.
        try {
            io.execute(new Runnable() {
                public void run() { write(dir, snapshot, required); }
            });
        } catch (RejectedExecutionException ignored) { /* IO-поток уже остановлен */ }
    }

    /** Синхронная запись. */
    public void saveBlocking(List<ZeemusEntry> snapshot, int required) {
        // Bypasses the executor, so the caller must order it against queued writes, as
        // onServerStop does by calling shutdown() first.
        File dir = dir();
        if (dir == null) return;
        write(dir, snapshot, required);
    }

    public void shutdown() {
        // Stops new submissions and waits up to 5 seconds; if queued writes take longer, this
        // returns while they keep running.
        io.shutdown();
        try { io.awaitTermination(5, TimeUnit.SECONDS); } catch (InterruptedException e) {
            // Restores the interrupt flag that awaitTermination cleared when it threw.
            Thread.currentThread().interrupt();
        }
    }

    // ---------- Internal (вызывается из IO-потока или синхронно) ----------

    /** zeemus.dat, затем participants.txt. */
    private static void write(File dir, List<ZeemusEntry> snapshot, int required) {
        // Both files come from one snapshot, so the participant count in the list matches the
        // state file of the same save.
        writeState(dir, snapshot);
        writeParticipants(dir, snapshot, required);
    }

    private static void writeState(File dir, List<ZeemusEntry> snapshot) {
        File target = new File(dir, FILE_NAME);
        File tmp = new File(dir, FILE_NAME + ".tmp");
        FileOutputStream out = null;
        try {
            NBTTagCompound root = new NBTTagCompound();
            NBTTagList list = new NBTTagList();
            for (ZeemusEntry e : snapshot) {
                NBTTagCompound tag = new NBTTagCompound();
                e.writeToNBT(tag);
                list.func_74742_a(tag);
            }
            root.func_74782_a("players", list);
            // The data goes to the .tmp file first, and the target is replaced only after the
            // stream has closed without error, so a failed write leaves the previous file in
            // place.
            out = new FileOutputStream(tmp);
            CompressedStreamTools.func_74799_a(root, out);
            out.close();
            // Nulled so closeQuietly in finally does not close the stream a second time.
            out = null;
            // The old file is deleted before renameTo, which may not overwrite an existing file on
            // every platform; if the delete fails, both the old file and the .tmp file stay.
            if (target.exists() && !target.delete()) return;
            if (!tmp.renameTo(target)) {
                System.err.println("[SCS Zeemus] Не удалось сохранить " + FILE_NAME);
            }
        } catch (Exception e) {
            System.err.println("[SCS Zeemus] Ошибка записи " + FILE_NAME);
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    private static void writeParticipants(File dir, List<ZeemusEntry> snapshot, int required) {
        List<ZeemusEntry> winners = new ArrayList<ZeemusEntry>();
        // Only entries with a completion stamp are listed, sorted from the earliest stamp, so
        // number 1 is the first player to reach the norm.
        for (ZeemusEntry e : snapshot) if (e.isParticipant()) winners.add(e);
        Collections.sort(winners, new Comparator<ZeemusEntry>() {
            public int compare(ZeemusEntry a, ZeemusEntry b) {
                return a.completedAtMs < b.completedAtMs ? -1 : (a.completedAtMs > b.completedAtMs ? 1 : 0);
            }
        });

        // A new formatter is made on each call, and times are shown in the Moscow zone to match
        // the header.
        SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        fmt.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));

        File target = new File(dir, LIST_NAME);
        File tmp = new File(dir, LIST_NAME + ".tmp");
        Writer w = null;
        try {
            // The text is UTF-8 with CRLF line ends, and header lines start with '#'.
            w = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8");
            w.write("# Участники розыгрыша Зимуса\r\n");
            w.write("# Порог участия: " + required + " осколков\r\n");
            w.write("# Всего участников: " + winners.size() + "\r\n");
            w.write("#\r\n");
            w.write("# №; ник; сдано осколков; когда набрал 100% (МСК)\r\n");
            int i = 1;
            for (ZeemusEntry e : winners) {
                // One line per participant: running number from 1, latest name spelling, deposited
                // count and completion time.
                w.write(i++ + "; " + e.name + "; " + e.deposited + "; " + fmt.format(new Date(e.completedAtMs)) + "\r\n");
            }
            w.close();
            w = null;
            // Same replace step as writeState: if the old list cannot be deleted, it stays and the
            // new text remains in the .tmp file.
            if (target.exists() && !target.delete()) return;
            if (!tmp.renameTo(target)) {
                System.err.println("[SCS Zeemus] Не удалось сохранить " + LIST_NAME);
            }
        } catch (Exception e) {
            System.err.println("[SCS Zeemus] Ошибка записи " + LIST_NAME);
            e.printStackTrace();
        } finally {
            closeQuietly(w);
        }
    }

    /**
     * Accepts null and ignores any exception from close, so finally blocks can call it whether or
     * not a stream was opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try { c.close(); } catch (Exception ignored) {}
    }
}
