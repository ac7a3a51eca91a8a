/*
 * Checks the person store in DatabaseManager on Robolectric's application context. Two people are
 * inserted, one is read and then updated by id, and one is deleted, with the count checked after
 * the inserts and after the delete.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import user.khedmat.online.Network.DatabaseManager;
import user.khedmat.online.Network.Person;

@RunWith(RobolectricTestRunner.class)
public class PersonStoreTest {

    @Test
    public void aPersonIsInsertedReadUpdatedCountedAndDeleted() {
        DatabaseManager store = new DatabaseManager(RuntimeEnvironment.getApplication());
        store.insertPerson(person("1", "Ali", "Rezaei"));
        store.insertPerson(person("2", "Sara", "Karimi"));
        assertEquals(2, store.personCount());
        assertEquals("Ali", store.getPerson("1").pName);

        store.updatePerson(person("1", "Ali", "Ahmadi"));
        assertEquals("Ahmadi", store.getPerson("1").pFamily);

        // The first delete of id 2 reports true and the repeat reports false, so deleting an
        // absent person fails softly rather than throwing. Afterwards getPerson still returns an
        // object for that id, only with a null name.
        assertTrue(store.deletePerson(person("2", null, null)));
        assertFalse(store.deletePerson(person("2", null, null)));
        assertNull(store.getPerson("2").pName);
        assertEquals(1, store.personCount());
    }

    /**
     * Builds a bare Person holding only the id, name and family fields; the deletes pass nulls
     * because only the id is looked at there.
     */
    private static Person person(String id, String name, String family) {
        Person p = new Person();
        p.pID = id;
        p.pName = name;
        p.pFamily = family;
        return p;
    }
}
