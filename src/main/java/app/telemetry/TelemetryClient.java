package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.internal.TaskApiCall;

import async.ValueProvider;

import clientapi.ApiClient;
import clientapi.ApiDefinition;

import featurelists.TelemetryFeatures;

import service.TelemetryLogger;
import service.TelemetryRecord;
import service.TelemetrySettings;

/**
 * Client of the "ClientTelemetry.API" that sends telemetry records to the telemetry service.
 */
public final class TelemetryClient extends ApiClient<TelemetrySettings> implements TelemetryLogger {
    public static final int DEFAULT_VERSION;

    static {
        DEFAULT_VERSION = 0;
    }

    /**
     * Key that identifies the {@link TelemetryClientService} of this API.
     */
    private static final ApiDefinition.Key<TelemetryClientService> clientKey = new ApiDefinition.Key<>();

    /**
     * A client builder for {@link TelemetryClientService}.
     */
    private static final ApiDefinition.ClientFactory<TelemetryClientService, TelemetrySettings> clientBuilder = new TelemetryClientFactory();

    /**
     * The "ClientTelemetry.API" definition.
     */
    private static final ApiDefinition<TelemetrySettings> api = new ApiDefinition<>("ClientTelemetry.API", clientBuilder, clientKey);

    /**
     * Used as a constructor for the {@link TelemetryClient} class
     * @param context the context where the telemetry client is running
     * @param telemetryClientSettings the telemetry client settings
     */
    public TelemetryClient(Context context, TelemetrySettings telemetryClientSettings) {
        // Every instance shares the single static api definition, so all clients resolve the same
        // service key.
        super(context, api, telemetryClientSettings, ApiClient.Config.DEFAULT);
    }

    /**
     * Builds a call that hands the telemetry record to the service and submits it.
     *
     * @param telemetryData the telemetry record to send
     * @return the pending result of the call
     */
    @Override
    public final ValueProvider<Void> log(TelemetryRecord telemetryData) {
        // The call is assembled in a fixed order: required features, then the flag, then the
        // callback, and build() makes it last.
        TaskApiCall.Builder builder = TaskApiCall.builder();
        builder.setFeatures(TelemetryFeatures.CALL_FEATURES);
        builder.setAutoResolveMissingFeatures(false);
        // Each call carries its own record, so concurrent log calls do not share state.
        builder.run(new TelemetryUploadCallback(telemetryData));
        // Returns without waiting; the provider is completed by TelemetryUploadCallback once the
        // service receives the record.
        return submit(builder.build());
    }
}
