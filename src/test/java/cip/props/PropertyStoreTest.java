/*
 * Drives a PropertyStore directly, without the property manager. A property is saved to get its
 * key, then bound to the store with that key and with persist on, so its commit and revert go
 * through the store. Results are checked through a second, freshly created store and through the
 * store's key enumeration. Each test removes its key at the end.
 */
package cip.props;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The registry property store the property manager persists to: what is committed is what a
 * later start loads, and a revert reads the committed value back.
 */
class PropertyStoreTest {

    /**
     * Sets the name so the saved entry carries it; the first test checks the name of the loaded
     * copy.
     */
    private static StringListProperty named(String name, String... values) {
        StringListProperty p = new StringListProperty(values);
        p.setName(name);
        return p;
    }

    /**
     * Copies the store's key enumeration into a list so contains can be asked.
     */
    private static List keys() {
        List keys = new ArrayList();
        for (Enumeration e = PropertyStoreFactory.createEnumeration(); e.hasMoreElements();)
            keys.add(e.nextElement());
        return keys;
    }

    @Test
    void committedValueIsWhatALaterStoreLoads() {
        PropertyStore store = PropertyStoreFactory.createStore();
        StringListProperty p = named("device.test.store.list", "a");
        // save stores the initial value a and returns the key used afterwards for load and remove.
        Object key = store.save(p);
        p.setPropertyStore(store);
        p.setPropertyId(key);
        p.setPersist(true);
        // The second element holds a comma, so a load that split a comma-joined string would give
        // three elements and fail the array check.
        p.setValue(new String[] {"x", "y, z"});
        p.commit();

        assertTrue(keys().contains(key));
        // Loaded by key through a new store, so the check covers what was persisted, not the
        // object in hand.
        Property loaded = PropertyStoreFactory.createStore().load(key, null);
        assertTrue(loaded instanceof StringListProperty);
        assertEquals("device.test.store.list", loaded.getName());
        assertArrayEquals(new String[] {"x", "y, z"}, ((StringListProperty) loaded).getValue());

        store.remove(key);
        assertFalse(keys().contains(key));
    }

    @Test
    void revertReadsTheCommittedValueBackAndNotifies() {
        PropertyStore store = PropertyStoreFactory.createStore();
        StringProperty p = new StringProperty("committed");
        p.setName("device.test.store.revert");
        Object key = store.save(p);
        p.setPropertyStore(store);
        p.setPropertyId(key);
        p.setPersist(true);
        List heard = new ArrayList();
        // Records each changed value as a string, in order.
        p.addListener(new IPropertyListener() {
            public void propertyAdded(Property q) {}
            public void propertyRemoved(Property q) {}
            public void propertyChanged(Property q) { heard.add(q.toString()); }
        });

        p.setValue("edited");
        p.revert();

        assertEquals("committed", p.getValue());
        assertFalse(p.hasChanged());
        // One notification for the edit and one for the revert, which puts "committed" back.
        assertEquals(List.of("edited", "committed"), heard);
        // nothing changed since: a second revert neither reloads nor notifies
        p.revert();
        // The count stays at two.
        assertEquals(2, heard.size());
        store.remove(key);
    }
}
