/*
 * Handles the camera's data-transfer requests. processMessage decodes each Android Message into a
 * request frame and builds an XML command node. It then passes the node to documentReader, either
 * blocking or together with an OkHttp Callback built by one of the factory methods here.
 * liveviewCallback splits a streamed HTTP body into header-plus-payload frames. downloadCallback
 * regroups a body into fixed-size batches for a DownloadListener, and chunkedUploadBody streams an
 * XML header followed by a file. Results go back through connection's event, playback and
 * online-video listeners, or through the EventCallback carried in Message.obj.
 */
package app.camera.setting;

import android.content.Context;
import android.os.Message;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;

import app.MessageHelper;
import app.camera.CameraClient;
import app.camera.NetworkConfig;
import app.camera.WifiXmlProcessor;
import app.wifi.state.control.WifiApController;
import app.log.LogUtil;
import app.protocol.Frames;
import app.protocol.MessageIds;
import remote.RemoteControlServer;
import app.wfd.codes.ChannelCodes;

/**
 * connection, documentReader and logMessage are not declared in this class and are reached through
 * CameraSettings, which also receives the reader passed to the constructor.
 */
public class DataTransHandler extends CameraSettings{
    private static DataTransHandler instance = null;
    private Context context = null;
    /**
     * Set by the cancel request (272107) while a download is running. The media-file and video-cut
     * download completions read it and reset it to false, sending cancelReply instead of their
     * normal result. Starting a new media-file download also clears it.
     */
    private boolean cancelled = false;
    /**
     * Reply frame taken from the cancel request. A completing download tags it with the file name
     * and sends it to the event listener. It stays null until a cancel has been accepted.
     */
    private Frames.TagFrame cancelReply = null;
    public DataTransHandler(Context ctx, WifiXmlProcessor reader)
    {
        super(reader);
        context = ctx;
    }

    // Header format: "V <format> <rotation> <w>x<h> <h264Type> <transId> <pts> <property> <size>" or "A <format> <transId> <pts> <size>"
    private boolean parseHeader(byte[] headerData, int dataSize, Frames.ByteFrameData header) {
        // Decodes the header bytes with the platform default charset and trims them, which removes
        // the CRLF that ended the header. For example, "A 3 1 10 200\r\n" becomes "A 3 1 10 200".
        String headerStr = new String(headerData, 0, dataSize).trim();
        boolean result = true;

        // Fields are split on single spaces, so a doubled space would produce an empty field and
        // shift every later index.
        String[] fields = headerStr.split(" ");

        // A video header needs nine fields. A shorter one throws rather than returning false, so
        // the exception leaves onResponse instead of reaching listener.onStop.
        if (fields[0].equals("V")) {
            if(fields.length < 9){
                logMessage("ERROR!! " + fields.length + " less than 9 can't parser header info normally", 0);
                throw new RuntimeException(" Please check the format of liveview video header, if not , the data may be wrong");
            }
            header.frameType = 1;
            // Format, rotation, h264 type and property are parsed as decimal, while transId, pts
            // and the payload size are parsed as hexadecimal.
            header.dataFormat = Integer.valueOf(fields[1]);
            header.frameRotation = Integer.valueOf(fields[2]);
            // The size field is width x height. For example, "640x480" gives frameWidth 640 and
            // frameHeight 480.
            String[] sizes = fields[3].split("x");
            header.frameWidth = Integer.valueOf(sizes[0]);
            header.frameHeight = Integer.valueOf(sizes[1]);
            header.h264FrameType = Integer.valueOf(fields[4]);
            header.transId = Integer.valueOf(fields[5], 16);
            header.pts = Integer.valueOf(fields[6], 16);
            header.property = Integer.valueOf(fields[7]);
            // The payload size is hexadecimal, so "1F4" gives a 500-byte payload.
            header.bufferTotalSize = Integer.valueOf(fields[8], 16);
            // A negative size rejects the header, and the caller then stops the stream with reason
            // 255.
            if (header.bufferTotalSize < 0) {
                logMessage("ERROR!! invalid liveview video buffer size " + header.bufferTotalSize, 0);
                return false;
            }

            logMessage("Liveview Video Info :frameType:" + header.frameType, 6);
            logMessage("dataFormat:" + header.dataFormat, 6);
            logMessage("frameRotation:" + header.frameRotation, 6);
            logMessage("frameWidth:" + header.frameWidth, 6);
            logMessage("frameHeight:" + header.frameHeight, 6);
            logMessage("h264FrameType:" + header.h264FrameType, 6);
            logMessage("frameRotation:" + header.frameRotation, 6);
            logMessage("transId:" + header.transId, 6);
            logMessage("pts:" + header.pts, 6);
            logMessage("property:" + header.property, 6);
            logMessage("bufferTotalSize:" + header.bufferTotalSize, 6);

            // The payload buffer is sized exactly to the declared size. liveviewCallback delivers
            // the frame once frameOffset reaches this length.
            header.data = new byte[header.bufferTotalSize];
        }
        else if (fields[0].equals("A")) {
            // Audio headers carry only type, format, transId, pts and size. For example, "A 3 1 10
            // 200" gives frameType 2, dataFormat 3, transId 1, pts 16 and bufferTotalSize 512.
            if(fields.length < 5){
                logMessage("ERROR!! " + fields.length + " less than 5 can't parser header info normally", 0);
                throw new RuntimeException(" Please check the format of liveview audio header, if not , the data may be wrong");
            }
            header.frameType = 2;
            header.dataFormat = Integer.valueOf(fields[1]);
            header.transId = Integer.valueOf(fields[2], 16);
            header.pts = Integer.valueOf(fields[3], 16);
            header.bufferTotalSize = Integer.valueOf(fields[4], 16);
            if (header.bufferTotalSize < 0) {
                logMessage("ERROR!! invalid liveview audio buffer size " + header.bufferTotalSize, 0);
                return false;
            }
            logMessage("Liveview Audio Info :frameType:" + header.frameType, 6);
            logMessage("dataFormat:" + header.dataFormat, 6);
            logMessage("transId:" + header.transId, 6);
            logMessage("pts:" + header.pts, 6);
            logMessage("bufferTotalSize:" + header.bufferTotalSize, 6);
            header.data = new byte[header.bufferTotalSize];

        }
        else {
            // Any other leading token makes this return false, which liveviewCallback turns into
            // onStop(255).
            logMessage("ERROR!! can't resolve liveview header data type", 0);
            result = false;
        }

        return result;
    }

    /**
     * Receives the output of downloadCallback: onData once per batch in stream order, then either
     * onComplete or onError.
     */
    interface DownloadListener {
        void onError(int reason);
        /**
         * start is when downloadCallback was built, end is when the body finished, and total is
         * the number of bytes received.
         */
        void onComplete(long start, long end, long total);
        /**
         * The data array is reused for the next batch, so an implementation must write or copy it
         * before returning. start and end bracket the batch.
         */
        void onData(byte[] data, int dataSize, long totalSize, long start, long end);
    }

    /**
     * createResult supplies a fresh frame for each parsed header. onDone fires once when a non-XML
     * response begins, onFrame fires per completed payload, and onStop fires when the stream ends
     * (0) or fails (255).
     */
    private interface LiveviewListener {
        Frames.ByteFrameData createResult();
        void onStop(int reason);
        void onFrame(Frames.ByteFrameData frame);
        void onDone(int reason);
    }

    /**
     * Builds the streaming parser shared by liveview and online video. It reads the body in chunks
     * and runs a two-state machine: collect header bytes up to CRLF, then copy exactly
     * bufferTotalSize payload bytes. Each finished frame goes to the listener.
     */
    private Callback liveviewCallback(final LiveviewListener listener) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logMessage("WARNING!!! livestreamOkHttpCallback onFailure", 1);
                // A transport failure ends the stream with reason 255, and onDone is never called.
                listener.onStop(255);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                logMessage("get remote liveview message response ", 4);

                // Each read takes up to 10 KB. Frames can span reads, so the parsing state lives
                // in frame, frameStart, headerSize and frameOffset outside the read loop.
                byte[] data = new byte[10 * 1024];
                int bytesRead = 0;
                InputStream in = response.body().byteStream();

                // A header line longer than 128 bytes aborts the stream.
                byte[] headerBuffer = new byte[128];
                long start = System.currentTimeMillis();
                // An XML body is treated as an error: its text is logged, the stream stops with
                // 255, and onDone is never called.
                if (response.header("Content-Type").equals("text/xml")) {
                    logMessage("ERROR!!! Content-Type is text/xml Smething Wrong!!! " + response.body().string(), 1);
                    listener.onStop(255);
                    return;
                }

                //make sure receive HTTP 200 done then notify phone
                listener.onDone(0);

                // frameStart 0 means a header is being collected, and 1 means payload bytes are
                // being copied into frame.data. headerSize and frameOffset count progress in each
                // state across reads.
                Frames.ByteFrameData frame = null;
                int frameStart = 0;
                int headerSize = 0;
                int frameOffset = 0;

                while ((bytesRead = in.read(data)) != -1) {
                    // Inside this loop len always equals bytesRead - offset, the bytes of the
                    // current read not yet consumed.
                    int offset = 0;
                    int len = bytesRead;
                    while (len != 0) {
                        switch (frameStart) {
                            case 0:
                                //get frame header first
                                if (headerSize >= 128) {
                                    logMessage("ERROR recorded Header Data more than 128", 0);
                                    listener.onStop(255);
                                    return;
                                }

                                // collect header bytes until CRLF
                                while (offset < bytesRead) {
                                    if (headerSize >= headerBuffer.length) {
                                        logMessage("ERROR recorded Header Data more than 128", 0);
                                        listener.onStop(255);
                                        return;
                                    }
                                    headerBuffer[headerSize] = data[offset];
                                    headerSize++;
                                    len--;

                                    if (headerSize < 2 || headerBuffer[headerSize - 2] != '\r' || headerBuffer[headerSize - 1] != '\n') {
                                        offset++;
                                        continue;
                                    }

                                    // A new frame object is created for every header, so a frame
                                    // already delivered is never overwritten by later data.
                                    frame = listener.createResult();
                                    //parse header
                                    if (!parseHeader(headerBuffer, headerSize, frame)) {
                                        listener.onStop(255);
                                        return;
                                    }
                                    // Steps past the LF, empties the header buffer and switches to
                                    // payload mode. The break leaves the byte loop so the switch
                                    // resumes with the len bytes still unconsumed.
                                    offset++;
                                    headerSize = 0;
                                    frameStart = 1;
                                    break;
                                }
                                // Also reached when the read ran out before a CRLF. len is then 0,
                                // and the partial header waits in headerBuffer for the next read.
                                break;

                            case 1:
                                // Fewer bytes than the payload still needs: all of them are copied
                                // and parsing waits for the next read. This path breaks before the
                                // frameOffset reset below. For example, size 500, frameOffset 200
                                // and len 100 leave frameOffset at 300.
                                if (len < frame.bufferTotalSize - frameOffset) {
                                    System.arraycopy(data, offset, frame.data, frameOffset, len);
                                    offset += len;
                                    frameOffset += len;
                                    len = 0;
                                    break;
                                }

                                // Exactly the missing bytes arrived, so the frame completes and
                                // this read is fully consumed.
                                if (len == frame.bufferTotalSize - frameOffset) {
                                    System.arraycopy(data, offset, frame.data, frameOffset, len);

                                    //send out frame
                                    long end = System.currentTimeMillis();

                                    // start was last set when the previous frame was delivered, or
                                    // when the response began. The interval therefore covers both
                                    // header and payload reception.
                                    frame.receiveStartTime = start;
                                    frame.receiveEndTime = end;
                                    // Every completed frame passes through the WifiApController
                                    // singleton in this fixed order before the listener receives
                                    // it.
                                    WifiApController.getInstance().applyConfig(frame);
                                    WifiApController.getInstance().saveConfig(frame);
                                    WifiApController.getInstance().setMode(frame.bufferTotalSize);
                                    WifiApController.getInstance().setConfig(frame);
                                    WifiApController.getInstance().reset();

                                    listener.onFrame(frame);
                                    // Restarts the timer so the next frame's interval begins now.
                                    start = System.currentTimeMillis();
                                    offset += len;
                                    len = 0;
                                    frameStart = 0;
                                } else {
                                    // the buffer also holds data of the next frame
                                    System.arraycopy(data, offset, frame.data, frameOffset, frame.bufferTotalSize - frameOffset);

                                    //send out frame
                                    long end = System.currentTimeMillis();

                                    frame.receiveStartTime = start;
                                    frame.receiveEndTime = end;
                                    WifiApController.getInstance().applyConfig(frame);
                                    WifiApController.getInstance().saveConfig(frame);
                                    WifiApController.getInstance().setMode(frame.bufferTotalSize);
                                    WifiApController.getInstance().setConfig(frame);
                                    WifiApController.getInstance().reset();

                                    listener.onFrame(frame);

                                    // Consumes only the bytes that finished this frame. For
                                    // example, len 300 with 100 bytes missing advances offset by
                                    // 100 and leaves len at 200. The next pass parses those 200
                                    // bytes as the start of a new header.
                                    offset += frame.bufferTotalSize - frameOffset;
                                    len -= frame.bufferTotalSize - frameOffset;
                                    start = System.currentTimeMillis();
                                    frameStart = 0;
                                }
                                // Resets the payload position for the next frame. Only the two
                                // completing paths reach this line.
                                frameOffset = 0;
                                break;

                            default:
                                break;
                        }
                    }
                }

                logMessage("Receive liveview data done -> send transfer done notification ", 1);

                // The body ended because read returned -1, so the stream stops with reason 0. Any
                // partial header or payload left at this point is dropped.
                listener.onStop(0);
            }
        };
    }

    /**
     * Reports the result of a file upload. A transport failure sends AckFrame(255), and any HTTP
     * response, whatever its status, sends an EmptyFrame. The uploaded file is deleted in both
     * cases before the result goes out.
     */
    private Callback sendFileCallback(final File file) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logMessage(" Failed to send file Send data done!!!!", 1);
                e.printStackTrace();

                //delete temp file now
                file.delete();

                Frames.AckFrame result = new Frames.AckFrame(255);
                connection.getEventListener().onResult(result);
            }

            @Override
            public void onResponse(Call call, Response response) {
                logMessage(" send data onResponse ", 4);

                //delete temp file now
                file.delete();

                Frames.EmptyFrame result = new Frames.EmptyFrame();
                connection.getEventListener().onResult(result);
            }
        };
    }

    /**
     * Wraps a result code in a PairLongFrame for the event listener. The media-file download uses
     * it with 6 when the destination can't be opened or the transfer fails.
     */
    private void convertResultCode(final int rst) {
        Frames.PairLongFrame result = new Frames.PairLongFrame(rst);
        connection.getEventListener().onResult(result);
    }

    /**
     * Like convertResultCode but with a TripleLongFrame. The database download uses it for its
     * failures.
     */
    private void sendDatabaseResult(final int rst) {
        Frames.TripleLongFrame result = new Frames.TripleLongFrame(rst);
        connection.getEventListener().onResult(result);
    }

    /**
     * Forwards each cumulative byte count as a WindowFrame whose start is set to the file's total
     * size.
     */
    CameraClient.ProgressListener progressListener(final long total) {
        return new CameraClient.ProgressListener() {
            @Override
            public void onProgress(long sent) {
                Frames.WindowFrame xfer = new Frames.WindowFrame(sent).setStart(total);
                connection.getEventListener().onResult(xfer);
            }
        };
    }

    /**
     * Returns a writer that sends the serialized XML of parent, then the file in reads of size
     * bytes (131072 when size is 0). The sink is flushed after each read so data leaves as soon as
     * it is read.
     */
    private CameraClient.BodyWriter chunkedUploadBody(int size, XmlNode parent, final File file, final CameraClient.ProgressListener listener) {
        //xml header sent ahead of the file data
        final String xml = XmlUtil.toXmlString(parent);
        final int realSize = (size == 0) ? 1024*128 : size;
        return new CameraClient.BodyWriter() {
            @Override
            public void writeBody(BufferedSink sink) throws IOException {
                logMessage("Send data chunked size " + realSize + " with " + file, 1);
                FileInputStream in = new FileInputStream(file);
                byte[] buff = new byte[realSize];
                int reads = 0;
                long sent = 0;
                //create xml header
                sink.writeUtf8(xml);
                sink.flush();
                while ((reads = in.read(buff, 0, realSize)) != -1) {
                    // sent is cumulative. For example, a 300000-byte file read in full 131072-byte
                    // chunks reports 131072, 262144 and then 300000.
                    sent += reads;
                    listener.onProgress(sent);
                    if (reads > 0) {
                        sink.write(buff, 0, reads);
                        sink.flush();
                    }
                }
                in.close();

                logMessage("Send file down ~~~~~~~~~~~~~~~~~~~~~~~~~~ " + sent, 1);
            }
        };
    }

    /**
     * Reassembles the response body into batches of exactly size bytes, then a final shorter
     * batch, followed by onComplete. start is captured when the callback is built, before the
     * request is queued, so reported durations include request time.
     */
    private Callback downloadCallback(final int size, final DownloadListener listener) {
        final int bufSize = size;
        final long start = System.currentTimeMillis();

        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logMessage("WARNING!!! downloadFileCallback onFailure", 1);
                // A transport failure reports reason 6 and skips onComplete.
                listener.onError(6);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int reads = 0;
                int batSize = 0;
                long entirety = 0;
                // buff receives raw reads. bat accumulates them into one batch that is handed to
                // onData and then reused.
                byte[] buff = new byte[bufSize];
                byte[] bat = new byte[bufSize];
                InputStream srcStream = response.body().byteStream();
                String contentType = response.header("Content-Type");
                long oldTime = start;
                long newTime = 0;

                // An XML reply is treated as the camera refusing the file: its text is logged and
                // onError(6) is sent.
                if (contentType.equals("text/xml")) {
                    logMessage("WARNING!! dsc can't get file " + response.body().string(), 1);
                    listener.onError(6);
                    return;
                }

                logMessage("Start to donwload file with buffer " + bufSize, 2);


                try {
                while ((reads = srcStream.read(buff)) != -1) {
                    newTime = System.currentTimeMillis();

                    // The batch is not full yet, so the read is appended and the next read
                    // follows.
                    if ((batSize + reads) < bufSize) {
                        System.arraycopy(buff, 0, bat, batSize, reads);
                        batSize += reads;
                        entirety += reads;
                        continue;
                    }

                    // emit full batches of bufSize bytes
                    while ((batSize + reads) >= bufSize) {
                        int lastReads = bufSize - batSize;
                        System.arraycopy(buff, 0, bat, batSize, lastReads);
                        entirety += lastReads;
                        listener.onData(bat, bufSize, entirety, oldTime, newTime);
                        //shift buffer
                        reads -= lastReads;
                        // Shifts the unused tail of buff to its front so the next pass and the
                        // carry-over copy both start at index 0.
                        System.arraycopy(buff, lastReads, buff, 0, reads);
                        batSize = 0;
                    }

                    //keep left data for next batch
                    System.arraycopy(buff, 0, bat, 0, reads);
                    entirety += reads;
                    batSize = reads;
                    oldTime = System.currentTimeMillis();
                }

                // Emits the last partial batch after end of stream. An empty tail emits nothing.
                if (batSize != 0) {
                    listener.onData(bat, batSize, entirety, oldTime, newTime);
                }
                } catch (IOException e) {
                    logMessage("WARNING!! download file read failed", 1);
                    listener.onError(6);
                    return;
                } finally {
                    response.close();
                }

                // The duration runs from callback creation to the end of the body and is only
                // logged.
                long end = System.currentTimeMillis();
                long duration = end - start;

                listener.onComplete(start, end, entirety);
                logMessage("WARNING!! download file done for " + duration + " " + entirety, 1);
            }
        };
    }

    /**
     * Dispatches one request by request.what and casts the decoded frame to the type each case
     * expects. Most cases queue an async request and return at once, reporting later through
     * callbacks. Cases 272102 and 272107 block on sendXmlSync. The method always returns true.
     */
    public boolean processMessage(Message request) throws IOException {
        ChannelCodes.ChannelStatus272096 liveStream = null;
        MessageIds.Request frame = MessageHelper.extractRequest(request);
        // request.obj carries the caller's EventCallback. The firmware query and the two stream
        // cases check it for null before answering.
        final RemoteControlServer.EventCallback callback = (RemoteControlServer.EventCallback)request.obj;

        logMessage("WiFiXMLProcess DataTrans received msg :0x" + Integer.toHexString(request.what) + " req " + frame.getClass(), 4);

        switch (request.what) {
            case 272115:
                // does camera allow firmware update
                Frames.LongRequest nameFrame = (Frames.LongRequest)frame;
                logMessage("==RemoteWifiMsgDef.DATATRANS_DOES_ALLOW_FW_UPDATE size "+ nameFrame.getValue(), 4);

                // The query carries only the size, in fw_file_size. The reply's rst value is
                // returned unchanged in a LongRequestResult.
                XmlNode xmle_x = new XmlNode("cgi_startsenddata");
                XmlNode xmle_y = xmle_x.addChild("s_fw");
                xmle_y.addValueChild("fw_file_size", Long.toString(nameFrame.getValue()));

                CameraClient.ResultCallback mcallback =  new CameraClient.ResultCallback() {

                    @Override
                    public void onResult(String result) {
                        // Without a callback there is nowhere to deliver the answer, so it is
                        // logged and dropped.
                        if (callback == null) {
                            logMessage("ERROR! keep alive callback is null", 0);
                            return;
                        }

                        try {
                            Document resDocument = XmlUtil.parseXml(result);
                            int resultCode = XmlUtil.getInt(resDocument, "rst");
                            Frames.LongRequestResult resnow = new Frames.LongRequestResult(resultCode);
                            callback.onResponse(resnow);

                        } catch (IOException e) {
                            logMessage("ERROR! something wrong for exception for resDocument", 0);
                        }
                    }

                    @Override
                    public void onError() {
                        // Request errors are only logged, and the caller's callback receives no
                        // response.
                        logMessage("ERROR! something wrong for exception", 0);
                    }
                };
                documentReader.queueXmlRequest(xmle_x, mcallback);

                break;

            case 272096:
                // start liveview stream
                XmlNode node_liveview = new XmlNode("cgi_spush");
                XmlNode xmln_liveview = node_liveview.addChild("p_liveview");

                liveStream = (ChannelCodes.ChannelStatus272096)frame;

                // Frames are delivered to the playback listener, so without one no stream is
                // started and an ErrorFrame(255) goes to the event listener instead.
                if (connection.getPlaybackListener() == null) {
                    logMessage("ERROE input callback for update liveview is null", 0);
                    Frames.ErrorFrame errFrame = new Frames.ErrorFrame(255);
                    connection.getEventListener().onResult(errFrame);
                    break;
                }

                // Stream requests send 0 for partialSize, offset and total.
                xmln_liveview.addValueChild("partialSize", "0");
                xmln_liveview.addValueChild("offset", "0");
                xmln_liveview.addValueChild("total", "0");

                // The same object as callback, captured as a final local so the listener can
                // answer it.
                final RemoteControlServer.EventCallback clback = (RemoteControlServer.EventCallback)request.obj;
                LiveviewListener listener = new LiveviewListener() {
                    @Override
                    public Frames.ByteFrameData createResult() {
                        return new Frames.ByteFrameData();
                    }

                    @Override
                    public void onFrame(Frames.ByteFrameData frame) {
                        connection.getPlaybackListener().onByteFrame(frame);
                    }

                    // reason 0 means the body ended and 255 means the stream failed. Either way a
                    // ShutdownEvent is sent.
                    @Override
                    public void onStop(int reason) {
                        Frames.ShutdownEvent result = new Frames.ShutdownEvent(reason);
                        connection.getEventListener().onResult(result);
                    }

                    @Override
                    public void onDone(int reason) {
                        // Runs once the response is known not to be XML. It sends a PowerEvent to
                        // the event listener and answers the caller with a ChannelDefault carrying
                        // the same reason, which is always 0 here.
                        Frames.PowerEvent done = new Frames.PowerEvent(reason);
                        connection.getEventListener().onResult(done);
                        if (clback != null) {
                            ChannelCodes.ChannelDefault reslt = new ChannelCodes.ChannelDefault(reason);
                            clback.onResponse(reslt);
                        }
                    }
                };

                // Returns right after queuing, and frames then arrive through liveviewCallback.
                documentReader.sendXmlAsync(node_liveview, liveviewCallback(listener));
                break;
            case 272111:
                // start online video stream
                XmlNode node_video = new XmlNode("cgi_spush");
                XmlNode xmln_video = node_video.addChild("p_video");

                ChannelCodes.ChannelStatus272111 onlineVideo = (ChannelCodes.ChannelStatus272111)frame;

                // Online-video frames go to this listener, so a missing one aborts with
                // ErrorFrame(255) before any request is sent.
                if (connection.getOnlineVideoFrameListener() == null) {
                    logMessage("ERROE input callback for online video is null", 0);
                    Frames.ErrorFrame videoErrFrame = new Frames.ErrorFrame(255);
                    connection.getEventListener().onResult(videoErrFrame);
                    break;
                }

                xmln_video.addValueChild("partialSize", "0");
                xmln_video.addValueChild("offset", "0");
                xmln_video.addValueChild("total", "0");

                final RemoteControlServer.EventCallback videoCallback = (RemoteControlServer.EventCallback)request.obj;
                LiveviewListener videoListener = new LiveviewListener() {
                    @Override
                    public Frames.ByteFrameData createResult() {
                        // Creates ByteFrameEvent objects so onFrame can cast each delivered frame
                        // back to that type.
                        return new Frames.ByteFrameEvent();
                    }

                    @Override
                    public void onFrame(Frames.ByteFrameData frame) {
                        Frames.ByteFrameEvent videoFrame = (Frames.ByteFrameEvent)frame;
                        connection.getOnlineVideoFrameListener().onFrame(videoFrame);
                    }

                    @Override
                    public void onStop(int reason) {
                        logMessage("Play Video Done send NotifyEventOnlineVideoStopDone", 2);
                        Frames.VideoFrame done = new Frames.VideoFrame(reason);
                        connection.getEventListener().onResult(done);
                    }

                    @Override
                    public void onDone(int reason) {
                        if (videoCallback != null) {
                            // The caller is answered with null once the video stream has started.
                            videoCallback.onResponse(null);
                        }
                    }
                };

                documentReader.sendXmlAsync(node_video, liveviewCallback(videoListener));
                break;
            case 272101:
                // download media file
                XmlNode node_xmle = new XmlNode("cgi_getObject");
                // Clears any cancel left over from an earlier download before this one begins.
                cancelled = false;

                XmlNode mldef_x = node_xmle.addChild("o_media_file");
                final Frames.ChunkedFrame midef = (Frames.ChunkedFrame)frame;

                // The chunk size is sent as partialSize and the request's flags as offset.
                mldef_x.addValueChild("partialSize",  String.valueOf(midef.getChunkSize()));
                mldef_x.addValueChild("offset",  String.valueOf(midef.getFlags()));
                mldef_x.addValueChild("total", "0");

                // The index selects fileSize: 0 gives ORG, 1 TN, 2 SM and 3 LRG. Any other index
                // is logged and the request is sent without a fileSize child.
                switch (midef.getIndex()) {
                    case 0:
                        mldef_x.addValueChild("fileSize", "ORG");
                        break;
                    case 1:
                        mldef_x.addValueChild("fileSize", "TN");
                        break;
                    case 2:
                        mldef_x.addValueChild("fileSize", "SM");
                        break;
                    case 3:
                        mldef_x.addValueChild("fileSize", "LRG");
                        break;
                    default:
                        logMessage("ERROR! input category " + midef.getIndex() + " not expected", 0);
                        break;
                }
                mldef_x.addValueChild("fileFullPath", midef.getName());

                // The chunk size also sets downloadCallback's batch size, and 0 falls back to
                // 131072.
                int size = midef.getChunkSize();
                if (size == 0) {
                    logMessage("For input chunked size is 0, use default:131072", 1);
                    size = 131072;
                }

                logMessage("Start download " + midef.getName() + "into" + midef.getPath() + midef.getMime(), 2);
                final OutputStream out = LogUtil.createOutputStream(midef.getPath(), midef.getMime());
                final String name = midef.getName();

                // If the destination can't be opened, code 6 is reported and no request is sent.
                if (out == null) {
                    logMessage("ERROR!! failed to create file in ", 0);
                    convertResultCode(6);

                    break;
                }

                // A one-element array lets the anonymous listener record a write failure from
                // onData. Later batches are still written after a failure.
                final boolean[] writeFailed = {false};
                Callback callback1 = downloadCallback(size, new DownloadListener() {
                    @Override
                    public void onError(int reason) {
                        logMessage("Warning!! download file failed ", 1);
                        convertResultCode(6);

                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete(long start, long end, long total) {
                        // A failed write turns completion into onError(6), which also closes the
                        // stream.
                        if (writeFailed[0]) {
                            onError(6);
                            return;
                        }
                        // If a 272107 cancel arrived during the transfer, the stored cancelReply
                        // tagged with the file name replaces the normal PairLongFrame(0), and the
                        // flag is cleared.
                        if (cancelled == false) {
                            Frames.PairLongFrame result = new Frames.PairLongFrame(0);
                            result.startTime = start;
                            result.endTime = end;
                            connection.getEventListener().onResult(result);
                        } else {
                            logMessage("Warning!! download file -> Cancel Flow, file transfer done ", 1);
                            cancelled = false;
                            connection.getEventListener().onResult(cancelReply.setTag(name));
                        }

                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onData(byte[] data, int dataSize, long totalSize, long start, long end) {
                        // Each batch first reports progress (running total, batch size, batch
                        // timing), then is written to the file.
                        Frames.DelayedLongFrame result = new Frames.DelayedLongFrame(totalSize);
                        result.startTime = start;
                        result.endTime = end;
                        result.dataSize = dataSize;
                        connection.getEventListener().onResult(result);
                        try {
                            out.write(data, 0, dataSize);
                        } catch (IOException e) {
                            writeFailed[0] = true;
                            e.printStackTrace();
                        }
                    }
                });

                documentReader.sendXmlAsync(node_xmle, callback1);
                break;
            case 272102:
                // resolve file path by index, then download it
                ChannelCodes.ChannelInfo chInfo = (ChannelCodes.ChannelInfo)frame;

                XmlNode xmle = new XmlNode("cgi_state");

                XmlNode mdef = xmle.addChild("s_media_info");
                mdef.addValueChild("req_index",  Integer.toString(chInfo.flags));
                Document document = documentReader.sendXmlSync(xmle);
                // The path comes from the reply's file_full_path value.
                String path = XmlUtil.getValue(document, "file_full_path");

                Frames.ChunkedFrame mdef1 = new Frames.ChunkedFrame(chInfo.getCode(), path, chInfo.getName(), chInfo.getDescription(), 131072, 0);

                MessageHelper req = new MessageHelper(mdef1.getMessageId());
                req.setRequest(mdef1);

                // Re-enters processMessage on this thread with the built request. That request
                // runs through the case matching its message id before this case breaks.
                processMessage(req.getMessage());

                break;
            case 272103:
                //get db file
                XmlNode node_dbxmle = new XmlNode("cgi_getObject");
                XmlNode mdbdef_x = node_dbxmle.addChild("o_database");
                Frames.PairStringFrame dbinfo = (Frames.PairStringFrame)frame;

                // The database download always asks for 131072-byte chunks from offset 0 and uses
                // the same batch size.
                mdbdef_x.addValueChild("partialSize",  String.valueOf(131072));
                mdbdef_x.addValueChild("offset",  "0");
                mdbdef_x.addValueChild("total", "0");

                logMessage("Download database into" + dbinfo.getFirst() + dbinfo.getSecond(), 2);
                // Same open-or-fail handling as the media download, but failures go through
                // sendDatabaseResult.
                final OutputStream out1 = LogUtil.createOutputStream(dbinfo.getFirst(), dbinfo.getSecond());

                if (out1 == null) {
                    logMessage("ERROR!! failed to create file in ", 0);
                    convertResultCode(6);

                    break;
                }

                Callback callback2 = downloadCallback(131072, new DownloadListener() {
                    @Override
                    public void onError(int reason) {
                        logMessage("Warning!! download database failed ", 1);
                        sendDatabaseResult(6);

                        try {
                            out1.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete(long start, long end, long total) {
                        // The stream is closed before the result is sent. The TripleLongFrame(0)
                        // carries the timing and the total byte count.
                        try {
                            out1.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Frames.TripleLongFrame result = new Frames.TripleLongFrame(0);
                        result.startTime = start;
                        result.endTime = end;
                        result.total = total;
                        connection.getEventListener().onResult(result);
                    }

                    @Override
                    public void onData(byte[] data, int dataSize, long totalSize, long start, long end) {
                        try {
                            out1.write(data, 0, dataSize);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

                documentReader.sendXmlAsync(node_dbxmle, callback2);
                break;
            case 272112:
                // send firmware file to camera
                Frames.TitleFrame updateFrame = (Frames.TitleFrame)frame;
                int sizeLevel = updateFrame.getLevel();

                // Level 0 selects a 131072-byte chunk. Any other value is used directly as the
                // chunk size in bytes.
                int chunkSize = (sizeLevel == 0 ? 131072 : sizeLevel);

                long sizeFile = LogUtil.getFileSize(updateFrame.getTitle());
                File sendFile = new File(updateFrame.getTitle());
                // An empty file is rejected with AckFrame(255) before any request is made.
                if (sizeFile == 0){
                    logMessage("ERROR file size is 0 " + sizeFile, 0);
                    Frames.AckFrame notification = new Frames.AckFrame(255);
                    connection.getEventListener().onResult(notification);
                    break;
                } else {
                    // The checksum over the whole file is stored in the NetworkConfig singleton
                    // before the upload starts.
                    int checksumAll = LogUtil.computeChecksum(updateFrame.getTitle());
                    NetworkConfig.getInstance().setChecksum(checksumAll);
                    logMessage("Send Firmware Data Size :" + sizeFile + " with chunked size :" + chunkSize + " Checksum:" + NetworkConfig.getInstance().getChecksum(), 2);
                }

                XmlNode node = new XmlNode("cgi_senddata", "");

                // The body is the cgi_senddata XML followed by the file. Progress is reported
                // against sizeFile, and sendFileCallback deletes sendFile once the upload
                // finishes.
                documentReader.sendMultipartAsync(chunkedUploadBody(chunkSize, node, sendFile, progressListener(sizeFile)), sendFileCallback(sendFile));
                break;
            case 272107:
                // cancel running download
                XmlNode xmlnode = new XmlNode("cgi_cancelSendingObject");
                Frames.LinkedFrame reference = (Frames.LinkedFrame)frame;

                // The cancel is sent only when the reader's data state is 2. Otherwise it is only
                // logged.
                if (documentReader.getDataState() == 2) {
                    // The flag and reply are stored before the blocking cancel call, so a download
                    // that completes during that call already sees them.
                    cancelled = true;
                    cancelReply = reference.getTarget();
                    //send cancel command to dsc
                    xmlnode.addValueChild("fileFullPath", reference.getText());

                    Document doc = documentReader.sendXmlSync(xmlnode);
                    int res = XmlUtil.getInt(doc, "rst");
                    String nowFullPath = XmlUtil.getValue(doc, "fileFullPath");
                    // The reply's rst and fileFullPath are only logged. The caller is answered
                    // through the download's completion.
                    logMessage("==RemoteWifiMsgDef.COMMAND_CANCEL_DOWNLOAD_FILE res == " + res + " " + reference.getText() + " " + nowFullPath, 4);
                } else {
                    logMessage("==WARNING!! data port not working send it may file has been downloaded done == ", 1);
                }
                break;
            case 272106:
                // download video cut file
                XmlNode node_get_camera_cutlist_file = new XmlNode("cgi_getObject");
                XmlNode mdef6 = node_get_camera_cutlist_file.addChild("o_video_cut_file");
                Frames.FileNameFrame nameFrame1 = (Frames.FileNameFrame)frame;

                // The request names only the file, and batches are fixed at 131072 bytes.
                mdef6.addValueChild("fileFullPath", String.valueOf(nameFrame1.getName()));
                final String name2 = nameFrame1.getName();


                Callback callback3 = downloadCallback(131072, new DownloadListener() {
                    @Override
                    public void onError(int reason) {
                        logMessage("Warning!! download VideoCutFile failed ", 1);
                        // A failure reports LongFrame(6) tagged with the file name.
                        Frames.LongFrame notify = new Frames.LongFrame(6).setName(name2);
                        connection.getEventListener().onResult(notify);
                    }

                    @Override
                    public void onComplete(long start, long end, long total) {
                        // Shares the cancel flow with the media download: the cancel reply
                        // replaces LongFrame(0), which carries the name and the total byte count.
                        if (cancelled == false) {
                            Frames.LongFrame result = new Frames.LongFrame(0).setName(name2).setValue(total);
                            connection.getEventListener().onResult(result);
                        } else {
                            logMessage("Warning!! download file -> Cancel Flow, file transfer done ", 1);
                            cancelled = false;
                            connection.getEventListener().onResult(cancelReply.setTag(name2));
                        }
                    }

                    @Override
                    public void onData(byte[] data, int dataSize, long totalSize, long start, long end) {
                        // downloadCallback reuses bat for the next batch, so each batch is copied
                        // before it is handed on.
                        byte[] chunk = new byte[dataSize];
                        System.arraycopy(data, 0, chunk, 0, dataSize);

                        Frames.ByteDataFrame result = new Frames.ByteDataFrame(chunk, dataSize);
                        connection.getEventListener().onResult(result);
                    }
                });

                documentReader.sendXmlAsync(node_get_camera_cutlist_file, callback3);
                break;
            default:
                // Unknown codes are logged and answered with a SimpleMessage carrying the code and
                // 2.
                logMessage("Error!! message 0x" + request.what + "not handled", 0);
                callback.onResponse(new MessageIds.SimpleMessage(request.what, 2));
                break;
        }

        return true;
    }
}
