package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import callbacks.ConnectionFailureListener;
import callbacks.ConnectionListener;

import featurelists.TelemetryFeatures;

import features.ApiFeature;

import service.ClientConfig;
import service.ServiceClient;
import service.TelemetrySettings;

/**
 * Service client used by the {@link TelemetryClient} to reach the telemetry service.
 */
public final class TelemetryClientService extends ServiceClient {

    /**
     * Client settings, passed to the service as request extras.
     */
    private final TelemetrySettings clientSettings;

    /**
     * The constructor for the {@link TelemetryClientService} class.
     * @param context the context of the class
     * @param looper the looper the client runs on
     * @param clientConfig client configuration
     * @param clientSettings client settings
     * @param listener connection listener
     * @param connectionFailedListener listener for failed connections
     */
    public TelemetryClientService(Context context, Looper looper, ClientConfig clientConfig, TelemetrySettings clientSettings, ConnectionListener listener, ConnectionFailureListener connectionFailedListener) {
        // Passes 270 to the base client as a fixed identifier for this service.
        super(context, looper, 270, clientConfig, listener, connectionFailedListener);
        this.clientSettings = clientSettings;
    }

    /**
     * @return a bundle of {@link TelemetryClientService#clientSettings}
     */
    @Override
    protected final Bundle getRequestExtras() {
        // Rebuilds the bundle from the settings on each request; a null clientSettings would throw
        // here.
        return this.clientSettings.toBundle();
    }

    /**
     * Returns the name of the service interface
     *
     * @return 'com.google.android.gms.common.internal.service.IClientTelemetryService'.
     */
    @Override
    protected final String getInterfaceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    /**
     * Returns the action that starts the service
     *
     * @return 'com.google.android.gms.common.telemetry.service.START'.
     */
    @Override
    protected final String getStartAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    /**
     * Returns true
     *
     * @return true
     */
    @Override
    protected final boolean useDynamicLookup() {
        // Overrides the base class default with true for this service.
        return true;
    }

    @Override
    public final int getMinimumVersion() {
        // Returns 203400000 as the minimum version checked by the base client.
        return 203400000;
    }

    /**
     * Wraps the binder in the telemetry service interface.
     *
     * @param iBinder the binder of the service, may be null
     * @return The telemetry service interface, or null without a binder.
     */

    @Override
    protected final IInterface createInterface(IBinder iBinder) {
        TelemetryService telemetryService;
        if (iBinder == null) {
            telemetryService = null;
        } else {
            // The descriptor must match getInterfaceDescriptor; a local interface is returned only
            // when service and caller share a process.
            IInterface iinterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            // Falls back to a new proxy over the binder when no local TelemetryService
            // implementation exists.
            telemetryService = iinterface instanceof TelemetryService ? (TelemetryService)iinterface : new TelemetryService(iBinder);
        }

        return telemetryService;
    }

    /**
     * @return {@link TelemetryFeatures#CLIENT_FEATURES}
     */
    @Override
    public final ApiFeature[] getFeatures() {
        return TelemetryFeatures.CLIENT_FEATURES;
    }
}
