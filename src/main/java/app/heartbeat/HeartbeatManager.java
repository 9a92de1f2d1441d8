/*
 * Records timestamped user-agent heartbeats in storage and later packs them into a compressed
 * header string. flushAsync stores one heartbeat on the background executor when there are
 * listeners and the device is online. getHeartbeatsHeader drains and clears everything stored and
 * encodes it as gzipped, Base64-encoded JSON. Storage access is guarded by the instance monitor,
 * so storing, draining and the global-heartbeat check do not interleave. The component definition
 * takes the context, persistence key, listeners, user-agent provider and executor from the
 * container.
 */
package app.heartbeat;

import android.content.Context;
import android.util.Base64OutputStream;

import annotations.Background;
import appcore.CoreApp;

import components.Component;
import components.ComponentContainer;
import components.Dependency;
import components.Qualified;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import network.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import providers.Provider;
import tasks.ValueProvider;
import tasks.ValueProviders;
import useragent.UserAgentSource;

public class HeartbeatManager implements HeartbeatHeaderSource, HeartbeatChecker {
    /**
     * Every use goes through get(), so the storage is not built while the manager is constructed.
     */
    private final Provider<HeartbeatStorage> storage;
    private final Set<HeartbeatListener> heartbeatListeners;
    private final Executor executor;
    private final Provider<UserAgentSource> userAgentProvider;
    private final Context context;

    /**
     * The storage is named by the app's persistence key, and the lambda defers building it until
     * the provider is asked for it.
     */
    private HeartbeatManager(
            Context ctx,
            String persistenceKey,
            Set<HeartbeatListener> listeners,
            Provider<UserAgentSource> provider,
            Executor exec) {
        this(
                () -> createStorage(ctx, persistenceKey),
                listeners,
                exec,
                provider,
                ctx);
    }

    HeartbeatManager(Provider<HeartbeatStorage> storage, Set<HeartbeatListener> listeners, Executor executor, Provider<UserAgentSource> userAgentProvider, Context context) {
        this.storage = storage;
        this.heartbeatListeners = listeners;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.context = context;
    }

    public static Component<HeartbeatManager> component() {
        Qualified<Executor> backgroundExecutor = Qualified.qualified(Background.class, Executor.class);
        // Registered under the class and both interfaces, so asking the container for either
        // interface gives this manager. The listener set may be empty.
        return Component.builder(HeartbeatManager.class, HeartbeatHeaderSource.class, HeartbeatChecker.class)
                .add(Dependency.required(Context.class))
                .add(Dependency.required(CoreApp.class))
                .add(Dependency.setOf(HeartbeatListener.class))
                .add(Dependency.requiredProvider(UserAgentSource.class))
                .add(Dependency.requiredQualified(backgroundExecutor))
                .factory(
                        container -> create(backgroundExecutor, container)
                )
                .build();
    }

    /**
     * Resolves each declared dependency from the container; the executor is the one qualified with
     * Background.
     */
    private static HeartbeatManager create(Qualified<Executor> backgroundExecutor, ComponentContainer container) {
        return new HeartbeatManager(
                container.get(Context.class),
                container.get(CoreApp.class).getPersistenceKey(),
                container.setOf(HeartbeatListener.class),
                container.getProvider(UserAgentSource.class),
                container.getQualified(backgroundExecutor));
    }

    // Collects the stored heartbeats as JSON, then gzips and Base64-encodes them.
    private String buildHeartbeatsPayload() throws IOException, JSONException {
        List<HeartbeatRecord> heartbeatRecords;
        // The lock is held across reading, clearing and encoding, so a concurrent flush cannot
        // store a record between the read and the clear, where it would be wiped without being
        // sent.
        synchronized (this) {
            HeartbeatStorage heartbeatStorage = storage.get();
            heartbeatRecords = heartbeatStorage.getHeartbeatRecords();
            // Cleared right after reading, so each stored record goes into only one header.
            heartbeatStorage.clearHeartbeats();
            JSONArray heartbeatsPayload = new JSONArray();
            for (int i = 0; i < heartbeatRecords.size(); i++) {
                HeartbeatRecord record = heartbeatRecords.get(i);
                JSONObject heartbeatPayload = new JSONObject();
                // Each record becomes {"agent": ..., "dates": [...]}, and the array is wrapped as
                // {"heartbeats": [...], "version": "2"}.
                heartbeatPayload.put("agent", record.getUserAgent());
                heartbeatPayload.put("dates", new JSONArray(record.getDates()));
                heartbeatsPayload.put(heartbeatPayload);
            }
            JSONObject heartbeatsPayloadWrapper = new JSONObject();
            heartbeatsPayloadWrapper.put("heartbeats", heartbeatsPayload);
            heartbeatsPayloadWrapper.put("version", "2");
            ByteArrayOutputStream bytesOutLocal = new ByteArrayOutputStream();
            // The streams nest as gzip into Base64 into the byte buffer. The inner try closes gzip
            // first so its trailer passes through the encoder, and closing the Base64 stream then
            // flushes what remains before the buffer is read.
            try (Base64OutputStream base64OutForGzip = new Base64OutputStream(bytesOutLocal, 11)) {
                try (GZIPOutputStream gzipOutput = new GZIPOutputStream(base64OutForGzip)) {
                    gzipOutput.write(heartbeatsPayloadWrapper.toString().getBytes("UTF-8"));
                }
            }
            // Base64 output is plain ASCII, so reading it as UTF-8 yields exactly the encoded
            // characters.
            return bytesOutLocal.toString("UTF-8");
        }
    }

    private static HeartbeatStorage createStorage(Context context, String name) {
        return new HeartbeatStorage(context, name);
    }

    /**
     * Stores one heartbeat with the current time and user agent; returns null only because the
     * return type is Void.
     */
    private Void flushHeartbeats() {
        synchronized (this) {
            HeartbeatStorage storageClient = storage.get();
            storageClient.storeHeartbeat(
                    System.currentTimeMillis(), userAgentProvider.get().getUserAgent());
            return null;
        }
    }

    @Override
    public ValueProvider<String> getHeartbeatsHeader() {
        // When offline, completes at once with an empty string and leaves the stored heartbeats in
        // place for a later call.
        if (!NetworkUtils.isOnline(context)) {
            return ValueProviders.completed("");
        }
        return ValueProviders.call(executor, this::buildHeartbeatsPayload);
    }

    @Override
    public synchronized HeartbeatLevel checkGlobalHeartbeat(String userAgent) {
        long now = System.currentTimeMillis();
        HeartbeatStorage storageClient = storage.get();
        if (storageClient.isGlobalHeartbeatDue(now)) {
            storageClient.markGlobalHeartbeatSent();
            return HeartbeatLevel.GLOBAL;
        } else {
            return HeartbeatLevel.NONE;
        }
    }

    public ValueProvider<Void> flushAsync() {
        // With no listeners or no network, finishes at once without storing a heartbeat.
        if (heartbeatListeners.size() <= 0) {
            return ValueProviders.completed(null);
        }
        if (!NetworkUtils.isOnline(context)) {
            return ValueProviders.completed(null);
        }
        return ValueProviders.call(executor, this::flushHeartbeats);
    }
}
