/*
 * Holds one server resource identified by a uri, whose payload a subclass parses and whose
 * listeners are told of changes. update stores the uri, hashes the "data" object, and calls parse
 * and then the observers only when that hash differs from the last one, so an identical payload
 * does nothing. Observers are held through weak references, so registering does not keep them
 * alive, and cleared entries are dropped while notifying. Subclass setters call
 * callOnResourceChanged directly and leave the stored hash untouched.
 */
package im.getsocial.sdk.core.resource;

import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.observers.ResourceChangedObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public abstract class Resource {
    /**
     * Hash of the last parsed payload; null means the next payload is parsed whatever its
     * contents.
     */
    private String hash;
    private String uri;
    private ArrayList<WeakReference<ResourceChangedObserver>> observers = new ArrayList<>();

    public Resource() {
    }

    public synchronized void addResourceChangedObserver(ResourceChangedObserver observer) {
        observers.add(new WeakReference<>(observer));
    }

    protected synchronized void callOnResourceChanged() {
        WeakReference<ResourceChangedObserver> reference;
        ResourceChangedObserver observer;
        // n is cached and decremented on each removal so the bound follows the shrinking list, and
        // i-- revisits the slot the next element shifted into. Observers are called while this
        // object's lock is held.
        for (int i = 0, n = observers.size() ; i < n ; i++) {
            reference = (WeakReference<ResourceChangedObserver>) observers.get(i);
            observer = reference.get();
            if(observer != null)
                observer.callOnResourceChanged();
            else {
                // Drop observers that have been garbage collected
                observers.remove(i);
                i--;
                n--;
            }
        }
    }

    public String getUri() {
        return uri;
    }

    protected abstract void parse(JSONObject data) throws Exception;

    public synchronized void removeResourceChangedObserver(ResourceChangedObserver observer) {
        // Walks backwards so removals do not shift unvisited entries. It compares by identity and
        // removes every matching entry, and passing null also removes entries already cleared.
        for (int i = observers.size() - 1 ; i >= 0 ; i--) {
            if(observers.get(i).get() == observer)
                observers.remove(i);
        }
    }

    /**
     * Package-private: ResourceFactory calls it after finding or creating the instance for the
     * uri.
     */
    synchronized void update(JSONObject resourceData) throws Exception {
        uri = resourceData.optString("uri");
        JSONObject data = resourceData.optJSONObject("data");
        if(data != null) {
            String hash = Utilities.sha1(data.toString());

            // The hash comparison ignores case.
            if(this.hash == null || !this.hash.equalsIgnoreCase(hash)) {
                parse(data);
                this.hash = hash;
                callOnResourceChanged();
            }
        } else {
            // With no payload the hash is reset, so the next non-null payload is always parsed,
            // and observers are not notified here.
            hash = null;
            parse(null);
        }
    }
}
