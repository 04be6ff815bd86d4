/*
 * Runs record store calls as a MIDlet would, on a thread of a thread group tied to a suite id, so
 * that stores are scoped by that suite. One test writes, updates and deletes records, restarts the
 * system, then reopens the store and checks contents, invalid ids, next id and sorted enumeration.
 * Others check that another suite's private store is refused and that a kept-updated enumeration
 * visits each changed record once. Ids travel between the two MIDlet runs through an array that
 * the test thread holds.
 */
package cip.midp.midlet;

import static org.junit.jupiter.api.Assertions.*;

import cip.midp.PhoneUp;
import cip.midp.rms.SuiteId;
import cip.sys.SystemStart;
import cip.sys.SystemThreadGroup;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import midp.midletsuite.MidletSuite;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A MIDlet's record store: open, add, read, update, enumerate, delete; the records are
 * there when the store is opened again after a restart of the phone.
 */
class RecordStoreJobTest {

    @BeforeAll
    static void phone() throws InterruptedException {
        PhoneUp.ready();
    }

    /** Runs the body on a thread of a MIDlet's thread group, as the MIDlet's code runs. */
    private static void asMidlet(String vendor, String name, ThrowingRunnable body) throws Throwable {
        // Each call gets a fresh MidletInfo whose suite is vendor/name, so two calls with the same
        // pair reach the same stores.
        MidletInfo info = new MidletInfo("Demo, , example.DemoMidlet");
        info.setSuite(new MidletSuite(new SuiteId(vendor, name)));
        SystemThreadGroup group = new SystemThreadGroup("test-midlet");
        group.setMidlet(info);
        // The body's exception, assertion failures included, is kept here and rethrown on the test
        // thread, because a throw on the worker thread alone would not fail the test.
        Throwable[] failure = new Throwable[1];
        Thread t = new Thread(group, () -> {
            try {
                body.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        t.start();
        // Joining makes the body finish, and its failure slot be written, before the check below.
        t.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    private static long finalizerThreads() {
        // Counts live threads named FinalizeObjectThread, so a restart that leaves the old one
        // running shows as 2.
        return Thread.getAllStackTraces().keySet().stream()
            .filter(t -> t.isAlive() && "FinalizeObjectThread".equals(t.getName())).count();
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    void recordsSurviveARestartAndDeletedIdsStayInvalid() throws Throwable {
        int[] id = new int[3];
        asMidlet("Example", "RmsJob", () -> {
            try {
                // A store left from an earlier run is removed first, so the counts and ids below
                // start fresh.
                RecordStore.deleteRecordStore("notes");
            } catch (RecordStoreNotFoundException e) {
                // first run
            }
            RecordStore rs = RecordStore.openRecordStore("notes", true);
            id[0] = rs.addRecord("alpha".getBytes(), 0, 5);
            id[1] = rs.addRecord("bravo".getBytes(), 0, 5);
            id[2] = rs.addRecord("charlie".getBytes(), 0, 7);
            // The record grows from 5 to 13 bytes under the same id.
            rs.setRecord(id[0], "alpha, longer".getBytes(), 0, 13);
            rs.deleteRecord(id[1]);
            // The store is still open here, and deleting an open store must fail.
            assertThrows(RecordStoreException.class, () -> RecordStore.deleteRecordStore("notes"));
            rs.closeRecordStore();
        });

        // the phone restarts (its modules unload and load again) before the MIDlet runs again
        SystemStart.restart();
        // the MIDlet installer unloaded to the end (the call agent's message property it listens
        // to is gone by then): its finalizer thread stopped, the new start runs one
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s, every 50 ms, until exactly one finalizer thread is alive.
        while (finalizerThreads() != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(1, finalizerThreads());

        asMidlet("Example", "RmsJob", () -> {
            int a = id[0], b = id[1], c = id[2];
            RecordStore again = RecordStore.openRecordStore("notes", false);
            assertEquals(2, again.getNumRecords());
            assertEquals("alpha, longer", new String(again.getRecord(a)));
            assertEquals("charlie", new String(again.getRecord(c)));
            assertThrows(InvalidRecordIDException.class, () -> again.getRecord(b));
            // Deleted ids are not reused: with ids 1, 2 and 3, the next is 4 even though 2 is
            // gone.
            assertEquals(c + 1, again.getNextRecordID());

            // The comparator orders records by byte length: "charlie" at 7 bytes precedes "alpha,
            // longer" at 13, so c comes before a.
            RecordEnumeration en = again.enumerateRecords(null,
                (x, y) -> Integer.compare(x.length, y.length) < 0 ? -1
                    : Integer.compare(x.length, y.length) > 0 ? 1 : 0, false);
            List<Integer> order = new ArrayList<>();
            while (en.hasNextElement()) {
                order.add(en.nextRecordId());
            }
            assertEquals(List.of(c, a), order);
            again.closeRecordStore();

            RecordStore.deleteRecordStore("notes");
            // After deletion, opening without create must find no store.
            assertThrows(RecordStoreNotFoundException.class,
                () -> RecordStore.openRecordStore("notes", false));
        });
    }

    @Test
    void privateStoreOfAnotherSuiteIsRefused() throws Throwable {
        asMidlet("Example", "Owner", () -> {
            // Opened without an auth mode, the store stays private to the Owner suite.
            RecordStore rs = RecordStore.openRecordStore("secret", true);
            rs.closeRecordStore();
        });
        asMidlet("Example", "Other", () ->
            assertThrows(SecurityException.class,
                () -> RecordStore.openRecordStore("secret", "Example", "Owner")));
    }

    /** A MIDlet walks a kept-updated enumeration and changes each record on its way once. */
    @Test
    void keptUpdatedEnumerationWalksChangedRecordsOnce() throws Throwable {
        asMidlet("Example", "RmsWalk", () -> {
            try {
                RecordStore.deleteRecordStore("walk");
            } catch (RecordStoreNotFoundException e) {
                // first run
            }
            RecordStore rs = RecordStore.openRecordStore("walk", true);
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                ids.add(rs.addRecord(new byte[] { 0 }, 0, 1));
            }
            // The third argument keeps the enumeration updated, so the setRecord calls in the loop
            // change it while it is being walked.
            RecordEnumeration en = rs.enumerateRecords(null, null, true);
            List<Integer> walked = new ArrayList<>();
            // The cap of 10 ends the loop if records are handed out again, and the assertion then
            // shows the repeats.
            while (en.hasNextElement() && walked.size() < 10) {
                int id = en.nextRecordId();
                walked.add(id);
                rs.setRecord(id, new byte[] { 1 }, 0, 1);
            }
            assertEquals(ids, walked);
            rs.closeRecordStore();
            RecordStore.deleteRecordStore("walk");
        });
    }
}
