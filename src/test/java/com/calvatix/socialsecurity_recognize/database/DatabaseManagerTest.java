/*
 * Checks that ResourceRepository and CollectRepository, each built on the test application's
 * context, reach the same stored rows. A resource row is inserted, a collect row for user 9 refers
 * to its id, and each later call, often from a newly built repository, must still find, filter and
 * delete those rows.
 */
package com.calvatix.socialsecurity_recognize.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calvatix.socialsecurity_recognize.database.entity.CollectEntity;
import com.calvatix.socialsecurity_recognize.database.entity.ResourceEntity;
import com.calvatix.socialsecurity_recognize.database.repository.CollectRepository;
import com.calvatix.socialsecurity_recognize.database.repository.ResourceRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void aLoadClosesTheDatabaseAndTheNextCallOpensItAgain() {
        // the manager outlives a test; this test's application has its own database
        DatabaseManager.getInstance().closeAll();
        Context context = RuntimeEnvironment.getApplication();
        ResourceRepository resources = new ResourceRepository(context);
        // The id returned here links the collect row below and every later lookup to this
        // resource.
        Long id = resources.insert(new ResourceEntity(null, "/a.jpg", "1.0", 1));
        new CollectRepository(context).insert(new CollectEntity(null, 9L, id, 0));

        assertEquals("/a.jpg", resources.load(id).getResourcePath());
        // The query is limited to rows not yet uploaded, so the one new row for user 9 is expected
        // at index 0.
        assertEquals(id, new CollectRepository(context).queryNotUploaded(9L).get(0).getResourceId());
        new CollectRepository(context).deleteByResourceId(id);
        // Deleting by resource id must leave user 9 with no collect rows.
        assertEquals(0, new CollectRepository(context).queryByUserId(9L).size());
        // The resource is loaded again just before deletion, and delete is expected to report
        // exactly one row removed.
        assertEquals(1L, (long) resources.delete(resources.load(id)));
    }
}
