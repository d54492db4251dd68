/*
 * Backs a Room database at schema version 5 with two tables, waterfall_results and
 * impression_details, and one MediationStatsDao over them. createOpenHelper wires a RoomOpenHelper
 * delegate that creates, drops, validates and opens the schema, and passes each lifecycle event to
 * the registered RoomDatabase callbacks. createInvalidationTracker watches the same two tables, so
 * change observers learn of writes to either. clearAllTables empties both tables, and getDao
 * builds the DAO lazily and shares one instance across threads.
 */
package com.drabenex.xmediator.core.infrastructure.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.weldedor.android.xmediator.core.internal.MediationStatsDao;
import com.weldedor.android.xmediator.core.internal.MediationStatsDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class XMediatorDatabase_Impl extends XMediatorDatabase {
    /**
     * Volatile so that the unsynchronized first check in getDao sees a fully built DAO once
     * another thread has published it.
     */
    public volatile MediationStatsDao_Impl dao;

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 5 passed to the Delegate is the schema version. The first hash passed after the
        // delegate must equal the identity_hash that createAllTables writes, or Room treats the
        // stored schema as different on open.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column names, types and NOT NULL flags here must match the TableInfo built in
                // onValidateSchema exactly, or validation fails on every open.
                db.execSQL("CREATE TABLE IF NOT EXISTS `waterfall_results` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ad_unit` TEXT NOT NULL, `ad_type` TEXT NOT NULL, `network` TEXT NOT NULL, `session_counter` INTEGER NOT NULL, `ecpm` REAL NOT NULL, `latency` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `impression_details` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ad_unit` TEXT NOT NULL, `session_counter` INTEGER NOT NULL, `time_to_show` INTEGER NOT NULL, `ad_type` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)");
                // Room keeps the schema identity hash in room_master_table. INSERT OR REPLACE
                // keeps that table at a single row across repeated creates.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8076848e50679fe2826e679ee79c8698')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only reached on a destructive migration, so callbacks are told through
                // onDestructiveMigration after both tables are gone.
                db.execSQL("DROP TABLE IF EXISTS `waterfall_results`");
                db.execSQL("DROP TABLE IF EXISTS `impression_details`");
                if (XMediatorDatabase_Impl.this.mCallbacks != null) {
                    int _size = XMediatorDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) XMediatorDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase db) {
                // Runs once, after createAllTables, when the database file is first created.
                // Callbacks are called in the order they were registered.
                if (XMediatorDatabase_Impl.this.mCallbacks != null) {
                    int _size = XMediatorDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) XMediatorDatabase_Impl.this.mCallbacks.get(_i)).onCreate(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase and the invalidation tracker are set before any callback's onOpen
                // runs, so a callback that queries or observes tables finds them ready.
                XMediatorDatabase_Impl.this.mDatabase = db;
                XMediatorDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (XMediatorDatabase_Impl.this.mCallbacks != null) {
                    int _size = XMediatorDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) XMediatorDatabase_Impl.this.mCallbacks.get(_i)).onOpen(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Clears Room's FTS sync triggers before migrations run. Neither table here is an
                // FTS table, so the call is a safeguard only.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // For each column, true means NOT NULL, and the 1 in the fourth argument marks id
                // as the first and only primary-key column. Capacity 8 fits the eight columns.
                HashMap<String, TableInfo.Column> _columnsWaterfallResults = new HashMap<>(8);
                _columnsWaterfallResults.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsWaterfallResults.put("ad_unit", new TableInfo.Column("ad_unit", "TEXT", true, 0, null, 1));
                _columnsWaterfallResults.put("ad_type", new TableInfo.Column("ad_type", "TEXT", true, 0, null, 1));
                _columnsWaterfallResults.put("network", new TableInfo.Column("network", "TEXT", true, 0, null, 1));
                _columnsWaterfallResults.put("session_counter", new TableInfo.Column("session_counter", "INTEGER", true, 0, null, 1));
                _columnsWaterfallResults.put("ecpm", new TableInfo.Column("ecpm", "REAL", true, 0, null, 1));
                _columnsWaterfallResults.put("latency", new TableInfo.Column("latency", "INTEGER", true, 0, null, 1));
                _columnsWaterfallResults.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysWaterfallResults = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesWaterfallResults = new HashSet<>(0);
                TableInfo _infoWaterfallResults = new TableInfo("waterfall_results", _columnsWaterfallResults, _foreignKeysWaterfallResults, _indicesWaterfallResults);
                // Reads the live schema from the open database. Any difference in columns, foreign
                // keys or indices makes equals false.
                TableInfo _existingWaterfallResults = TableInfo.read(db, "waterfall_results");
                if (!_infoWaterfallResults.equals(_existingWaterfallResults)) {
                    // Returns on the first mismatch, so impression_details is never checked when
                    // waterfall_results already differs. The message shows the expected and found
                    // schemas side by side.
                    return new RoomOpenHelper.ValidationResult(false, "waterfall_results(com.drabenex.xmediator.core.infrastructure.room.WaterfallResultEntity).\n Expected:\n" + _infoWaterfallResults + "\n Found:\n" + _existingWaterfallResults);
                }
                HashMap<String, TableInfo.Column> _columnsImpressionDetails = new HashMap<>(6);
                _columnsImpressionDetails.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsImpressionDetails.put("ad_unit", new TableInfo.Column("ad_unit", "TEXT", true, 0, null, 1));
                _columnsImpressionDetails.put("session_counter", new TableInfo.Column("session_counter", "INTEGER", true, 0, null, 1));
                _columnsImpressionDetails.put("time_to_show", new TableInfo.Column("time_to_show", "INTEGER", true, 0, null, 1));
                _columnsImpressionDetails.put("ad_type", new TableInfo.Column("ad_type", "TEXT", true, 0, null, 1));
                _columnsImpressionDetails.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysImpressionDetails = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesImpressionDetails = new HashSet<>(0);
                TableInfo _infoImpressionDetails = new TableInfo("impression_details", _columnsImpressionDetails, _foreignKeysImpressionDetails, _indicesImpressionDetails);
                TableInfo _existingImpressionDetails = TableInfo.read(db, "impression_details");
                if (!_infoImpressionDetails.equals(_existingImpressionDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "impression_details(com.drabenex.xmediator.core.infrastructure.room.ImpressionDetailsEntity).\n Expected:\n" + _infoImpressionDetails + "\n Found:\n" + _existingImpressionDetails);
                }
                // A true result is reached only when both tables match their expected layout.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8076848e50679fe2826e679ee79c8698", "3e0faaad785ea07a58f8a252743ea24c");
        // Builds the SQLite open helper under the configured database name, with the
        // RoomOpenHelper as its callback. The factory in the configuration then decides the
        // concrete helper.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, so a fresh empty list is returned.
        return new ArrayList<>();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Shadow-table and view maps are empty because neither table is FTS-backed and no views
        // exist. Only these two names can be observed.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "waterfall_results", "impression_details");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws if called on the main thread, because the deletes and VACUUM below block.
        assertNotMainThread();
        SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables are emptied or neither is.
            beginTransaction();
            _db.execSQL("DELETE FROM `waterfall_results`");
            _db.execSQL("DELETE FROM `impression_details`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // The FULL checkpoint writes WAL pages back into the main file before VACUUM shrinks
            // it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped when an outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // The DAO needs no type converters, so its entry maps to an empty list.
        _typeConvertersMap.put(MediationStatsDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override // com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase
    public MediationStatsDao getDao() {
        MediationStatsDao_Impl result;
        // Fast path without locking, which relies on the field being volatile.
        if (this.dao != null) {
            return this.dao;
        }
        // Double-checked locking means that two threads racing on the first call still end up with
        // the same single DAO instance.
        synchronized (this) {
            if (this.dao == null) {
                this.dao = new MediationStatsDao_Impl(this);
            }
            result = this.dao;
        }
        return result;
    }
}
