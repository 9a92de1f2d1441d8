package app.telemetry;

import async.ResultSource;

import callbacks.ClientCall;

import service.BaseServiceClient;
import service.TelemetryRecord;

/**
 * Call that runs on a connected {@link TelemetryClientService}: it hands the telemetry record
 * to the service and then completes the result with {@code null}.
 */
public final class TelemetryUploadCallback implements ClientCall {
    /**
     * The telemetry record to send.
     */
    public final TelemetryRecord telemetryData;

    /**
     * @param telemetryData the telemetry record to send
     */
    public TelemetryUploadCallback(TelemetryRecord telemetryData) {
        this.telemetryData = telemetryData;
    }

    /**
     * Hands the telemetry record to the service and completes the result.
     * @param telemetryClientService the connected {@link TelemetryClientService}
     * @param voidTaskCompletionSource the result to complete once the record is handed over
     */
    @Override
    public final void accept(Object telemetryClientService, Object voidTaskCompletionSource) {
        // The casts fail with ClassCastException if the framework passes a different client or
        // result type.
        BaseServiceClient serviceClient = (TelemetryClientService) telemetryClientService;
        ResultSource resultSource = (ResultSource) voidTaskCompletionSource;
        ((TelemetryService) serviceClient.getServiceInterface()).logTelemetry(this.telemetryData);
        // Completes with null because the call returns no value; it is reached only if
        // logTelemetry returns without throwing.
        resultSource.complete(null);
    }
}
