/*
 * Checks how ResourceFactory parses JSON into resource objects. Resources are cached by uri: a
 * second factory built from the same uri returns the same object. That object's fields are
 * refreshed, and its ResourceChangedObserver notified, only when the data differs.
 * Entity.getEntity picks a subclass from the shape of the data. JSON missing a uri or required
 * fields throws ParsingException.
 */
package im.getsocial.sdk.core.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import im.getsocial.sdk.core.observers.ResourceChangedObserver;
import im.getsocial.sdk.core.resources.LikesSummary;
import im.getsocial.sdk.core.resources.entities.Entity;
import im.getsocial.sdk.core.resources.entities.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceFactoryTest {

    @Test
    public void resourcesAreSharedByUriAndParsedOnlyWhenTheirDataChanges() throws Exception {
        // In a list payload, data is an array of uri-and-data pairs, and each pair becomes one
        // element.
        ResourceFactory<LikesSummary> list = new ResourceFactory<>(LikesSummary.class,
                new JSONObject("{data:[{uri:'likes/1',data:{numberOfLikes:1}},{uri:'likes/2',data:{numberOfLikes:5}}]}"));
        assertEquals(2, list.size());
        assertEquals(5, list.get(1).getNumberOfLikes());
        // get returns null past the end instead of throwing.
        assertNull(list.get(2));
        // A one-element array lets the anonymous observer bump a counter it could not reassign as
        // a local variable.
        int[] changes = new int[1];
        ResourceChangedObserver observer = new ResourceChangedObserver(false) {
            @Override
            protected void onResourceChanged() {
                changes[0]++;
            }
        };
        list.get(0).addResourceChangedObserver(observer);
        // Same uri and same data: the cached object comes back and no change is reported.
        assertSame(list.get(0), new ResourceFactory<>(LikesSummary.class, new JSONObject("{uri:'likes/1',data:{numberOfLikes:1}}")).get(0));
        assertEquals(0, changes[0]);
        // Same uri with new data updates the object already held by list, so the change shows
        // through the first factory and fires the observer once.
        new ResourceFactory<>(LikesSummary.class, new JSONObject("{uri:'likes/1',data:{numberOfLikes:2}}"));
        assertEquals(2, list.get(0).getNumberOfLikes());
        assertEquals(1, changes[0]);
    }

    @Test
    public void entitiesAreTypedByTheirDataAndBadDataIsAParsingException() throws Exception {
        // Data holding user and authProviders keys yields a User; a provider may map to a plain id
        // string or to an object with user_id, and userIdForProvider reads both forms.
        Entity user = Entity.getEntity(new JSONObject("{uri:'users/u1',data:{user:{uri:'users/u1',data:{guid:'u1',display_name:'Ann'}},"
                + "authProviders:{uri:'users/u1/providers',data:{facebook:'fb-1',generic:{user_id:'g-1'}}}}}"));
        assertTrue(user instanceof User);
        assertEquals("Ann", ((User) user).getDisplayName());
        assertEquals("fb-1", ((User) user).userIdForProvider("facebook"));
        assertEquals("g-1", ((User) user).userIdForProvider("generic"));
        // The first payload has no uri and the second has empty data, and each must be rejected.
        for (String bad : new String[]{"{data:{numberOfLikes:1}}", "{uri:'likes/3',data:{}}"}) {
            try {
                new ResourceFactory<>(LikesSummary.class, new JSONObject(bad));
                fail(bad);
            } catch (ParsingException expected) {
            }
        }
    }
}
