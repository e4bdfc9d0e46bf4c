/*
 * Checks that the log module notices a stalled main thread and then uploads one zip with its logs,
 * the app's preferences, files and chosen databases to a stub storage server. The test blocks the
 * main thread itself, so the module's watchdog reports an ANR to the listener and writes it to
 * anrlog.txt under rootPath. The test then creates one preference file, one file and two databases
 * and asks for the upload. It unpacks the single stored object, checks which entries it holds, and
 * checks that nothing was left in shared storage.
 */
package com.evdanix.logupload;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.evdanix.logupload.catchanr.ANRError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class UpLoadLogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anAnrIsLoggedAndTheLogsPreferencesFilesAndDatabasesAreUploaded() throws Exception {
        StubServer server = StubServer.start();
        List<ANRError> anrs = new ArrayList<>();
        UpLoadLog log = UpLoadLog.getInstance();
        // The second argument becomes the log folder, which is why entries end in
        // qbankLog/anrlog.txt; the third is the object key's prefix, as the key check below
        // expects.
        log.init(app, "qbankLog", "qbank");
        log.setOnAnrErrHappenedListener(anrs::add);

        // The main thread does not answer the watchdog (its looper is not run) for longer than 6 s.
        File anrLog = new File(log.rootPath, "anrlog.txt");
        // Polls for up to 15 s in 100 ms sleeps. Sleeping here keeps the main thread busy, which
        // is what the watchdog has to see, and the listener's list is checked on each pass.
        long end = System.currentTimeMillis() + 15000;
        while (anrs.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(1, anrs.size());
        String anr = new String(Files.readAllBytes(anrLog.toPath()), StandardCharsets.UTF_8);
        assertTrue(anr.contains("Application Not Responding"));
        // Robolectric runs the test on the main thread, so the stack recorded for the stalled main
        // thread holds this test class.
        assertTrue(anr.contains(UpLoadLogTest.class.getName()));

        // commit() writes the preference file at once, so shared_prefs/user.xml exists before the
        // zip is made.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("name", "nick").commit();
        Files.write(new File(app.getFilesDir(), "notes.txt").toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        for (String db : new String[]{"olqbank_user.db", "tiku_1.db"}) {
            // The databases folder may not exist yet, and SQLite cannot create a file in a missing
            // directory.
            app.getDatabasePath(db).getParentFile().mkdirs();
            SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(db), null).close();
        }
        // Both databases are listed, yet the test expects the one matching the last argument's
        // pattern (tiku_1.db) to be left out of the zip.
        log.uploadLogToOss(new ArrayList<>(Arrays.asList("olqbank_user.db", "tiku_1.db")), null, "nick", null, ".*tiku_(.+)\\.db(.*)");
        until(() -> !server.files.objects().isEmpty());

        Map.Entry<String, byte[]> object = server.files.objects().entrySet().iterator().next();
        // The key is the prefix given to init, twelve digits, then the user name passed to the
        // upload.
        assertTrue(object.getKey().matches("qbank/\\d{12}_nick\\.zip"));
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(object.getValue()))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.add(entry.getName());
            }
        }
        // Only the endings of entry paths are checked, so the leading part of each path is left
        // free.
        assertTrue(entries.toString(), entries.stream().anyMatch(e -> e.endsWith("qbankLog/anrlog.txt")));
        assertTrue(entries.toString(), entries.stream().anyMatch(e -> e.endsWith("shared_prefs/user.xml")));
        assertTrue(entries.toString(), entries.stream().anyMatch(e -> e.endsWith("files/notes.txt")));
        assertTrue(entries.toString(), entries.stream().anyMatch(e -> e.endsWith("databases/olqbank_user.db")));
        assertFalse(entries.toString(), entries.stream().anyMatch(e -> e.contains("tiku_1.db")));
        // the log, its zip and the copies of the databases stay out of the shared storage
        assertFalse(new File(Environment.getExternalStorageDirectory(), "qbankLog").exists());
    }
}
