/*
 * Keeps the client's authenticated entities (session, game, user and others), each a guid, secret
 * and resource URI, in a process-wide singleton. It persists them in private shared preferences
 * and uses them to sign outgoing requests. Entities sit in a SparseArray keyed by the Entity.Type
 * ordinal, and reads and writes of it go through a TransferableLock. ensureSession either restores
 * entities from preferences and fetches their resources or runs a CreateSession operation;
 * ensureGame runs AuthenticateGame once a session exists. Changes made through put, clear and a
 * restore are pushed to a shared static observer list, and signCommunication adds CAP and CAP_SIG
 * headers built from a persisted request counter.
 */
package im.getsocial.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.EntityChangedObserver;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.AuthenticateGame;
import im.getsocial.sdk.core.operations.CreateSession;
import im.getsocial.sdk.core.resource.Resource;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.AuthGame;
import im.getsocial.sdk.core.resources.entities.AuthUser;
import im.getsocial.sdk.core.util.Log;
import im.getsocial.sdk.core.util.TransferableLock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class Session
{
    /**
     * Preference keys are the Entity.Type name plus one of these suffixes, e.g. USER_guid,
     * USER_secret and USER_uri; the counter key holds the last request number used for signing.
     */
    private static final String URI_SUFFIX = "_uri";
    private static final String SECRET_SUFFIX = "_secret";
    private static final String GUID_SUFFIX = "_guid";
    private static final String COUNTER = "counter";
    private static final String TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX = "_terribleHackForQuickBlox";
    private static final String LOG_TAG = "Session";
    /**
     * Volatile so the double-checked creation in getInstance(Context) publishes a fully built
     * instance.
     */
    private static volatile Session singleton;
    /**
     * Static, so observers stay registered across getNewInstance; every access synchronizes on the
     * list itself.
     */
    private static ArrayList<EntityChangedObserver> observers;
    private TransferableLock transferableLock;
    private int counter;
    /**
     * Keyed by Entity.Type ordinal; a null value means no entity of that type is held.
     */
    private SparseArray<Entity> entities;
    private SharedPreferences sharedPreferences;

    static {
        observers = new ArrayList<EntityChangedObserver>();
    }

    private Session(Context context) {
        this.transferableLock = new TransferableLock();
        this.counter = 0;
        this.entities = new SparseArray<Entity>();
        // Private preferences file named Session; the constructor only opens it, and nothing is
        // read back until ensureSession runs.
        this.sharedPreferences = context.getSharedPreferences("Session", Context.MODE_PRIVATE);
    }

    public static void addEntityChangedObserver(EntityChangedObserver entityChangedObserver) {
        synchronized (Session.observers) {
            Session.observers.add(entityChangedObserver);
        }
    }

    /**
     * Rebuilds an entity only when guid, secret and URI are all stored, otherwise returns null;
     * the extra string is optional. The rebuilt entity has a URI but no resource until
     * getEntityResources loads one.
     */
    private Entity getEntityFromSharedPreferences(final Entity.Type entityType) {
        Entity entity;
        final String guid = this.sharedPreferences.getString(entityType.name() + GUID_SUFFIX, null);
        final String secret = this.sharedPreferences.getString(entityType.name() + SECRET_SUFFIX, null);
        final String uri = this.sharedPreferences.getString(entityType.name() + URI_SUFFIX, null);
        String terribleHackForQuickBlox = null;
        if (guid == null || secret == null || uri == null) {
            entity = null;
        }
        else {
            terribleHackForQuickBlox = this.sharedPreferences.getString(entityType.name() + TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX, null);
            entity = new Entity(entityType, guid, secret, uri, terribleHackForQuickBlox);
        }
        return entity;
    }

    /**
     * For each present entity, fetches its resource from its stored URI; the game resource is
     * always fetched fresh, while other types may be served from cache.
     */
    private void getEntityResources() {
        for (final Entity.Type entityType : Entity.Type.values()) {
            if (this.has(entityType)) {
                final Entity entity = this.get(entityType);
                final GetSocialCommunication getSocialCommunication = new GetSocialCommunication(entity.getUri());
                boolean preferCache;
                if (entityType != Entity.Type.GAME) {
                    preferCache = true;
                }
                else {
                    preferCache = false;
                }
                getSocialCommunication.setPreferCache(preferCache);
                getSocialCommunication.run();
                // Only USER and GAME responses are parsed, so entities of other types end up with
                // a null resource.
                Resource resource = null;
                try {
                    switch (entityType) {
                        case USER: {
                            resource = new ResourceFactory<AuthUser>(AuthUser.class, getSocialCommunication.getResponseBodyAsJSONObject()).get(0);
                            break;
                        }
                        case GAME: {
                            resource = new ResourceFactory<AuthGame>(AuthGame.class, getSocialCommunication.getResponseBodyAsJSONObject()).get(0);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                catch (Exception ex) {
                    // drop the entity whose resource could not be loaded
                    this.entities.put(entityType.ordinal(), null);
                    continue;
                }
                // Reached only when the fetch and parse did not throw.
                entity.setResource(resource);
            }
        }
    }

    /**
     * Returns the existing instance and throws NullPointerException if none was created yet, so
     * getInstance(Context) or getNewInstance must run first.
     */
    public static Session getInstance() {
        if (Session.singleton == null) {
            synchronized (GetSocial.class) {
                if (Session.singleton == null) {
                    throw new NullPointerException();
                }
            }
        }
        return Session.singleton;
    }

    /**
     * Double-checked creation locked on the GetSocial class object; later calls ignore their
     * context and return the first instance.
     */
    public static Session getInstance(final Context context) {
        if (Session.singleton == null) {
            synchronized (GetSocial.class) {
                if (Session.singleton == null) {
                    Session.singleton = new Session(context);
                }
            }
        }
        return Session.singleton;
    }

    /**
     * Always replaces the singleton, leaving earlier references with their own entity array and
     * lock, while observers stay shared.
     */
    public static Session getNewInstance(final Context context) {
        synchronized (GetSocial.class) {
            Session.singleton = new Session(context);
            return Session.singleton;
        }
    }

    public static void removeOnEntityChangedObserver(final EntityChangedObserver entityChangedObserver) {
        synchronized (Session.observers) {
            Session.observers.remove(entityChangedObserver);
        }
    }

    /**
     * Removes the entities, notifying observers with null as the new value, then deletes the
     * counter and the stored guid, secret and extra keys for each type. The URI keys remain, but
     * without guid and secret getEntityFromSharedPreferences returns null, so nothing is restored
     * later.
     */
    public void clear() {
        this.transferableLock.lock("clear");
        // Uses i as the type ordinal key while counting down; the clear call after the loop
        // empties the array regardless.
        for (int i = this.entities.size() - 1; i >= 0; --i) {
            final Entity entity = this.entities.get(i);
            this.entities.remove(i);
            if (entity != null) {
                synchronized (Session.observers) {
                    final Iterator<EntityChangedObserver> iterator = Session.observers.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().callOnEntityChanged(entity.getType(), entity, null);
                    }
                }
            }
        }
        this.entities.clear();
        final SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.remove(COUNTER);
        for (final Entity.Type type : Entity.Type.values()) {
            edit.remove(type.name() + GUID_SUFFIX);
            edit.remove(type.name() + SECRET_SUFFIX);
            edit.remove(type.name() + TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX);
        }
        // commit writes synchronously, so the removal is stored before the lock is released.
        edit.commit();
        this.transferableLock.unlock("clear");
    }

    /**
     * Does nothing unless a session exists and no game is stored yet. The lock taken here is
     * passed to a worker thread that runs AuthenticateGame, then passed back to the calling thread
     * and released, so the lock stays held while authentication runs.
     */
    public void ensureGame(final String gameId, final String gameKey) {
        if (this.has(Entity.Type.SESSION)) {
            if (!this.has(Entity.Type.GAME)) {
                this.transferableLock.lock("ensureGame");
                final Thread returnLockTo = Thread.currentThread();
                final Thread thread = new Thread() {
                    @Override
                    public void run() {
                        OperationHandler.getInstance().execute(new AuthenticateGame(gameId, gameKey));
                        Session.this.transferableLock.transfer(returnLockTo);
                        Session.this.transferableLock.unlock("ensureGame");
                    }
                };
                // The handoff comes before start, so the worker already holds the lock when it
                // runs.
                this.transferableLock.transfer(thread);
                thread.start();
            }
        }
    }

    /**
     * Does nothing when a session is already held. Otherwise a worker that holds the lock restores
     * the stored session, its counter and the other stored entities, fetches their resources and
     * tells observers about each one with a null old value; with no stored session it runs
     * CreateSession instead.
     */
    public void ensureSession() {
        if (!this.has(Entity.Type.SESSION)) {
            this.transferableLock.lock("ensureSession");
            final Thread returnLockTo = Thread.currentThread();
            final Thread thread = new Thread() {
                @Override
                public void run() {
                    final Entity entityFromSharedPreferences = Session.this.getEntityFromSharedPreferences(Entity.Type.SESSION);
                    if (entityFromSharedPreferences != null) {
                        Session.this.entities.put(Entity.Type.SESSION.ordinal(), entityFromSharedPreferences);
                        Log.d(LOG_TAG, "Restored session from persistent storage: " + Session.this.entities.get(Entity.Type.SESSION.ordinal()), new Object[0]);
                        // Restoring the counter keeps signed request numbers increasing across app
                        // restarts.
                        Session.this.counter = Session.this.sharedPreferences.getInt(COUNTER, 0);
                        Log.d(LOG_TAG, "Restored session counter from persistent storage: " + Session.this.counter, new Object[0]);
                        for (final Entity.Type type : Entity.Type.values()) {
                            if (type != Entity.Type.SESSION) {
                                // Types with nothing stored get an explicit null slot.
                                Session.this.entities.put(type.ordinal(), Session.this.getEntityFromSharedPreferences(type));
                                if (Session.this.entities.get(type.ordinal()) == null) {
                                    continue;
                                }
                                Log.d(LOG_TAG, "Restored entity from persistent storage: " + type.name() + ", " + Session.this.entities.get(type.ordinal()), new Object[0]);
                            }
                        }
                        // May drop entities whose resource fails to load, so observers are told
                        // only about those that remain.
                        Session.this.getEntityResources();
                        synchronized (Session.observers) {
                            for (final Entity.Type type : Entity.Type.values()) {
                                final Entity entity = Session.this.get(type);
                                if (entity != null) {
                                    final Iterator<EntityChangedObserver> iterator = Session.observers.iterator();
                                    while (iterator.hasNext()) {
                                        iterator.next().callOnEntityChanged(type, null, entity);
                                    }
                                }
                            }
                        }
                    }
                    else {
                        OperationHandler.getInstance().execute(new CreateSession());
                    }
                    // Hands the lock back to the thread that called ensureSession before releasing
                    // it, in the same way as ensureGame.
                    Session.this.transferableLock.transfer(returnLockTo);
                    Session.this.transferableLock.unlock("ensureSession");
                }
            };
            this.transferableLock.transfer(thread);
            thread.start();
        }
    }

    /**
     * Null when no entity of that type is held.
     */
    public Entity get(final Entity.Type type) {
        this.transferableLock.lock("get");
        final Entity entity = this.entities.get(type.ordinal());
        Log.d(LOG_TAG, "Getting entity with type " + type.name() + ": " + entity, new Object[0]);
        this.transferableLock.unlock("get");
        return entity;
    }

    public TransferableLock getLock() {
        return this.transferableLock;
    }

    public boolean has(final Entity.Type type) {
        this.transferableLock.lock("has");
        final boolean b = this.entities.get(type.ordinal()) != null;
        this.transferableLock.unlock("has");
        return b;
    }

    /**
     * Exposes the shared lock so a caller can hold it across several session calls; pair each lock
     * with an unlock.
     */
    public void lock(final String message) {
        this.transferableLock.lock(message);
    }

    /**
     * Same as the five-argument put with no extra string.
     */
    public void put(final Entity.Type type, final String guid, final String secret, final Resource resource) {
        this.put(type, guid, secret, resource, null);
    }

    /**
     * A non-null guid stores a new entity and persists guid, secret, resource URI and the optional
     * extra string; resource must then be non-null, as its URI is read. A null guid removes the
     * entity and its stored keys. Preferences are committed before the in-memory slot changes, and
     * observers then get the old and new entity.
     */
    public void put(final Entity.Type type, final String guid, final String secret, final Resource resource, final String terribleHackForQuickBlox) {
        this.transferableLock.lock("put");
        Log.d(LOG_TAG, "Putting entity with type %s: %s", new Object[] { type.name(), guid });
        final Entity oldEntity = this.entities.get(type.ordinal());
        Entity newEntity = null;
        final SharedPreferences.Editor edit = this.sharedPreferences.edit();
        if (guid != null) {
            newEntity = new Entity(type, guid, secret, resource, terribleHackForQuickBlox);
            edit.putString(type.name() + GUID_SUFFIX, guid);
            edit.putString(type.name() + SECRET_SUFFIX, secret);
            edit.putString(type.name() + URI_SUFFIX, resource.getUri());
            if (terribleHackForQuickBlox != null) {
                edit.putString(type.name() + TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX, terribleHackForQuickBlox);
            }
            else {
                edit.remove(type.name() + TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX);
            }
        }
        else {
            edit.remove(type.name() + GUID_SUFFIX);
            edit.remove(type.name() + SECRET_SUFFIX);
            edit.remove(type.name() + URI_SUFFIX);
            edit.remove(type.name() + TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX);
        }
        edit.commit();
        this.entities.put(type.ordinal(), newEntity);
        synchronized (Session.observers) {
            final Iterator<EntityChangedObserver> iterator = Session.observers.iterator();
            while (iterator.hasNext()) {
                iterator.next().callOnEntityChanged(type, oldEntity, newEntity);
            }
        }
        this.transferableLock.unlock("put");
    }

    /**
     * Signs only when the entity array has any key, even one mapped to null; otherwise returns the
     * request unchanged. Each call increments and persists the counter. With counter 4, session
     * guid s1 and user guid u1, CAP becomes "CAP 5 session:s1 user:u1", and CAP_SIG is the SHA-1
     * of method, URL path after the API base, CAP, body (empty if null) and the session then user
     * secrets, joined by spaces.
     */
    public GetSocialCommunication signCommunication(final GetSocialCommunication getSocialCommunication) {
        this.transferableLock.lock("signCommunication");
        if (this.entities.size() > 0) {
            String cap = "CAP " + ++this.counter;
            String secrets = "";
            // Types are visited in enum order, which fixes both the guid order in CAP and the
            // order of the joined secrets.
            for (final Entity.Type type : Entity.Type.values()) {
                final Entity entity = this.entities.get(type.ordinal());
                if (entity != null) {
                    // The English locale keeps type names the same under other default locales.
                    cap = cap + " " + entity.type.name().toLowerCase(Locale.ENGLISH) + ":" + entity.guid;
                    secrets += entity.secret;
                }
            }
            final String format = String.format("%s %s %s %s %s", getSocialCommunication.getOperation(), getSocialCommunication.getUrl().substring(GetSocial.API.length()), cap, (getSocialCommunication.getRequestBody() == null) ? "" : getSocialCommunication.getRequestBody(), secrets);
            getSocialCommunication.setHeader("CAP", cap);
            getSocialCommunication.setHeader("CAP_SIG", Utilities.sha1(format));
            final SharedPreferences.Editor edit = this.sharedPreferences.edit();
            // Persisting after every signing lets a restored session continue from the last
            // number.
            edit.putInt(COUNTER, this.counter);
            edit.commit();
        }
        this.transferableLock.unlock("signCommunication");
        return getSocialCommunication;
    }

    /**
     * SHA-1 of the session secret followed by s; a session entity must be held, otherwise the
     * lookup yields null and this throws.
     */
    public String signString(final String s) {
        this.transferableLock.lock("signString");
        final String sha1 = Utilities.sha1(this.entities.get(Entity.Type.SESSION.ordinal()).getSecret() + s);
        this.transferableLock.unlock("signString");
        return sha1;
    }

    public void unlock(final String message) {
        this.transferableLock.unlock(message);
    }

    /**
     * Identity data for one type; only its resource can change afterwards, set by
     * getEntityResources after a restore. toString returns only the guid, so log lines that print
     * an entity show its guid, not its secret.
     */
    public static class Entity
    {
        private String guid;
        private Resource resource;
        private String secret;
        private String terribleHackForQuickBlox;
        private Type type;
        private String uri;

        /**
         * Takes the URI from the resource, so resource must not be null.
         */
        private Entity(final Type type, final String guid, final String secret, final Resource resource) {
            this(type, guid, secret, resource.getUri(), null);
            this.resource = resource;
        }

        private Entity(final Type type, final String guid, final String secret, final Resource resource, final String terribleHackForQuickBlox) {
            this(type, guid, secret, resource.getUri(), terribleHackForQuickBlox);
            this.resource = resource;
        }

        /**
         * Used directly for restored entities, which have a URI but no resource yet.
         */
        private Entity(final Type type, final String guid, final String secret, final String uri, final String terribleHackForQuickBlox) {
            this.type = type;
            this.guid = guid;
            this.secret = secret;
            this.uri = uri;
            this.terribleHackForQuickBlox = terribleHackForQuickBlox;
        }

        private String getUri() {
            return this.uri;
        }

        private void setResource(final Resource resource) {
            this.resource = resource;
        }

        public String getGuid() {
            return this.guid;
        }

        public Resource getResource() {
            return this.resource;
        }

        public String getSecret() {
            return this.secret;
        }

        public String getTerribleHackForQuickBlox() {
            return this.terribleHackForQuickBlox;
        }

        public Type getType() {
            return this.type;
        }

        @Override
        public String toString() {
            return this.guid;
        }

        /**
         * Ordinals key the in-memory array, while names prefix the preference keys and,
         * lower-cased, label guids in the CAP header, so renaming a constant loses its stored
         * entity and changes signatures.
         */
        public enum Type
        {
            SESSION,
            GAME,
            USER,
            CAUSE,
            CHARITY,
            DEVELOPER
        }
    }
}
