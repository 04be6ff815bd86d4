/*
 * Exercises the property manager of a started phone, which is fetched once before all tests and
 * kept in a static field they share. Each test works under its own device.test.* names and removes
 * them at the end, so names from one test never collide with another's. Persisted values are
 * checked through a freshly created store, apart from the manager's in-memory copy. Delayed or
 * concurrent effects, such as the timed commit and the two-thread removal, are awaited with
 * bounded polling or a bounded join.
 */
package cip.props;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cip.sys.SystemManager;
import cip.sys.SystemStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Rules of the settings store (whose restart/revert/listener path SettingsTest follows) as the
 * started phone has it: prefix listeners, names, delayed commit, and the property manifests.
 */
class PropertyManagerTest {

    /**
     * Assigned only in start, so every test relies on start having run first.
     */
    private static PropertyManagerServices pm;

    @BeforeAll
    static void start() throws Exception {
        // The system is made ready first so that the manager fetched next belongs to the started
        // phone.
        SystemStart.ready();
        pm = SystemManager.getPropertyManager();
    }

    /** Records what a listener hears, as "added|changed|removed:name=value". */
    static final class Recorder implements IPropertyListener {
        /**
         * Raw list filled in callback order; the prefix test compares it with an exact sequence,
         * so both order and count matter.
         */
        final List heard = new ArrayList();

        /**
         * The value comes from the property's toString, so a BooleanProperty added as false is
         * recorded as added:device.test.pfx.on=false.
         */
        public void propertyAdded(Property p) { heard.add("added:" + p.getName() + "=" + p); }
        /**
         * Only the name is recorded on removal, without a value.
         */
        public void propertyRemoved(Property p) { heard.add("removed:" + p.getName()); }
        public void propertyChanged(Property p) { heard.add("changed:" + p.getName() + "=" + p); }
    }

    @Test
    void delayedCommitStoresOnlyWhenItsTimerFires() throws Exception {
        // Clears a leftover from an earlier run, because adding an existing name throws
        // InvalidPropertyNameException (see the name test).
        if (pm.propertyExists("device.test.delay.value"))
            pm.removeProperty("device.test.delay.value");
        // The assertion after the commits relies on "before" already being in the store once this
        // add returns.
        pm.addProperty(new StringProperty("before"), "device.test.delay.value", true);
        StringProperty p = (StringProperty) pm.getProperty("device.test.delay.value");
        // Changes the in-memory value and marks it changed; the store still holds "before" until a
        // commit runs.
        p.setValue("after");
        // a cancelled delayed commit does not keep the next one from storing
        pm.commit("device.test.delay.value", 300);
        pm.cancelCommit("device.test.delay.value");
        // The check below runs right after this 300 ms commit is scheduled, before it can fire, so
        // the store must still read "before".
        pm.commit("device.test.delay.value", 300);
        assertEquals("before", stored("device.test.delay.value"));

        // Polls every 50 ms and stops as soon as the store reads "after" and the changed flag is
        // clear, or after 30 s.
        long end = System.currentTimeMillis() + 30000;
        // the timer's commit stores the value, then clears the changed flag
        while ((!"after".equals(stored("device.test.delay.value")) || p.hasChanged()) && System.currentTimeMillis() < end)
            Thread.sleep(50);
        // Repeated after the loop because the loop also ends on timeout; these asserts fail if the
        // timer never stored the value.
        assertEquals("after", stored("device.test.delay.value"));
        assertFalse(p.hasChanged());
        pm.removeProperty("device.test.delay.value");
    }

    /** The value a start would load for the name from the property store. */
    private static String stored(String name) {
        // Reads through a newly created store rather than pm, so the result shows what was
        // persisted, not the manager's in-memory property.
        return ((StringProperty) PropertyStoreFactory.createStore().load(name, null)).getValue();
    }

    @Test
    void prefixListenerHearsPropertiesAddedLaterButNotOthers() {
        Recorder r = new Recorder();
        // The trailing * makes this a prefix registration, made before any matching property
        // exists; that is the case under test.
        pm.addListener(r, "device.test.pfx.*");
        pm.addProperty(new BooleanProperty(false), "device.test.pfx.on");
        // Outside the prefix, so neither its add nor its change may appear in the recorder.
        pm.addProperty(new BooleanProperty(false), "device.test.other");
        ((BooleanProperty) pm.getProperty("device.test.pfx.on")).setValue(true);
        ((BooleanProperty) pm.getProperty("device.test.other")).setValue(true);
        // Removes only device.test.pfx.on, producing the third expected event; device.test.other
        // is removed by name at the end.
        pm.removeProperties("device.test.pfx.*");

        // Exactly three entries, so an event for device.test.other or a repeated event fails the
        // comparison.
        assertEquals(List.of("added:device.test.pfx.on=false", "changed:device.test.pfx.on=true",
            "removed:device.test.pfx.on"), r.heard);
        pm.removeListener(r, "device.test.pfx.*");
        pm.removeProperty("device.test.other");
    }

    @Test
    void namesAreCaseInsensitiveAndMustStartWithDevice() {
        pm.addProperty(new StringProperty("x"), "device.test.Case");
        // An all-upper-case lookup finds the mixed-case name.
        assertTrue(pm.propertyExists("DEVICE.TEST.CASE"));
        // A second add under another spelling counts as a duplicate and throws instead of creating
        // a second property.
        assertThrows(InvalidPropertyNameException.class, () -> pm.addProperty(new StringProperty("y"), "device.test.case"));
        assertThrows(InvalidPropertyNameException.class, () -> pm.addProperty(new StringProperty("y"), "device.test.CASE"));
        // The first value survives the rejected adds.
        assertEquals("x", ((StringProperty) pm.getProperty("device.test.case")).getValue());
        // A name without the device. start is rejected with the same exception.
        assertThrows(InvalidPropertyNameException.class, () -> pm.addProperty(new StringProperty("y"), "test.case"));
        // A pattern matching nothing throws rather than returning an empty result.
        assertThrows(NoSuchPropertyException.class, () -> pm.getProperties("device.test.nothing*"));
        pm.removeProperty("device.test.case");
    }

    @Test
    void manifestRemovesThenAddsAndGoesOnPastAnEntryItMayNotReplace() {
        pm.addProperty(new StringProperty("old"), "device.test.mf.replaced");
        pm.addProperty(new StringProperty("kept"), "device.test.mf.kept");
        pm.addProperty(new StringProperty("gone"), "device.test.mf.removed");

        // Constructing the parser applies the manifest at once; the object itself is not kept.
        new ManifestParser("p1propsTestManifest.xml", true);

        assertEquals("new", ((StringProperty) pm.getProperty("device.test.mf.replaced")).getValue());
        assertEquals(42, ((IntegerProperty) pm.getProperty("device.test.mf.added")).getValue());
        assertEquals("kept", ((StringProperty) pm.getProperty("device.test.mf.kept")).getValue());
        // a later start adds what a factory reset removed after such an entry
        assertTrue(pm.propertyExists("device.test.mf.afterkept"), "the add list goes on past the entry it may not replace");
        // The manifest's remove list took this one away.
        assertFalse(pm.propertyExists("device.test.mf.removed"));
        // One prefix removal also clears the properties the manifest added.
        pm.removeProperties("device.test.mf.*");
    }

    /**
     * A factory reset's listeners remove their settings on their own threads at once (the
     * configuration's device.settings.config.*, the call agent's device.callagent.*): a removal
     * does not change the map while another thread's removeProperties looks its properties up.
     */
    @Test
    void propertiesRemovedOnTwoThreadsAtOnceAreAllRemoved() throws Exception {
        // 3000 names per prefix give the removals enough work to overlap with the lookups on the
        // main thread.
        for (int i = 0; i < 3000; i++) {
            pm.addProperty(new IntegerProperty(i), "device.test.rm.config." + i);
            pm.addProperty(new IntegerProperty(i), "device.test.rm.callagent." + i);
        }
        // Vector because both threads may add to it.
        final List failed = new java.util.Vector();
        Thread config = new Thread(() -> {
            try {
                pm.removeProperties("device.test.rm.config.*");
            } catch (RuntimeException e) {
                failed.add(e);
            }
        });
        config.start();
        try {
            // Looks up the other prefix for as long as the config removal runs, so lookups and
            // removals interleave.
            while (config.isAlive())
                pm.getProperties("device.test.rm.callagent.*");
            pm.removeProperties("device.test.rm.callagent.*");
        } catch (RuntimeException e) {
            failed.add(e);
        }
        // The join is bounded; if the thread were still running, the checks below could still find
        // config properties.
        config.join(30000);
        // Any exception from either thread shows up in the failure message.
        assertEquals(List.of(), failed);
        assertFalse(pm.propertyExists("device.test.rm.config.1"));
        assertFalse(pm.propertyExists("device.test.rm.callagent.1"));
    }
}
