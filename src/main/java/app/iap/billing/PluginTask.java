/*
 * Serves as one shared callback whose kind and target fields choose the behaviour. As a product
 * details listener, it turns a billing product query into a list of product maps for the Invoke
 * held as target. Its send method POSTs a gzipped JSON log request through the CctBackend target
 * and turns the HTTP outcome into a BackendResponse. As a critical section, run switches on kind:
 * 5 reads dropped-event metrics, 6 runs a CleanupTask with a retention cutoff, 7 clears
 * dropped-event rows and stamps the metrics upload time, and any other kind reschedules every
 * transport context that still has events.
 */
package app.iap.billing;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import app.tauri.plugin.Invoke;

import billingapi.BillingResponse;
import billingapi.OneTimeOffer;
import billingapi.ProductDetailsListener;
import billingapi.ProductInfo;

import builders.MetricsBuilder;

import collections.MapUtils;

import common.DataHolder;

import context.TransportContext;

import encoding.DataEncoder;

import errors.EncodingException;

import handlers.RowHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import json.EncoderSettings;
import json.JsonStreamWriter;

import logging.Logging;

import metrics.ClientMetrics;

import persistence.CleanupTask;
import persistence.EventStore;

import priority.PriorityMapping;

import protocol.LogRequest;
import protocol.LogResponse;

import query.ProductQueryResult;

import scheduling.Uploader;
import scheduling.WorkInitializer;

import sync.CriticalSection;

import transport.BackendResponse;
import transport.CctBackend;

import tuple.Entry;

// Product query callback, storage tasks selected by kind, and the upload request.
public final class PluginTask implements ProductDetailsListener, CriticalSection {
    /**
     * Chooses the branch in run; send and onProductDetails ignore it and rely only on the type of
     * target.
     */
    private final int kind;
    /**
     * Cast to a different type for each entry point (Invoke, CctBackend, EventStore, Uploader or
     * WorkInitializer), so pairing a kind or method with the wrong target fails with
     * ClassCastException.
     */
    private final Object target;

    public PluginTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onProductDetails(BillingResponse result, ProductQueryResult productDetailsResult) {
        Invoke invoke = (Invoke) this.target;
        // Any nonzero response code counts as failure: the debug message goes to the invoke's b
        // method and no product list is built.
        if (result.responseCode != 0) {
            invoke.b("Failed to fetch products: " + result.debugMessage, null);
            return;
        }
        List<ProductInfo> productDetailsList =
                (List<ProductInfo>) productDetailsResult.productDetailsList;
        ArrayList products = new ArrayList();
        for (ProductInfo product : productDetailsList) {
            OneTimeOffer offer = product.oneTimeOffer();
            // Products without a one-time offer yield a null map and are skipped, so only one-time
            // products are listed; price turns micros into units, e.g. 1,990,000 micros becomes
            // 1.99.
            Map productJs = offer == null ? null
                    : MapUtils.mapOf(
                            new Entry("id", product.productId),
                            new Entry("displayName", product.name),
                            new Entry("description", product.description),
                            new Entry("displayPrice", offer.formattedPrice),
                            new Entry("price", offer.priceMicros / 1_000_000.0));
            if (productJs != null) {
                products.add(productJs);
            }
        }
        // The list, possibly empty when no product had an offer, is wrapped under the key products
        // and passed to e.
        invoke.e(MapUtils.singletonMap(new Entry("products", products)));
    }

    /**
     * Expects request.target to be the URL, request.option an optional API key string and
     * request.payload a LogRequest.
     */
    public BackendResponse send(DataHolder request) throws IOException {
        CctBackend backend = (CctBackend) this.target;
        URL url = (URL) request.target;
        String logTag = "TRuntime.".concat("CctTransportBackend");
        if (Log.isLoggable(logTag, Log.INFO)) {
            Log.i(logTag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed here so that a 301, 302 or 307 reaches the status check
        // below, which returns its Location as a URL instead.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
        // The body is always gzipped to match the GZIPOutputStream below; Accept-Encoding lets the
        // server gzip its reply, which the read step detects.
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.option;
        // Without a key the header is left out entirely.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Write the gzipped JSON body; only failures here map to 500/400 responses.
        try (OutputStream outputStream = connection.getOutputStream();
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
            DataEncoder encoder = backend.encoder;
            LogRequest body = (LogRequest) request.payload;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
            EncoderSettings settings = (EncoderSettings) encoder.settings;
            JsonStreamWriter jsonWriter = new JsonStreamWriter(writer, settings.objectEncoders,
                    settings.valueEncoders, settings.fallbackEncoder, settings.ignoreNullValues);
            jsonWriter.encode(body);
            jsonWriter.finish();
            // finish completes the JSON document and the flush pushes buffered text into the gzip
            // stream before try-with-resources closes it, which writes the gzip trailer.
            jsonWriter.writer.flush();
        } catch (ConnectException | UnknownHostException exception) {
            Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", exception);
            return new BackendResponse(500, null, 0L);
        } catch (EncodingException | IOException exception) {
            Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", exception);
            return new BackendResponse(400, null, 0L);
        }
        // From here on, IOExceptions are not caught and propagate to the caller of send.
        int statusCode = connection.getResponseCode();
        String statusTag = "TRuntime.".concat("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", statusCode));
        }
        Logging.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        Logging.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        // For these redirect codes the Location header becomes the response URL, with a next-call
        // time of zero.
        if (statusCode == 302 || statusCode == 301 || statusCode == 307) {
            String location = connection.getHeaderField("Location");
            return new BackendResponse(statusCode, new URL(location), 0L);
        }
        // Any other non-200 status is returned without reading a body.
        if (statusCode != 200) {
            return new BackendResponse(statusCode, null, 0L);
        }
        // The reply is unzipped only when the server declares gzip Content-Encoding; otherwise the
        // raw stream is parsed.
        try (InputStream inputStream = connection.getInputStream();
                InputStream maybeGzip = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                        ? new GZIPInputStream(inputStream)
                        : inputStream) {
            // Only nextRequestMillis from the parsed LogResponse is kept.
            long nextCallTimestamp = LogResponse.fromReader(new BufferedReader(new InputStreamReader(maybeGzip))).nextRequestMillis;
            return new BackendResponse(statusCode, null, nextCallTimestamp);
        }
    }

    @Override
    public Object run() {
        switch (this.kind) {
            // Reads every dropped-event row inside a transaction; RowHandler gets the store, the
            // empty map and the fresh builder, and readCursor's result is returned as
            // ClientMetrics.
            case 5: {
                EventStore store = (EventStore) this.target;
                MetricsBuilder builder = new MetricsBuilder();
                builder.window = null;
                builder.entries = new ArrayList<>();
                builder.storage = null;
                builder.namespace = "";
                HashMap map = new HashMap<>();
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                ClientMetrics metrics;
                try {
                    metrics = (ClientMetrics) EventStore.readCursor(database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            new String[0]), new RowHandler(store, map, builder, 4));
                    // Marking success before endTransaction commits; if the query throws, this is
                    // skipped and the transaction is rolled back.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return metrics;
            }
            case 6: {
                EventStore store = (EventStore) this.target;
                // The cutoff is the clock time minus the retention period, e.g. 10,000 ms minus
                // 3,000 ms gives 7,000 ms, and CleanupTask runs with it inside the store's
                // transaction.
                long cutoff = store.clock.getTime() - store.config.retentionMillis;
                return store.inTransaction(new CleanupTask(store, cutoff));
            }
            case 7: {
                // Here target is an Uploader, and its store field holds the EventStore.
                EventStore store = (EventStore) ((Uploader) this.target).store;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                try {
                    // Both statements share one transaction, so the dropped counts are cleared
                    // only together with writing the current clock time as the last upload time.
                    database.compileStatement("DELETE FROM log_event_dropped")
                            .execute();
                    database.compileStatement(
                            "UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime())
                            .execute();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
            default: {
                WorkInitializer initializer = (WorkInitializer) this.target;
                SQLiteDatabase database = ((EventStore) initializer.store).getDatabase();
                database.beginTransaction();
                ArrayList contexts;
                try {
                    // The join with events keeps only contexts that still have at least one event,
                    // and distinct turns a context with many events into one row.
                    Cursor cursor =
                            database.rawQuery(
                                    "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                    try {
                        contexts = new ArrayList();
                        while (cursor.moveToNext()) {
                            DataHolder contextBuilder = TransportContext.builder();
                            contextBuilder.setBackendName(cursor.getString(1));
                            // Column 2 holds the stored integer priority, mapped back through
                            // PriorityMapping.
                            contextBuilder.option = PriorityMapping.fromValue(cursor.getInt(2));
                            String extras = cursor.getString(3);
                            // Null extras stay null; otherwise the stored Base64 text is decoded
                            // back to bytes.
                            contextBuilder.payload = extras == null ? null : Base64.decode(extras, Base64.DEFAULT);
                            contexts.add(contextBuilder.build());
                        }
                    } finally {
                        // The cursor is closed even if building a context throws, and before the
                        // transaction ends.
                        cursor.close();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Scheduling runs only after the transaction has ended, so no transaction is open
                // while each context goes to the scheduler with the arguments 1 and false.
                Iterator contextIterator = contexts.iterator();
                while (contextIterator.hasNext()) {
                    initializer.scheduler.schedule((TransportContext) contextIterator.next(), 1, false);
                }
                return null;
            }
        }
    }
}
