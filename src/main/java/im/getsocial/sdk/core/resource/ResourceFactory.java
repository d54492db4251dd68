/*
 * Turns server JSON into Resource subclasses and keeps an ordered list of them, backed by one
 * static registry that maps each uri to a weakly held instance. The constructor accepts either a
 * single envelope with "uri" and "data", or an object whose "data" is an array of such envelopes,
 * and passes each envelope to instance. instance reuses the live instance registered for the uri
 * or creates one through the Class, then calls Resource.update, so every factory holding that uri
 * sees the same object change. The remaining methods read or edit the list without touching the
 * registry.
 */
package im.getsocial.sdk.core.resource;

import im.getsocial.sdk.core.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceFactory<X extends Resource> implements Iterable<X> {
    /**
     * Shared by all factories whatever their type parameter. An entry whose resource has been
     * collected stays until the same uri is instanced again, which overwrites it.
     */
    private static HashMap<String, WeakReference<Resource>> resources = new HashMap<>();

    /**
     * May contain null entries, added for a null envelope.
     */
    private ArrayList<X> myResources = new ArrayList<>();
    private Class<X> type;

    public ResourceFactory(Class<X> type) {
        super();
        this.type = type;
    }

    public ResourceFactory(Class<X> type, JSONObject data) throws ParsingException {
        super();
        JSONArray rawResources;
        this.type = type;
        // Tracks the envelope being processed so the log below shows the one that failed.
        JSONObject resourceData = data;

        if(data == null)
            rawResources = null;
        else
            rawResources = data.optJSONArray("data");

        try {
            if (rawResources == null) {
                resourceData = data;
                instance(resourceData);
            } else {
                for (int i = 0, n = rawResources.length() ; i < n ; i++) {
                    resourceData = rawResources.getJSONObject(i);
                    instance(resourceData);
                }
            }
        } catch(Exception e) {
            // A ParsingException passes through unchanged; any other failure is logged with the
            // offending envelope and wrapped, so callers only see ParsingException.
            if (e instanceof ParsingException)
                throw (ParsingException)e;
            else {

                // The logging itself can fail, for example on a missing "uri" or a null envelope;
                // that failure is swallowed so the original error is still thrown.
                try {
                    Log.e("ResourceFactory", "ResourceFactory encountered an exception during instancing for the following data");
                    Log.e("ResourceFactory", resourceData.getString("uri"));
                    Log.e("ResourceFactory", resourceData.toString(4));
                    Log.e("ResourceFactory", e, e.getMessage());
                } catch(Exception exception) {
                    // Logging failures are ignored
                }

                throw new ParsingException(e);
            }
        }
    }

    /**
     * Returns the class of the live instance for the uri, or null when the uri was never instanced
     * or its instance has been collected.
     */
    public static Class<? extends Resource> getType(String uri) {
        Resource resource;
        WeakReference<Resource> reference;

        reference = (WeakReference<Resource>) resources.get(uri);

        if(reference != null) {
            resource = reference.get();
            if(resource != null)
                return resource.getClass();
            else
                return null;
        } else
            return null;
    }

    /**
     * A null envelope adds a null entry and returns null. Otherwise "uri" is required, and
     * getString throws when it is absent.
     */
    private X instance(JSONObject resourceData) throws Exception {
        String uri;
        Resource resource = null;
        WeakReference<Resource> reference;

        if(resourceData == null)
            this.myResources.add(null);
        else {
            uri = resourceData.getString("uri");

            reference = resources.get(uri);

            if (reference == null || (resource = reference.get()) == null) {
                try {
                    // Needs X to have an accessible no-argument constructor; instantiation
                    // failures become RuntimeException, which the constructor wraps in
                    // ParsingException.
                    resource = type.newInstance();
                    resources.put(uri, new WeakReference<Resource>(resource));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            // Reused instances are updated too, so the payload replaces their state only if its
            // hash changed.
            resource.update(resourceData);
            this.myResources.add((X) resource);
        }

        return (X) resource;
    }

    /**
     * Same path as the constructor for one envelope; the resource is appended to this list.
     */
    public void add(JSONObject resourceData) throws Exception {
        instance(resourceData);
    }

    public boolean add(X resource) {
        return myResources.add(resource);
    }

    /**
     * Inserts the other factory's entries by reference, so both lists then share the same resource
     * objects.
     */
    public boolean addAll(int index, ResourceFactory<? extends X> resources) {
        return myResources.addAll(index, resources.myResources);
    }

    public boolean append(ResourceFactory<? extends X> resources) {
        return myResources.addAll(resources.myResources);
    }

    public void clear() {
        myResources.clear();
    }

    /**
     * Shallow snapshot: later edits to this factory do not affect the returned list, but its
     * elements are the same objects.
     */
    public List<X> copy() {
        return new ArrayList<>(myResources);
    }

    public X get(int index) {
        // An index past the end returns null instead of throwing; a negative index still reaches
        // ArrayList.get and throws.
        if(index > myResources.size() - 1)
            return null;
        else
            return myResources.get(index);
    }

    /**
     * Membership is tested with equals through indexOf.
     */
    public boolean has(X resource) {
        return myResources.indexOf(resource) != -1;
    }

    @Override
    public Iterator<X> iterator() {
        return myResources.iterator();
    }

    public boolean prepend(ResourceFactory<? extends X> resources) {
        return myResources.addAll(0, resources.myResources);
    }

    public boolean remove(X resource) {
        return myResources.remove(resource);
    }

    public boolean removeAll(Collection<? extends X> resources) {
        return myResources.removeAll(resources);
    }

    public void reverse() {
        Collections.reverse(myResources);
    }

    public int size() {
        return myResources.size();
    }
}
