/*
 * Sends XML and multipart HTTP POSTs to the camera at the IP held in NetworkConfig, through three
 * lazily built OkHttp clients that are bound to the Wi-Fi network when it is connected.
 * sendXmlSync runs on the caller's thread with the command client. Queued requests are wrapped in
 * a RequestBuilder and posted to one HandlerThread, which runs them one at a time on the data
 * client and blocks after each until the data state reaches 1 (done). Event posts are enqueued
 * directly and track eventState through a wrapping callback. All state is static and shared;
 * disconnectAll drops clients and the thread so later requests rebuild them, and release also ends
 * pending waits and drops the singleton.
 */
package app.camera;

import android.net.Network;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.log.LogUtil;
import app.camera.setting.XmlNode;
import app.camera.setting.XmlUtil;
import app.wifi.connection.WifiConnectionManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;

public class CameraClient {

    /**
     * Lazily created by getInstance and cleared by release; every other field is static, so the
     * instance only gives access to the instance methods.
     */
    private static CameraClient instance = null;
    private static NetworkConfig config;

    /**
     * Set by release so that waitForDataPortIdle stops looping even if the data state never
     * reaches 1; cleared again when getInstance builds a new instance.
     */
    private static boolean stopped = false;
    /**
     * Uses the 0/1/2 codes described in setDataState; the handler thread waits on this value
     * before it takes the next queued request.
     */
    private static int dataState = 0;
    private static int commandState = 0;
    private static int eventState = 0;
    private static int notifyCounter = 0;

    // Client for small command transactions; file transfers go through getDataClient.
    private static OkHttpClient commandClient;
    /**
     * Used only by sendEventXmlAsync; built without a read timeout.
     */
    private static OkHttpClient eventClient;
    /**
     * Used only from the handler thread, by executeDataRequest and sendDataAsync; built without a
     * read timeout.
     */
    private static OkHttpClient dataClient;

    /**
     * Single thread whose looper runs queued requests in the order they were sent; created by
     * getDataPortHandler and quit by disconnectAll.
     */
    private static HandlerThread handlerThread;
    private static android.os.Handler handler;

    // Log methods
    protected static void log(String msg, int level){
        LogUtil.logAt(msg, level);
    }
    protected static void log(String msg){
        LogUtil.logMisc(msg);
    }

    private static final MediaType
            xmlMediaType = MediaType.parse("application/xml; charset=utf-8"),
            multipartMediaType = MediaType.parse("multipart/form-data");
    /**
     * config is set only here, so the static helpers that read it (getIpAddress, isWifiConnected)
     * need getInstance to have run at least once.
     */
    private CameraClient(){
        config = NetworkConfig.getInstance();
    }

    /**
     * A new instance clears stopped so that the wait loop on a later handler thread can block
     * again after a release.
     */
    public static CameraClient getInstance() {
        if (instance == null) {
            log("create okHttpWrapper for new item", 2);
            stopped = false;
            instance = new CameraClient();
        }
        return instance;
    }
    /**
     * disconnectAll runs first so the dispatchers and handler thread are shut down; stopped is set
     * after it so a wait loop still running on the old thread exits on its next 50 ms check.
     */
    public static void release() {
        if (instance != null) {
            log("Do Okhttp deinit and clean all thread ", 2);
            CameraClient.getInstance().disconnectAll();
            handler = null;
            stopped = true;
            instance = null;
            dataState = 0;
            commandState = 0;
            eventState = 0;
        }
    }
    /**
     * Starts the thread on first use, or after disconnectAll has cleared it, and binds a new
     * handler to its looper.
     */
    private static Handler getDataPortHandler() {
        if (handler == null) {
            log("Warning getDataPortHandler create new one", 1);
            handlerThread = new HandlerThread("dataPortHandlerThread");
            handlerThread.start();
            handler = CameraClient.createHandler(handlerThread);
        }
        return handler;
    }
    private static Handler createHandler(HandlerThread thread) {
        android.os.Handler handler = new android.os.Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CameraClient.log("go into dataport handler -> for debug ", 4);
                super.handleMessage(msg);
                // Every message posted by the queue methods carries a RequestBuilder in obj.
                final RequestBuilder request = (RequestBuilder) msg.obj;
                // Marks busy before dispatching so the wait below cannot return on a 1 left over
                // from the previous request before the async callback of this one has fired.
                CameraClient.setDataState(2);
                if (request.async) {
                    CameraClient.sendDataAsync(request);
                } else {
                    CameraClient.executeDataRequest(request);
                }
                // For async requests this blocks until the wrapping callback in sendDataAsync sets
                // the state to 1; for sync requests executeDataRequest has already set it, so the
                // wait ends after the first 50 ms sleep.
                CameraClient.waitForDataPortIdle();
            }
        };
        return handler;
    }
    /**
     * Polls every 50 ms and returns only when dataState is 1 or stopped is true; an interrupt just
     * starts the next poll, so it cannot end the wait.
     */
    private static void waitForDataPortIdle() {
        /* wait until the data port request is done */
        while (!stopped) {
            try {
                Thread.sleep(50L);
                if (!(dataState == 1)) {
                    if (notifyCounter>100) {
                        notifyCounter = 0;
                        log("Notify that Data Port is working ", 2);
                    }
                    continue;
                }
            } catch (InterruptedException ex) {
                log("Error InterruptedException!! -> for debug ", 4);
                continue;
            }
            break;
        }
        log("dataport wait command handle done", 2);
    }

    /**
     * Shuts down each client's dispatcher executor, which stops new enqueued calls from being
     * accepted, and quits the handler thread, which discards queued messages that have not yet
     * run.
     */
    static void disconnectAll() {
        log( "Disconnect all connection of socket", 1);

        if (commandClient != null) {
            commandClient.dispatcher().executorService().shutdown();
        }
        if (dataClient != null) {
            dataClient.dispatcher().executorService().shutdown();
        }
        if (eventClient != null) {
            eventClient.dispatcher().executorService().shutdown();
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
            handler = null;
        }
        // Clearing the clients makes the next get*Client call build a new one with the network
        // binding in force at that time, and resetting the states returns them to 0 (unknown).
        commandClient = eventClient = dataClient = null;
        commandState = eventState = dataState = 0;
    }

    private static String getIpAddress() {
        return config.getDeviceIp();

    }

    private static boolean isWifiConnected() {
        return config.isWifiConnected();
    }

    private static boolean isWfdConnected() {
        return config.isWfdConnected();
    }

    /**
     * If buildClientBuilder returns null, the field stays null and creation is tried again on the
     * next call.
     */
    private OkHttpClient getCommandClient() {
        if (commandClient == null) {
            commandClient = createCommandClient();
            log("create command client ", 2);
        }
        return commandClient;
    }

    private static OkHttpClient getDataClient() {
        if (dataClient == null) {
            dataClient = createDataClient();
            log("create data transfer client ", 2);
        }
        return dataClient;
    }

    private OkHttpClient getEventClient() {
        if (eventClient == null) {
            config.getNetworkController().logNetworks();
            eventClient = createEventClient();
            log("create event client ", 2);
        }
        return eventClient;
    }

    /**
     * Returns null when no WifiConnectionManager has been registered in NetworkConfig; otherwise a
     * builder that the three create methods finish with their own settings.
     */
    private static OkHttpClient.Builder buildClientBuilder() {
        WifiConnectionManager net = NetworkConfig.getInstance().getNetworkController();
        if (net == null) {
            log("ERROR!! need network Controller is null, it is necessary for network switch ", 0);
            return null;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (isWifiConnected()) {
            log("Bind socket with WiFi ", 1);

            // With Wi-Fi connected, sockets come from the Wi-Fi Network's socket factory with no
            // proxy, so camera traffic leaves over Wi-Fi even when another network is the default
            // route.
            builder.proxy(Proxy.NO_PROXY);
            Network network = net.getConnectedWifiNetwork();
            if ( network != null) {
                builder.socketFactory(network.getSocketFactory());
            } else {
                // The builder is still returned in this case and uses the default socket factory.
                log("network == null", 0);
            }
        } else {
            log(" use default isWiFiConnected?" +
                    isWifiConnected() + " isWfdConnected: " + isWfdConnected(), 1);
        }
        return builder;
    }

    private OkHttpClient createCommandClient() {
        OkHttpClient.Builder builder = buildClientBuilder();
        if (builder == null) {
            return null;
        }
        return builder.build();
    }

    private OkHttpClient createEventClient() {
        OkHttpClient.Builder builder = buildClientBuilder();
        if (builder == null) {
            return null;
        }
        // In OkHttp a read timeout of 0 means no timeout, so a response that takes a long time to
        // arrive does not fail the call.
        builder.readTimeout(0L, TimeUnit.SECONDS);
        return builder.build();
    }

    private static OkHttpClient createDataClient() {
        OkHttpClient.Builder builder = buildClientBuilder();
        if (builder == null) {
            return null;
        }
        builder.readTimeout(0L, TimeUnit.SECONDS);
        return builder.build();
    }

    private static String buildUrl(String facade, int port) {
        StringBuilder url = new StringBuilder();
        url.append("http://").append(facade).append(":").append(port).append("/cam.cgi?");
        return url.toString();
    }

    /**
     * Synchronized, unlike the command and event setters, because both the handler thread and
     * OkHttp callback threads write this state.
     */
    private static synchronized void setDataState(int state) {
        /* 0: unknown, 1: done, 2: busy */
        dataState = state;
    }

    private void setCommandState(int state) {
        /* 0: unknown, 1: done, 2: busy */
        this.commandState = state;

    }

    private void setEventState(int state) {
        /* 0: unknown, 1: done, 2: busy */
        this.eventState = state;
    }

    public int getDataState() {
        return dataState;
    }

    int getCommandState() {
        return commandState;
    }

    public int getEventState() {
        return eventState;
    }

    /**
     * Blocks the caller until the response arrives; unlike the queued methods its URL uses
     * getDataPort. Returns the parsed response, or null when serialisation fails or the status is
     * not 200.
     */
    public Document sendXmlSync(XmlNode xml) throws IOException {
        setCommandState(2);
        final String url = buildUrl(getIpAddress(), getDataPort());
        Document ret = this.postXml(getCommandClient(), url, xml);

        setCommandState(1);
        return ret;
    }

    /**
     * Returns 1 without queuing if the XML cannot be serialised, 0 once queued; with async false
     * the handler thread runs it through executeDataRequest and reports to the ResultCallback on
     * that thread.
     */
    public int queueXmlRequest(XmlNode xml, ResultCallback callback) {
        final String body = XmlUtil.toXmlString(xml);
        if (body == null) {
            log( "ERROR! can't construct request xml data", 0);
            return 1;
        }

        RequestBuilder builder = new CameraClient.RequestBuilder()
                .setAsync(false)
                .setChunked(false)
                .setMediaType(xmlMediaType)
                .setUrl(buildUrl(getIpAddress(), getCommandPort()))
                .setBody(body)
                .setCallback(callback);

        Message msg = new Message();
        msg.obj = builder;
        CameraClient.getDataPortHandler().sendMessage(msg);
        return 0;
    }

    /**
     * Returns null without any request when the XML cannot be serialised, null on a non-200
     * status, and otherwise the body parsed by XmlUtil; an IOException is logged and rethrown
     * wrapped in a new IOException.
     */
    private Document postXml(OkHttpClient client, String url, XmlNode xml) throws IOException {
        final String requestBody = XmlUtil.toXmlString(xml); // xmlNode->string
        if (requestBody == null) {
            log("Warning!! requestBody is null", 1);
            return null;
        }

        log("synchronize XML post :" + requestBody, 2);
        RequestBody body = RequestBody.create(xmlMediaType, requestBody);
        Request request = new Request.Builder()
                .header("Connection", "keep-alive")
                .url(url)
                .post(body)
                .build();



        Document ret = null;
        try {
            final long ontime = System.currentTimeMillis();
            Response response = client.newCall(request).execute();
            if (response.code() != 200) {
                log("WARNING! the response code is " + response.code(), 1);
                return null;
            }

            // Taken before the body is read, so the logged time covers only the wait for the
            // response headers.
            final long offtime = System.currentTimeMillis();
            String bodystr = response.body().string();
            log("get in time" + (offtime - ontime) + " response body :" + bodystr, 2);
            ret = XmlUtil.parseXml(bodystr);
        } catch (IOException ex) {
            log("WANRING!! Failed to execute request.", 1);
            log("url : " + url, 1);
            log("requestBody : " + requestBody, 1);
            ex.printStackTrace();
            throw new IOException(ex);
        }
        return ret;
    }

    /**
     * A non-200 status or an empty body reaches the callback as onResult(null), and only an
     * IOException reaches onError; the state is set to 1 in both cases so the handler's wait
     * returns.
     */
    private static void executeDataRequest(RequestBuilder builder) {
        CameraClient.setDataState(2);
        ResultCallback callback = builder.getCallback();
        try {
            callback.onResult(CameraClient.postDataRequest(getDataClient(), builder));
        } catch (IOException ex) {
            callback.onError();
        }

        CameraClient.setDataState(1);
    }

    /**
     * Sends the string body with the builder's media type and returns the raw response text, or
     * null when the status is not 200 or there is no response body.
     */
    private static String postDataRequest(OkHttpClient client, RequestBuilder builder) throws IOException {
        log("synchronize XML post :" + builder.getBody(), 2);
        RequestBody body = RequestBody.create(builder.getMediaType(), builder.getBody());
        Request request = new Request.Builder()
                .header("Connection", "keep-alive")
                .url(builder.getUrl())
                .post(body)
                .build();

        String ret = null;
        try {
            final long ontime = System.currentTimeMillis();
            Response response = client.newCall(request).execute();
            if (response.code() != 200) {
                log("WARNING! the response code is " + response.code(), 1);
                return null;
            }

            ResponseBody body2 = response.body();
            if (body2 == null) {
                log("WARNING! the responseBody is null", 1);
                return null;
            }

            final long offtime = System.currentTimeMillis();
            String bodystr = body2.string();
            log("get in time" + (offtime - ontime) + " response body :" + bodystr, 2);
            ret = bodystr;
        } catch (IOException ex) {
            log("WANRING!! Failed to execute request.", 1);
            log("url : " + builder.getUrl(), 1);
            log("requestBody : " + builder.getBody(), 1);
            ex.printStackTrace();
            throw new IOException(ex);
        }
        return ret;
    }

    /**
     * Queues an XML request on the data port; the result is delivered to the given callback.
     *
     * @param xml request content
     */
    public int sendXmlAsync(XmlNode xml, Callback callback) {
        // Returns 1 without queuing if the XML cannot be serialised, 0 once queued; with async
        // true the handler thread sends it through sendDataAsync and the OkHttp callback fires on
        // an OkHttp thread.
        final String url = buildUrl(getIpAddress(), getCommandPort());
        final String requestBody = XmlUtil.toXmlString(xml); // XmlNode -> string
        if (requestBody == null) {
            log("Warning!! requestBody is null", 1);
            return 1;
        }

        RequestBuilder builder = new RequestBuilder()
                .setMediaType(xmlMediaType)
                .setOkCallback(callback)
                .setBody(requestBody)
                .setUrl(url)
                .setChunked(false)
                .setAsync(true);

        Message msg = new Message();
        msg.obj = builder;
        CameraClient.getDataPortHandler().sendMessage(msg);

        return 0;
    }

    /**
     * Queues a chunked multipart upload on the data port.
     **/
    public int sendMultipartAsync(BodyWriter writer, Callback callback) {

        // No string body is set; the writer produces the content only when OkHttp streams the
        // request, and the handler thread stays blocked until the OkHttp callback fires.
        final String url = buildUrl(getIpAddress(), getCommandPort());

        RequestBuilder builder = new RequestBuilder()
                .setMediaType(multipartMediaType)
                .setOkCallback(callback)
                .setBodyWriter(writer)
                .setUrl(url)
                .setAsync(true)
                .setChunked(true);

        Message msg = new Message();
        msg.obj = builder;
        CameraClient.getDataPortHandler().sendMessage(msg);
        return 0;
    }

    /**
     * Used only by sendXmlSync.
     */
    private int getDataPort() {
        return 52299;
    }

    /**
     * Used by every request that is queued on the handler thread.
     */
    private static int getCommandPort() {
        return 63420;
    }

    /**
     * Does not queue or wait: a busy event state is only logged, the call is enqueued at once on
     * the event client, and the method always returns 0.
     */
    public int sendEventXmlAsync(XmlNode xml, Callback userCallback) {
        if (getEventState() == 2) {
            log( "Beware!! application layer detect event port not finishied", 1);
        }

        setEventState(2);

        // build callback function
        final String url = buildUrl(getIpAddress(), getEventPort());
        // Forwards first and marks the event state 1 (done) afterwards, for both failure and
        // response.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                userCallback.onFailure(call, ex); // forward the failure
                setEventState(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                userCallback.onResponse(call, response); // forward the response
                setEventState(1);
            }
        };

        // send notify data
        postXmlAsync(getEventClient(), url, xml, callback);
        return 0;
    }

    private int getEventPort() {
        return 59898;
    }

    /**
     * Enqueues on the client's dispatcher, so the callback runs on an OkHttp thread rather than
     * the caller's.
     */
    private static void postXmlAsync(OkHttpClient client, String url, XmlNode xml, Callback callback) {
        final String requestBody = XmlUtil.toXmlString(xml);

        log("asyncXMLSendTo :" + url);
        log("asyncXMLPost :" + requestBody);

        RequestBody body = RequestBody.create(xmlMediaType, requestBody);

        Request request = new Request.Builder()
                .header("Connection", "keep-alive")
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Wraps the caller's OkHttp callback so that finishing the call, with a response or a failure,
     * releases the handler thread's wait.
     */
    private static void sendDataAsync(RequestBuilder builder) {
        final Callback originalCallback = builder.getOkCallback();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                try {
                    originalCallback.onFailure(call, ex); // forward the failure
                } finally {
                    CameraClient.setDataState(1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    originalCallback.onResponse(call, response); // forward the response
                } finally {
                    CameraClient.setDataState(1);
                }
            }
        };

        // Replaces the stored callback so postAsync enqueues the wrapper instead of the caller's
        // callback.
        builder.setOkCallback(callback);

        postAsync(getDataClient(), builder);
    }

    /**
     * Chunked builders get their body from the BodyWriter; all others get it from the string body
     * and media type.
     */
    private static void postAsync(OkHttpClient client, RequestBuilder builder) {
        log("asyncXMLSendTo :" + builder.getUrl());
        log("asyncXMLPost :" + builder.getBody());

        Request request;
        if (builder.isChunked()) {
            // The body does not override contentLength, so OkHttp sees an unknown length and
            // streams it; writeTo calls the BodyWriter when the request is written.
            RequestBody body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return builder.getMediaType();
                }

                @Override
                public void writeTo(BufferedSink out) throws IOException {
                    builder.getBodyWriter().writeBody(out);
                }
            };

            request = new Request.Builder()
                    .header("Connection", "keep-alive")
                    .removeHeader("Content-Length")
                    .header("Transfer-Encoding", "chunked")
                    .url(builder.getUrl())
                    .post(body)
                    .build();
        } else {
            RequestBody body = RequestBody.create(builder.getMediaType(), builder.getBody());
            request = new Request.Builder()
                    .header("Connection", "keep-alive")
                    .url(builder.getUrl())
                    .post(body)
                    .build();
        }

        client.newCall(request).enqueue(builder.getOkCallback());
    }

    /**
     * Writes the request content into the sink that OkHttp supplies while sending a chunked
     * request from sendMultipartAsync.
     */
    public interface BodyWriter {

        void writeBody(BufferedSink emitter) throws IOException;

    }

    public interface ProgressListener {

        void onProgress(long value);

    }

    /**
     * Receives results of queued requests with async false; onResult gets null on a non-200 status
     * or an empty body, and onError is called only on an IOException.
     */
    public interface ResultCallback {

        void onResult(String result);

        void onError();

    }

    /**
     * Carries one queued request from the queue methods to the handler thread: either a string
     * body or a BodyWriter, the async flag that picks sendDataAsync or executeDataRequest, and the
     * matching OkHttp callback or ResultCallback.
     */
    private class RequestBuilder {
        private MediaType mediaType = null;
        private Callback okCallback = null;
        private CameraClient.BodyWriter bodyWriter = null;
        private String url = null;
        private String body = null;
        private boolean chunked = false;
        private boolean async = false;
        private CameraClient.ResultCallback callback = null;

        RequestBuilder() {
        }

        public RequestBuilder setMediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestBuilder setBodyWriter(CameraClient.BodyWriter bodyWriter) {
            this.bodyWriter = bodyWriter;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public RequestBuilder setChunked(boolean c) {
            this.chunked = c;
            return this;
        }

        public RequestBuilder setAsync(boolean c) {
            this.async = c;

            return this;
        }

        RequestBuilder setCallback(CameraClient.ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        RequestBuilder setOkCallback(Callback okCallback) {
            this.okCallback = okCallback;
            return this;
        }

        CameraClient.ResultCallback getCallback() {
            return callback;
        }

        public String getUrl() {
            return url;
        }

        public String getBody() {
            return body;
        }

        public CameraClient.BodyWriter getBodyWriter() {
            return bodyWriter;
        }

        public MediaType getMediaType() {
            return mediaType;
        }

        public boolean isChunked() {
            return chunked;
        }

        public Callback getOkCallback() {
            return okCallback;
        }
    }
}
