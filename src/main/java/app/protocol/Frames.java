/*
 * Defines the message objects of a camera-control protocol as static nested classes. Most
 * constructors only stamp a message id, plus a channel on Message2 subclasses or a second id on
 * Request subclasses. Payload is carried in public fields or in setters that return this so calls
 * can be chained. Many ids are shared by two classes: a Message2 frame or result, and a Request
 * subclass with the same message id told apart by its second id. Three classes parse a
 * comma-separated index string into an Integer list, and each accepts only the first call. A
 * single static long, written by storeValue and read by storedValue, is the only state shared
 * across instances.
 */
package app.protocol;

import android.support.annotation.NonNull;

import app.wifi.connection.NetworkEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts only as a namespace for its nested types: each one is static or an interface, so none needs
 * an outer Frames instance. The id plumbing (setMessageId, setSecondId, setChannel, log) is
 * inherited by the nested classes from their own superclasses.
 */
public class Frames extends MessageIds {

    /**
     * Carries a title and a value on a channel and shares message id 8929 with TextRequest. The
     * chained setters allow new TextFrame(ch).setTitle(a).setValue(b); both strings stay null
     * until set.
     */
    public static class TextFrame extends Message2 {

        public TextFrame(int channel) {
            setChannel(channel);
            setMessageId(8929);
        }

        public TextFrame setTitle(String str) {
            title = str;

            return this;
        }

        public TextFrame setValue(String val) {
            value = val;

            return this;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }


        private String title;
        private String value;

    }

    /**
     * Request side of id 8929: it has the same message id as TextFrame and is told apart only by
     * second id 272129, and it carries no payload of its own.
     */
    public static class TextRequest extends Request {

        public TextRequest() {
            setMessageId(8929);
            setSecondId(272129);
        }
    }

    /**
     * Its three public strings stay null until a caller assigns them directly; no constructor or
     * setter fills them.
     */
    public static class FileFrame extends Message2 {

        public FileFrame(int channel) {
            setChannel(channel);
            setMessageId(8416);
        }

        public String dscName;
        public String dscVersion;
        public String dscGuid;
    }

    /**
     * Shares message id 8416 with FileFrame but adds second id 272128. Its six public strings are
     * filled by direct assignment and stay null otherwise.
     */
    public static class StreamFrameInfo extends Request {

        public StreamFrameInfo() {
            setMessageId(8416);
            setSecondId(272128);
        }

        public String development;
        public String osVersion;
        public String appVersion;
        public String guid;
        public String udid;
        public String picoCam;

    }

    /**
     * Pairs with ChunkRequest through message id 8705. The chunk payload is held as a String in
     * the public data field, not as bytes.
     */
    public static class ChunkFrame extends Message2 {

        public ChunkFrame(int channel) {
            setMessageId(8705);
            setChannel(channel);
        }

        public String data;
    }

    /**
     * Request side of id 8705, told apart from ChunkFrame by second id 270884; it has no payload.
     */
    public static class ChunkRequest extends Request {

        public ChunkRequest() {
            setMessageId(8705);
            setSecondId(270884);
        }
    }

    /**
     * Holds its index as an unparsed String. Unlike IndexListFrame, this class does no splitting
     * or conversion.
     */
    public static class IndexFrame extends Message2 {

        public IndexFrame(int channel) {
            setMessageId(8706);
            setChannel(channel);
        }

        public String index;
    }

    // Flat status snapshot; the fields are filled in by the receiver
    public static class StatusFrame extends Message2 {

        /**
         * Sets only the message id, so the channel keeps whatever Message2 starts it with, unlike
         * the channel-taking frames around it.
         */
        public StatusFrame() {
            setMessageId(8704);
        }

        /**
         * Every field starts at 0, false or null, and that is exactly what a reader sees for any
         * field the receiver leaves unset; a zero here cannot be told apart from a reported zero.
         */
        public int videoResolution = 0;
        public int photoResolution = 0;
        public int videoRatio = 0;
        public int videoFormat = 0;
        public int videoQuality = 0;
        public int videoFps = 0;
        public int recIntervalTime = 0;
        public int appMode = 0;
        public int photoType = 0;
        public int videoType = 0;
        public boolean liveviewEnable = false;
        public int evb = 0;
        public int sound = 0;
        public int auto_power_off = 0;
        public String apSsid = null;
        public String customizedString = null;
        public boolean enableWdr = false;
        public int effectFilter = 0;
        public int pipType = 0;
        public int mainScreen = 0;
        public boolean enableShutterSound = false;
        public int isoType = 0;
        public int selfTimerType = 0;
        public int timerDelayType = 0;
        public int whiteBalance = 0;
        public int value21 = 0;
        public String text3 = null;
        public int rawJpeg = 0;
        public int scene = 0;
        public int photoQuality = 0;
        public int lightMetering = 0;
        public int sharpness = 0;
        public int timeLapse = 0;
        public int color = 0;
        public int videoTimeLapse = 0;
        public int mic = 0;
        public int language = 0;
        public int system = 0;
        public int upsideDown = 0;
        public int quickView = 0;
        public int freakBand = 0;
        public int timeStamp = 0;
        public int shortKey = 0;
    }

    /**
     * Request side of id 8704, which StatusFrame also uses; second id 271616 tells them apart.
     */
    public static class StatusRequest extends Request {

        public StatusRequest() {
            setMessageId(8704);
            setSecondId(271616);
        }
    }

    /**
     * Forces channel 0 whatever the caller's context. The timestamp is fixed in the constructor
     * and has no setter, so a new frame is needed for each value.
     */
    public static class TimestampFrame extends Message2 {

        public TimestampFrame(long milleseconds) {
            setMessageId(8684);
            setChannel(0);
            timestamp = milleseconds;
        }

        public long getTimestamp() {
            return timestamp;
        }


        /**
         * Package-private, so other classes in app.protocol can read or overwrite it without going
         * through getTimestamp.
         */
        long timestamp = 0L;
    }

    /**
     * The count is assigned before the id and channel and has no setter, so each instance carries
     * one fixed count.
     */
    public static class CountFrame extends Message2 {

        public CountFrame(int channel, int val) {
            count = val;
            setMessageId(8681);
            setChannel(channel);
        }

        public int getCount() {
            return count;
        }


        private int count;
    }

    /**
     * Carries nothing beyond its message id and channel.
     */
    public static class SizeFrame extends Message2 {

        public SizeFrame(int channel) {
            setMessageId(8680);
            setChannel(channel);
        }
    }

    /**
     * Collects the pieces of a byte-frame description: a video header, offset and size arrays for
     * audio and video, and audio parameters. Every setter returns this so a description is built
     * in one chained expression.
     */
    public static class ByteFrameBuilder extends Message2 {

        public ByteFrameBuilder(int channel) {
            setMessageId(8515);
            setChannel(channel);
            // Options are created here so that setAudioParams can write to them without a null check.
            options = new ByteFrameOptions();
        }

        /**
         * Stores the caller's array reference, not a copy, so changes the caller makes to the
         * array later are seen through this builder.
         */
        public ByteFrameBuilder setVideoHeader(byte[] array) {
            videoHeader = array;

            return this;
        }

        public ByteFrameBuilder setAudioOffsets(byte[] array) {
            audioOffsets = array;

            return this;
        }

        public ByteFrameBuilder setAudioSizes(byte[] array) {
            audioSizes = array;

            return this;
        }

        /**
         * Forwards the three values to the options object made in the constructor. Calling it
         * again overwrites all three, so the last call wins.
         */
        public ByteFrameBuilder setAudioParams(int profileType, int frequencyType, int channelType) {
            options.setProfileType(profileType);
            options.setFrequencyType(frequencyType);
            options.setChannelType(channelType);

            return this;
        }

        public ByteFrameBuilder setVideoFrameOffsets(byte[] array) {
            videoFrameOffsets = array;

            return this;
        }

        public ByteFrameBuilder setVideoSizes(byte[] array) {
            videoSizes = array;

            return this;
        }


        /**
         * Each array stays null until its setter is called, so code reading these fields must
         * allow for any subset of them being absent.
         */
        private byte[] videoHeader = null;
        private byte[] audioOffsets = null;
        private byte[] videoFrameOffsets = null;
        private byte[] audioSizes = null;
        private byte[] videoSizes = null;
        private ByteFrameOptions options = null;


        /**
         * Holds three int audio parameters with chained setters. ByteFrameBuilder owns one
         * instance and changes it only through setAudioParams.
         */
        public static class ByteFrameOptions {

            public ByteFrameOptions setProfileType(int val) {
                profileType = val;

                return this;
            }

            public ByteFrameOptions setFrequencyType(int h) {
                frequencyType = h;

                return this;
            }

            public ByteFrameOptions setChannelType(int q) {
                channelType = q;

                return this;
            }


            /**
             * All three start at 0 and are package-private, so code in app.protocol reads them
             * directly rather than through getters.
             */
            int profileType = 0;
            int frequencyType = 0;
            int channelType = 0;
        }
    }

    /**
     * Wraps a byte buffer together with a separate size. The channel is forced to 0, and neither
     * value can change after construction.
     */
    public static class ByteDataFrame extends Message2 {

        public ByteDataFrame(byte[] buffer, int size) {
            setMessageId(8514);
            setChannel(0);
            data = buffer;
            // The size is stored as given and never checked against buffer.length, and the buffer
            // itself is kept by reference, not copied.
            this.size = size;
        }

        public byte[] getData() {
            return data;
        }

        public int getSize() {
            return size;
        }


        private byte[] data = null;
        private int size = 0;
    }

    /**
     * Builds on TagFrame, so it inherits setTag and the tag field and differs only in its message
     * id.
     */
    public static class ExtendedTagFrame extends TagFrame {

        public ExtendedTagFrame(int channel) {
            super(channel);
            // Must run after super(channel): TagFrame's constructor sets id 8526, and this line
            // replaces it with 8516. With the order reversed, the frame would go out as 8526.
            setMessageId(8516);
        }
    }

    /**
     * Holds a name and a long value set through chained setters. The fields are package-private,
     * start at null and 0, and have no getters here.
     */
    public static class LongFrame extends Message2 {

        public LongFrame(int channel) {
            setMessageId(8513);
            setChannel(channel);
        }

        public LongFrame setName(String val) {
            name = val;

            return this;
        }

        public LongFrame setValue(long val) {
            value = val;

            return this;
        }


        String name = null;
        long value = 0L;
    }

    /**
     * Holds a name and a label, both null until set. The setters chain, and the getters return
     * exactly what was last set.
     */
    public static class LabelFrame extends Message2 {

        public LabelFrame(int channel) {
            setMessageId(8512);
            setChannel(channel);
        }

        public LabelFrame setName(String text) {
            name = text;

            return this;
        }

        public LabelFrame setLabel(String text) {
            label = text;

            return this;
        }

        public String getName() {
            return name;
        }

        public String getLabel() {
            return label;
        }

        String name = null;
        String label = null;
    }

    /**
     * Carries only its message id and channel, as do ResultFrame and CodeFrame just below.
     */
    public static class QueryFrame extends Message2 {

        public QueryFrame(int channel) {
            setMessageId(8506);
            setChannel(channel);
        }
    }

    public static class ResultFrame extends Message2 {

        public ResultFrame(int channel) {
            setMessageId(8501);
            setChannel(channel);
        }
    }

    public static class CodeFrame extends Message2 {

        public CodeFrame(int channel) {
            setMessageId(8500);
            setChannel(channel);
        }
    }

    /**
     * The flag starts false, because a Java boolean field defaults to false, until setFlag is
     * called.
     */
    public static class BoolFrame extends Message2 {

        public BoolFrame(int channel) {
            setMessageId(8593);
            setChannel(channel);
        }

        public BoolFrame setFlag(boolean enabled) {
            setMessageId(8593);
            flag = enabled;

            return this;
        }

        public boolean getFlag() {
            return flag;
        }


        private boolean flag;
    }

    /**
     * The tag is null until setTag is called. ExtendedTagFrame and LinkedFrame both build on this
     * class.
     */
    public static class TagFrame extends Message2 {

        public TagFrame(int channel) {
            setMessageId(8526);
            setChannel(0);
        }

        public TagFrame setTag(String arg) {
            tag = arg;

            return this;
        }


        private String tag = null;
    }

    public static class NamedFrame extends Message2 {

        public NamedFrame(int channel, @NonNull String text) {
            name = text;
            setMessageId(8550);
            setChannel(channel);
        }

        private String name;
    }

    /**
     * Plain container for one received frame: raw bytes plus format, size, rotation and timing
     * fields. All are public and default to 0 or null. No channel is set, and ByteFrameEvent
     * reuses the whole layout under another id.
     */
    public static class ByteFrameData extends Message2 {

        public ByteFrameData() {
            setMessageId(8482);
        }

        public byte[] data;
        public int frameType;
        public int dataFormat;
        public int frameRotation;
        public int frameWidth;
        public int frameHeight;
        public int h264FrameType;
        public int transId;
        public int pts;
        public int property;
        public int bufferTotalSize;
        /**
         * These two longs record when the frame started and finished arriving. The difference
         * between them gives the receive duration, for example 1500 and 1540 give 40.
         */
        public long receiveStartTime;
        public long receiveEndTime;
    }

    /**
     * Its three public longs default to 0 and are set by direct assignment. PairLongFrame below is
     * the same without total.
     */
    public static class TripleLongFrame extends Message2 {

        public TripleLongFrame(int channel) {
            setMessageId(8549);
            setChannel(channel);
        }

        public long startTime = 0L;
        public long endTime = 0L;
        public long total = 0L;
    }

    public static class PairLongFrame extends Message2 {

        public PairLongFrame(int channel) {
            setMessageId(8547);
            setChannel(channel);
        }

        public long startTime = 0L;
        public long endTime = 0L;
    }

    /**
     * Takes its main value only through the constructor, but its other fields are public and
     * writable.
     */
    public static class DelayedLongFrame extends Message2 {

        public DelayedLongFrame(long value) {
            this.value = value;
            setMessageId(8546);
            // Writes the inherited channel field directly instead of calling setChannel, as
            // WindowFrame also does, which fixes the channel at 0.
            channel = 0;
        }

        public long getValue() {
            return value;
        }

        /**
         * Has no setter, so getValue always returns the constructor argument. The three public
         * fields stay 0 unless assigned.
         */
        private long value = 0L;
        public int dataSize = 0;
        public long startTime = 0L;
        public long endTime = 0L;
    }

    public static class PairFrame extends Message2 {

        public PairFrame(int channel) {
            setMessageId(8679);
            setChannel(channel);
        }
    }

    public static class AckFrame extends Message2 {

        public AckFrame(int channel) {
            setMessageId(8545);
            setChannel(channel);
        }
    }

    /**
     * Stores a start and end pair: the end comes from the constructor and the start from setStart.
     * It writes the inherited id and channel fields directly, with channel fixed at 0.
     */
    public static class WindowFrame extends Message2 {

        public WindowFrame(long e) {
            end = e;
            messageId = 8544;
            channel = 0;
        }

        public WindowFrame setStart(long s) {
            start = s;

            return this;
        }

        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }

        private long start = 0L;
        private long end = 0L;
        /**
         * Unlike start and end, max and min are public with no accessors, so they are set and read
         * by direct assignment.
         */
        public long max = 0L;
        public long min = 0L;
    }

    /**
     * Carries a file listing: a count, an optional list of FileInfo items, the current item, and a
     * list of integer indexes that can come from a List or from a comma-separated String.
     */
    public static class IndexListFrame extends Message2 {

        public IndexListFrame(int channel) {
            setMessageId(8504);
            setChannel(channel);
        }

        /**
         * Set only through setCount, and it is not derived from the sizes of indexes or items, so
         * the three can disagree.
         */
        int count = 0;

        public IndexListFrame setCurrentItem(FileInfo item) {
            currentItem = item;

            return this;
        }

        /**
         * Keeps the caller's list reference, so later changes to that list show through getItems.
         */
        public IndexListFrame setItems(List<FileInfo> fileInfos) {
            items = fileInfos;

            return this;
        }

        public IndexListFrame setCount(int c) {
            count = c;

            return this;
        }

        /**
         * Replaces any existing list without a check. Once this has run with a non-null list, a
         * later setIndexes(String) call is refused by its guard.
         */
        public IndexListFrame setIndexes(List<Integer> idx) {
            indexes = idx;

            return this;
        }

        /**
         * Parses text such as "3,7,12" into [3, 7, 12] and appends the numbers to a new list. It
         * works only once per frame: a second call, or a call after setIndexes(List) with a
         * non-null list, logs and returns unchanged.
         */
        public IndexListFrame setIndexes(String text) {
            // The new list is created before the null check, so the guard treats the list as
            // already set from here on, even if this call fails below.
            if (indexes == null) {
                indexes = new ArrayList<>();

            } else {
                log("Error the index List has been setup", 0);
                return this;
            }

            // A null text leaves indexes as an empty list, not null, so getIndexes returns [] and
            // no later call can fill it.
            if (text == null) {
                log("Error input file index array String is null", 0);
                return this;
            }

            // String.split drops trailing empty pieces, so "3,7," gives [3, 7]. Empty pieces in
            // the middle are kept, and an empty text yields one empty piece.
            String[] arr = text.split(",");
            for (String str : arr) {
                // Integer.valueOf throws NumberFormatException on an empty piece, a space or a
                // non-digit, so "3,,7" and "3, 7" both throw. Numbers added before the bad piece
                // stay in the list, and the guard blocks any retry.
                indexes.add(Integer.valueOf(str));
                log("get file index " + str);
            }

            return this;
        }

        public List<Integer> getIndexes() {
            return indexes;
        }

        public List<FileInfo> getItems() {
            return items;
        }

        public FileInfo getCurrentItem() {
            return currentItem;
        }

        public int getCount() {
            return count;
        }


        private List<Integer> indexes = null;
        private List<FileInfo> items = null;
        private FileInfo currentItem = null;
    }

    /**
     * Holds one int that starts at 0, with a chained setter and a getter.
     */
    public static class NumberFrame extends Message2 {

        public NumberFrame(int channel) {
            setMessageId(8499);
            setChannel(channel);
        }

        public NumberFrame setNumber(int val) {
            number = val;

            return this;
        }

        public int getNumber() {
            return number;
        }


        int number = 0;
    }

    public static class ModeFrame extends Message2 {

        public ModeFrame(int channel) {
            setMessageId(8551);
            setChannel(channel);
        }
    }

    public static class ShortValueFrame extends Message2 {

        public ShortValueFrame(int channel) {
            setMessageId(8498);
            setChannel(channel);
        }
    }

    /**
     * The remaining count starts at 0, and the list is created non-null here, so callers can add
     * indexes directly without any setter.
     */
    public static class ArrayFrame extends Message2 {

        public ArrayFrame(int channel) {
            setMessageId(8594);
            setChannel(channel);
        }

        public int remainNumber = 0;
        public ArrayList<Integer> indexes = new ArrayList<>();
    }

    /**
     * Same role as IndexListFrame under id 8497, but with no count field. Its parsing method
     * returns void, so it cannot end a chain.
     */
    public static class IndexArrayFrame extends Message2 {

        public IndexArrayFrame(int channel) {
            setMessageId(8497);
            setChannel(channel);
        }

        public IndexArrayFrame setCurrentItem(FileInfo item) {
            currentItem = item;

            return this;
        }

        public IndexArrayFrame setItems(List<FileInfo> fileItems){
            itemList = fileItems;
            return this;
        }

        /**
         * Follows the same steps as IndexListFrame.setIndexes(String): it runs once per frame, a
         * null input leaves an empty list, and a bad piece such as "" or " 4" throws
         * NumberFormatException after the earlier numbers are already added.
         */
        public void setIndexList(String fileIndex){
            if (indexList == null) {
                indexList = new ArrayList<>();

            } else {
                log("Error the index List has been setup", 0);
                return;
            }

            if (fileIndex == null) {
                log("Error input file index array String is null", 0);
                return;
            }

            String[] strings = fileIndex.split(",");
            for (String str : strings){
                indexList.add(Integer.valueOf(str));
                log("get file index " + str);
            }
        }

        public List<Integer> getIndexList() {
            return indexList;
        }

        public List<FileInfo> getItemList() {
            return itemList;
        }

        public FileInfo getCurrentItem() {
            return currentItem;
        }

        private List<FileInfo> itemList = null;
        private List<Integer> indexList = null;
        private FileInfo currentItem = null;
    }

    /**
     * Carries only its message id and channel, as do the two event classes that follow.
     */
    public static class ShortCountFrame extends Message2 {

        public ShortCountFrame(int channel) {
            setMessageId(8496);
            setChannel(channel);
        }
    }

    public static class ShutdownEvent extends Message2 {

        public ShutdownEvent(int channel) {
            setMessageId(8481);
            setChannel(channel);
        }

    }

    public static class PowerEvent extends Message2 {

        public PowerEvent(int channel) {
            setMessageId(8480);
            setChannel(channel);
        }
    }

    /**
     * Sets only the message id; anything else comes from Message278, and no channel is set here.
     */
    public static class ConfigRequest extends Message278 {

        public ConfigRequest() {
            setMessageId(8470);
        }
    }

    public static class ToggleFrame extends Message258 {

        public ToggleFrame() {
            setMessageId(8450);
        }

    }

    /**
     * The value is package-private and has no getter, so it is set through setValue and read
     * directly by code in app.protocol.
     */
    public static class LongValueFrame extends Message2 {

        public LongValueFrame(int channel) {
            setMessageId(8530);
            setChannel(channel);
        }

        public LongValueFrame setValue(long val) {
            value = val;

            return this;
        }


        long value;
    }

    public static class AudioFrame extends Message2 {

        public AudioFrame(int channel) {
            setMessageId(8532);
            setChannel(channel);
        }
    }

    /**
     * The result code is fixed at construction and private with no getter here.
     */
    public static class WifiEnableResult extends Message2 {

        public WifiEnableResult(int channel, int ret) {
            setMessageId(8613);
            setChannel(channel);
            result = ret;
        }


        private int result;
    }

    /**
     * Carries a list of network entries. The field is public, so it can be replaced after
     * construction.
     */
    public static class ListFrame extends Message2 {

        public ArrayList<NetworkEntry> networks = null;

        public ListFrame(int channel, ArrayList<NetworkEntry> entries) {
            // Makes a shallow copy: later changes to the caller's list do not reach this frame,
            // but the NetworkEntry objects are shared. A null entries argument makes the ArrayList
            // constructor throw NullPointerException.
            networks = new ArrayList<>(entries);
            setMessageId(8616);
            setChannel(channel);
        }
    }

    /**
     * Carries only its message id and channel. The network frames that follow, up to IdFrame, are
     * built the same way except for OffsetFrame and IdFrame, which also store one int.
     */
    public static class WifiDisconnectEvent extends Message2 {

        public WifiDisconnectEvent(int channel) {
            setMessageId(8621);
            setChannel(channel);
        }
    }

    public static class WifiDisconnectResult extends Message2 {

        public WifiDisconnectResult(int channel) {
            setMessageId(8617);
            setChannel(channel);
        }
    }

    public static class EnableFrame extends Message2 {

        public EnableFrame(int channel) {
            setMessageId(8611);
            setChannel(channel);
        }
    }

    /**
     * The offset is fixed at construction and kept private with no accessor in this class.
     */
    public static class OffsetFrame extends Message2 {

        public OffsetFrame(int channel, int index) {
            offset = index;
            setMessageId(8620);
            setChannel(channel);
        }


        private int offset;

    }

    public static class ModeSetFrame extends Message2 {

        public ModeSetFrame(int channel) {
            setMessageId(8610);
            setChannel(channel);
        }
    }

    public static class PreviewFrame extends Message2 {

        public PreviewFrame(int channel) {
            setMessageId(8609);
            setChannel(channel);
        }
    }

    public static class OpticalFrame extends Message2 {

        public OpticalFrame(int channel) {
            setMessageId(8608);
            setChannel(channel);
        }
    }

    public static class ConnectAckFrame extends Message2 {

        public ConnectAckFrame(int channel) {
            setMessageId(8615);
            setChannel(channel);
        }
    }

    public static class CdrFrame extends Message2 {

        public CdrFrame(int channel) {
            setMessageId(8614);
            setChannel(channel);
        }
    }

    /**
     * The id is assigned before the message id and channel, and it has no setter, so getId returns
     * the constructor argument.
     */
    public static class IdFrame extends Message2 {

        public IdFrame(int channel, int id) {
            this.id = id;
            setMessageId(8612);
            setChannel(channel);
        }

        public int getId() {
            return id;
        }

        private int id;

    }

    public static class VideoFrame extends Message2 {

        public VideoFrame(int channel) {
            setMessageId(8529);
            setChannel(channel);
        }
    }

    /**
     * Reuses every ByteFrameData field. This is the type FrameCallback.onFrame receives.
     */
    public static class ByteFrameEvent extends ByteFrameData {
        public ByteFrameEvent() {
            // Runs after ByteFrameData's constructor, so id 8482 set there is replaced by 8531 for
            // every event.
            setMessageId(8531);
        }
    }

    public static class SlotFrame extends Message2 {

        public SlotFrame(int channel) {
            setMessageId(8528);
            setChannel(channel);
        }
    }

    /**
     * Holds a file-index list parsed from a String. The channel is fixed at 0.
     */
    public static class FileIndexFrame extends Message2 {

        public FileIndexFrame() {
            setMessageId(8505);
            setChannel(0);
        }

        /**
         * Parses once per frame, like the other index parsers here. A second call only logs, a
         * null input leaves an empty list, and "5,9" yields [5, 9]. This one logs each number
         * through the two-argument log call.
         */
        public void setFileIndex(String fileIndex) {
            if (fileIndexes == null) {
                fileIndexes = new ArrayList<>();

            } else {
                log("ERROR! the fileIndex array has been setup", 0);
                return;
            }

            if (fileIndex == null) {
                log("ERROR! input String is null", 0);
                return;
            }

            String[] strings = fileIndex.split(",");
            for (String str : strings) {
                fileIndexes.add(Integer.valueOf(str));
                log("get file index " + str, 2);
            }
        }

        public List<Integer> getFileIndexes() {
            return fileIndexes;
        }

        /**
         * Package-private and null until setFileIndex runs, so getFileIndexes returns null on a
         * frame that was never given an index string.
         */
        List<Integer> fileIndexes = null;
    }

    /**
     * Both this frame and CommandFrame fix channel 0 and carry nothing but their message ids.
     */
    public static class EmptyFrame extends Message2 {

        public EmptyFrame() {
            setMessageId(8584);
            setChannel(0);
        }
    }

    public static class CommandFrame extends Message2 {

        public CommandFrame() {
            setMessageId(8585);
            setChannel(0);
        }
    }

    /**
     * Message id 8267 is shared by ErrorFrame, SimpleFrame and CodeRequest. The two Message2
     * frames cannot be told apart by id, and CodeRequest differs by second id 270827.
     */
    public static class ErrorFrame extends Message2 {

        public ErrorFrame(int channel) {
            setMessageId(8267);
            setChannel(channel);
        }
    }

    /**
     * Request with its own id pair and no payload.
     */
    public static class AckRequest extends Request {

        public AckRequest() {
            setMessageId(8418);
            setSecondId(270828);
        }
    }

    public static class SimpleFrame extends Message2 {

        public SimpleFrame(int channel) {
            setMessageId(8267);
            setChannel(channel);
        }
    }

    public static class CodeRequest extends Request {

        public CodeRequest() {
            setMessageId(8267);
            setSecondId(270827);
        }
    }

    /**
     * Declares no constructor, so ids and setup come entirely from Request. It exposes only read
     * access to name, start and end.
     */
    public static class NamedValueFrame extends Request {
        private String name;
        private long start;
        private long end;

        public String getName() {
            return name;
        }

        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }
    }

    /**
     * Shares message id 8274 with StateRequest. The time is fixed at construction with no setter.
     */
    public static class TimedLongFrame extends Message2 {

        public TimedLongFrame(int channel, long milleseconds) {
            setMessageId(8274);
            time = milleseconds;
            setChannel(channel);
        }

        public long getTime() {
            return time;
        }


        private long time = 0L;
    }

    public static class FirmwareRequest extends Request {

        public FirmwareRequest() {
            setMessageId(8273);
            setSecondId(270820);
        }
    }

    /**
     * Request side of id 8274, carrying a flag, a long and an int through chained setters. All
     * three start at false, 0 and 0.
     */
    public static class StateRequest extends Request {

        public StateRequest() {
            setMessageId(8274);
            setSecondId(270825);
        }

        /**
         * Writes the same flag that getFlag returns. The setter and getter use different names for
         * one field.
         */
        public StateRequest setUseTimeOffset(boolean enabled) {
            flag = enabled;

            return this;
        }

        public StateRequest setValue(long val) {
            value = val;

            return this;
        }

        public StateRequest setCode(int c) {
            code = c;

            return this;
        }

        public boolean getFlag() {
            return flag;
        }

        public long getValue() {
            return value;
        }

        public int getCode() {
            return code;
        }


        private boolean flag = false;
        private long value = 0L;
        private int code = 0;
    }

    /**
     * Carries a URL and a callback for later ByteFrameEvent delivery. This class only stores the
     * callback and never invokes it itself.
     */
    public static class UrlFrame extends Request {

        public UrlFrame(String text, FrameCallback cb) {
            setMessageId(8272);
            setSecondId(270819);
            url = text;
            callback = cb;
        }

        public UrlFrame setMode(int m) {
            this.mode = m;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public int getMode() {
            return mode;
        }

        public long getOffset() {
            return offset;
        }

        public long getSize() {
            return size;
        }

        public FrameCallback getCallback() {
            return callback;
        }

        private String url;
        private FrameCallback callback;
        /**
         * Mode defaults to 2 unless setMode is called. Offset and size start at 0.
         */
        private int mode = 2;
        private long offset = 0;
        private long size = 0;
    }

    /**
     * Receives ByteFrameEvent frames. UrlFrame keeps one so whoever handles the request can pass
     * frames back.
     */
    public interface FrameCallback {

        void onFrame(ByteFrameEvent frame);
    }

    public static class FileNameFrame extends Request {

        public FileNameFrame(@NonNull String text) {
            setMessageId(8271);
            setSecondId(272106);
            name = text;
        }

        public String getName() {
            return name;
        }


        private String name;
    }

    /**
     * Shares message id 8296 with IntFrame, the request that carries an int. ScalarFrame and
     * IntResultFrame below pair up the same way under 8295.
     */
    public static class IdValueFrame extends Message2 {

        public IdValueFrame(int channel) {
            setMessageId(8296);
            setChannel(channel);
        }
    }

    public static class IntFrame extends Request {
        public IntFrame(int val) {
            mValue = val;
            setMessageId(8296);
            setSecondId(270641);
        }

        public int getValue() {
            return mValue;
        }
        private int mValue;
    }

    public static class ScalarFrame extends Message2 {

        public ScalarFrame(int channel) {
            setMessageId(8295);
            setChannel(channel);
        }
    }

    public static class IntResultFrame extends Request {

        public IntResultFrame(int val) {
            value = val;
            setMessageId(8295);
            setSecondId(270640);
        }

        public int getValue() {
            return value;
        }

        private int value;
    }

    public static class StringFrame extends Request {

        public StringFrame(@NonNull String name) {
            setMessageId(8294);
            setSecondId(270628);
            text = name;
        }

        public String getText() {
            return text;
        }


        private String text;
    }

    /**
     * Both strings are fixed at construction and kept private, with getters only.
     */
    public static class PairStringFrame extends Request {

        public PairStringFrame(@NonNull String name, @NonNull String size) {
            first = name;
            second = size;
            setMessageId(8293);
            setSecondId(272103);
        }

        public String getFirst() {
            return first;
        }

        public String getSecond() {
            return second;
        }


        private String first = null;
        private String second = null;
    }

    /**
     * Links a text to a TagFrame. The target starts null and is set through setTarget, which keeps
     * the reference rather than a copy.
     */
    public static class LinkedFrame extends Request {

        public LinkedFrame(String text) {
            setMessageId(8292);
            setSecondId(272107);
            this.text = text;
        }

        public LinkedFrame setTarget(TagFrame frame) {
            target = frame;

            return this;
        }

        public String getText() {
            return text;
        }

        public TagFrame getTarget() {
            return target;
        }


        private String text = null;
        private TagFrame target = null;
    }

    /**
     * Describes a chunked file transfer. The index, name, path, mime type, chunk size and flags
     * are all fixed at construction.
     */
    public static class ChunkedFrame extends Request {
        public ChunkedFrame(int id, @NonNull String fileName, @NonNull String filePath, @NonNull String fileMime, int size, int flag) {
            setMessageId(8291);
            this.index = id;
            setSecondId(272101);
            name = fileName;
            path = filePath;
            mime = fileMime;

            // A size of 0 selects the default 128 * 1024 = 131072, matching the logged text. Any
            // other value, negative ones included, is stored unchanged.
            if (size == 0) {
                chunkSize = 128 * 1024;
                log("use chunked default :131072", 2);
            } else {
                chunkSize = size;
            }
            flags = flag;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public String getMime() {
            return mime;
        }

        public int getChunkSize() {
            return chunkSize;
        }

        public int getFlags() {
            return flags;
        }

        public int getIndex() {
            return index;
        }

        private String name;
        private int index;
        private String path;
        private String mime;
        private int chunkSize;
        private int flags;
    }

    /**
     * The level has no setter, so getLevel returns 0 for every instance.
     */
    public static class TitleFrame extends Request {
        public TitleFrame(@NonNull String text) {
            title = text;
            setMessageId(8288);
            setSecondId(272112);
        }

        public String getTitle() {
            return title;
        }

        public int getLevel() {
            return level;
        }

        private String title = null;
        private int level = 0;
    }

    /**
     * Shares message id 8417 with LongRequest but sets a channel instead of a second id.
     */
    public static class LongRequestResult extends Message2 {

        public LongRequestResult(int channel) {
            setChannel(channel);
            setMessageId(8417);
        }
    }

    public static class LongRequest extends Request {

        public LongRequest(long value) {
            this.value = value;
            setMessageId(8417);
            setSecondId(272115);
        }

        public long getValue() {
            return value;
        }

        private long value = 0L;
    }

    /**
     * Has no constructor or setter, so getFlag returns Java's default false unless the field is
     * set elsewhere in the class hierarchy.
     */
    public static class BoolRequestFrame extends Request {
        public boolean getFlag(){
            return flag;
        }
        private boolean flag;
    }

    public static class SyncRequest extends Request {

        public SyncRequest() {
            setMessageId(8242);
            setSecondId(270609);
        }
    }

    /**
     * Describes a transfer with a priority. The folder and file name are recorded only when
     * isDownload is true; retry stays 3.
     */
    public static class FlagMessage extends Request {

        public FlagMessage(boolean isDownload, int priority, String folder, String fileName) {
            setMessageId(8241);
            setSecondId(270608);
            this.priority = priority;
            this.isDownload = isDownload;

            // When isDownload is false, the folder and fileName arguments are ignored and both
            // stay null. When it is true, they are stored even if null, and the missing-value case
            // only writes a log line.
            if (isDownload) {
                if (fileName == null || folder == null) {
                    log("ERRROR for isDownload is true, folder and file name are must", 0);
                }
                this.folder = folder;
                this.fileName = fileName;
            }
        }

        public boolean isDownload() {
            return isDownload;
        }

        public int getPriority() {
            return priority;
        }

        public int getRetry() {
            return retry;
        }

        public String getFolder() {
            return folder;
        }

        public String getFileName() {
            return fileName;
        }


        private String folder = null;
        private String fileName = null;

        private boolean isDownload = false;
        private int priority = 3;
        private int retry = 3;

    }

    /**
     * Same contract as FlagMessage under id 8240, without the retry field.
     */
    public static class DownloadRequest extends Request {

        public DownloadRequest(boolean isDownload, int priority, String folder, String fileName) {
            // Writes the inherited id fields directly rather than through the setters used
            // elsewhere in this class set.
            messageId = 8240;
            secondId = 270613;
            this.isDownload = isDownload;
            this.priority = priority;

            if (isDownload) {
                if (fileName == null || folder == null) {
                    log("ERROR!! for is download is true, folder and file name are must", 0);
                }
                this.folder = folder;
                this.fileName = fileName;
            }
        }

        public boolean isDownload() {
            return isDownload;
        }

        public int getPriority() {
            return priority;
        }

        public String getFolder() {
            return folder;
        }

        public String getFileName() {
            return fileName;
        }


        private boolean isDownload = false;
        private String folder = null;
        private String fileName = null;
        private int priority = 3;
    }

    /**
     * ControlFrame and ControlFrameInfo share message id 8194; the request side adds second id
     * 270596.
     */
    public static class ControlFrame extends Message2 {

        public ControlFrame(int channel) {
            setMessageId(8194);
            setChannel(channel);
        }
    }

    public static class ControlFrameInfo extends Request {

        public ControlFrameInfo() {
            setMessageId(8194);
            setSecondId(270596);
        }
    }

    /**
     * Fills the inherited list fields directly: id 8209, mode 7, page 0, total 1, and more set to
     * false.
     */
    public static class ModeListRequest extends ListRequest {

        public ModeListRequest() {
            messageId = 8209;
            secondId = 270849;
            mode = 7;
            total = 1;
            page = 0;
            more = false;
        }
    }

    /**
     * Trace: super(1, 0, cb) sets id 8209, mode 1, page 1 and total 0, then mode becomes 6 and the
     * id 8211. The second id stays at 270849.
     */
    public static class FileListRequest extends CallbackListRequest {

        public FileListRequest(@NonNull ByteFrameCallback cb) {
            super(1, 0, cb);
            mode = 6;
            setMessageId(8211);
            setSecondId(270849);
        }
    }

    /**
     * Trace: super(0, total, cb) sets page 0 and the given total, then the id changes from 8209 to
     * 8210 and mode from 1 to 5.
     */
    public static class ListRequestNum extends CallbackListRequest {

        public ListRequestNum(int total, @NonNull ByteFrameCallback cb) {
            super(0, total, cb);
            messageId = 8210;
            secondId = 270849;
            mode = 5;
        }
    }

    /**
     * Base for the listing requests that report through a ByteFrameCallback. Subclasses overwrite
     * mode and id after this constructor runs.
     */
    public static class CallbackListRequest extends ListRequest {

        public CallbackListRequest(int page, int total, @NonNull ByteFrameCallback cb) {
            messageId = 8209;
            secondId = 270849;
            mode = 1;
            this.total = total;
            this.page = page;
            callback = cb;
        }

        public ByteFrameCallback getCallback() {
            return callback;
        }

        private ByteFrameCallback callback = null;
    }

    /**
     * Receives ByteFrameData frames. CallbackListRequest stores one and exposes it through
     * getCallback.
     */
    public interface ByteFrameCallback {

        void onByteFrame(ByteFrameData frame);
    }

    public static class CameraPauseEventStub extends Message2 {

        public CameraPauseEventStub(int channel) {
            setMessageId(8503);
        }
    }

    public static class MessageRequest extends Message2 {

        public MessageRequest(int channel) {
            setMessageId(8502);
        }
    }

    /**
     * Passes status, mode and file to Frame274, then replaces whatever id that superclass set with
     * 8466.
     */
    public static class MainFrame extends Frame274 {

        public MainFrame(boolean status, int mode, int file) {
            super(status, mode, file);
            setMessageId(8466);
        }
    }

    /**
     * Passes a fixed first argument of 7 to Frame; PreviewModeRequest passes 6. Each then sets its
     * own id and channel 0.
     */
    public static class AppBroadcastModeRequest extends Frame {

        public AppBroadcastModeRequest(boolean status, int mode, int file) {
            super(7, status, mode, file);
            setMessageId(8471);
            setChannel(0);
        }
    }

    public static class PreviewModeRequest extends Frame {

        public PreviewModeRequest(boolean status, int mode, int file) {
            super(6, status, mode, file);
            setMessageId(8468);
            setChannel(0);
        }
    }

    public static class CameraBroadcastModeRequest extends Frame273 {

        public CameraBroadcastModeRequest(boolean status, int mode, int file) {
            super(status, mode, file);
            setMessageId(8465);
        }
    }

    /**
     * Passes its four arguments straight to Frame, then sets id 8469 and channel 0.
     */
    public static class PagedListRequest extends Frame {

        public PagedListRequest(int type, boolean enabled, int first, int second) {
            super(type, enabled, first, second);
            setMessageId(8469);
            setChannel(0);
        }
    }

    public static class GalleryMode extends Frame272 {

        public GalleryMode(boolean status, int mode, int file) {
            super(status, mode, file);
            setMessageId(8464);
            setChannel(0);
        }
    }

    /**
     * Forwards the type to Message257 and then sets id 8449. ReadyFrame does the same with
     * Message256 and 8448.
     */
    public static class ParamFrame extends Message257 {

        public ParamFrame(int type) {
            super(type);
            setMessageId(8449);
        }

    }

    public static class ReadyFrame extends Message256 {

        public ReadyFrame(int type) {
            super(type);
            setMessageId(8448);
        }
    }

    /**
     * From here on, most setting types come in pairs: a result class and a request class with the
     * same message id. The request adds a second id, and each sets its id after its superclass
     * constructor runs.
     */
    public static class BroadcastResolutionSetResult extends Message803 {

        public BroadcastResolutionSetResult(int out) {
            super(out);
            setMessageId(8995);
        }
    }

    public static class BroadcastResolutionSetRequestB extends Request803 {

        public BroadcastResolutionSetRequestB(int a, int b) {
            super(a, b);
            setMessageId(8995);
            setSecondId(270951);
        }
    }

    public static class BroadcastSettingSetResult extends Message802 {

        public BroadcastSettingSetResult(int a) {
            super(a);
            setMessageId(8994);
        }
    }

    public static class BroadcastSettingSetRequestB extends Request802 {

        public BroadcastSettingSetRequestB(@NonNull String name) {
            super(name);
            setMessageId(8994);
            setSecondId(270949);
        }
    }

    public static class ConnectionTypeSetResult extends Message801 {

        public ConnectionTypeSetResult(int type) {
            super(type);
            setMessageId(8993);
        }
    }

    /**
     * Declares nothing, so its ids and constructor come entirely from Request801. Several other
     * request classes below are empty in the same way.
     */
    public static class ConnectionTypeSetRequestB extends Request801 {

    }

    public static class CameraNameSetResult extends Message800 {

        public CameraNameSetResult(int len) {
            super(len);
            setMessageId(8992);
        }
    }

    public static class CameraNameSetRequestB extends Request800 {

        public CameraNameSetRequestB(String text) {
            super(text);
            setMessageId(8992);
            setSecondId(270629);
        }
    }

    public static class DateTimeResultB extends Message799 {

        public DateTimeResultB(int date) {
            super(date);
            setMessageId(8991);
        }
    }

    public static class DateTimeRequestB extends Request799 {

        public DateTimeRequestB(int type) {
            super(type);
            setMessageId(8991);
            setSecondId(270894);
        }
    }

    public static class EvbSetResultB extends Message798 {

        public EvbSetResultB(int val) {
            super(val);
            setMessageId(8990);
        }
    }

    public static class EvbSetRequestB extends Request798 {


    }

    public static class EffectFilterSetResultB extends Message797 {

        public EffectFilterSetResultB(int effect) {
            super(effect);
            setMessageId(8989);
        }
    }

    public static class EffectFilterSetRequestB extends Request797 {

    }

    public static class FrequencySetResultB extends Message796 {

        public FrequencySetResultB(int freq) {
            super(freq);
            setMessageId(8988);
        }
    }

    public static class FrequencySetRequestB extends Request796 {

        public FrequencySetRequestB(int level) {
            super(level);
            setMessageId(8988);
            setSecondId(270940);
        }
    }

    public static class IsoSetResultB extends Message794 {

        public IsoSetResultB(int level) {
            super(level);
            setMessageId(8986);
        }
    }

    public static class IsoSetRequestB extends Request794 {

    }

    public static class LanguageSetResultB extends Message793 {

        public LanguageSetResultB(int language) {
            super(language);
            setMessageId(8985);
        }
    }

    public static class LanguageSetRequestB extends Request793 {

    }

    public static class LightMeteringSetResultB extends Message795 {

        public LightMeteringSetResultB(int val) {
            super(val);
            setMessageId(8987);
        }
    }

    public static class LightMeteringSetRequestB extends Request795 {

    }

    public static class MainScreenSetResultB extends Message792 {

        public MainScreenSetResultB(int screen) {
            super(screen);
            setMessageId(8984);
        }
    }

    public static class MainScreenSetRequestB extends Request792 {

    }

    public static class PhotoQualitySetResultB extends Message820 {

        public PhotoQualitySetResultB(int quality) {
            super(quality);
            setMessageId(9012);
        }
    }

    public static class PhotoQualitySetRequestB extends Request820 {

        public PhotoQualitySetRequestB(int freq) {
            super(freq);
            setMessageId(9012);
            setSecondId(270877);
        }
    }

    public static class PhotoResolutionSetResultB extends Message819 {

        public PhotoResolutionSetResultB(int freq) {
            super(freq);
            setMessageId(9011);
        }
    }

    public static class PhotoResolutionSetRequestB extends Request819 {

        public PhotoResolutionSetRequestB(int len) {
            super(len);
            setMessageId(9011);
            setSecondId(270979);
        }
    }

    public static class QuickViewSetResultB extends Message818 {

        public QuickViewSetResultB(int time) {
            super(time);
            setMessageId(9010);
        }
    }

    public static class QuickViewSetRequestB extends Request818 {

        public QuickViewSetRequestB(int len) {
            super(len);
            setMessageId(9010);
            setSecondId(270977);
        }
    }

    public static class RawJpegSetResultB extends Message817 {

        public RawJpegSetResultB(int level) {
            super(level);
            setMessageId(9009);
        }
    }

    public static class RawJpegSetRequestB extends Request817 {

        public RawJpegSetRequestB(int id) {
            super(id);
            setMessageId(9009);
            setSecondId(270975);
        }
    }

    public static class SceneSetResultB extends Message816 {

        public SceneSetResultB(int level) {
            super(level);
            setMessageId(9008);
        }
    }

    public static class SceneSetRequestB extends Request816 {

        public SceneSetRequestB(int len) {
            super(len);
            setMessageId(9008);
            setSecondId(270973);
        }
    }

    public static class SelfTimerSetResultB extends Message815 {

        public SelfTimerSetResultB(int time) {
            super(time);
            setMessageId(9007);
        }
    }

    public static class SelfTimerSetRequestB extends Request815 {

    }

    public static class SharpnessSetResultB extends Message814 {
        public SharpnessSetResultB(int mode) {
            super(mode);
            setMessageId(9006);
        }
    }

    public static class SharpnessSetRequestB extends Request814 {
        public SharpnessSetRequestB(int mode) {
            super(mode);
            setMessageId(9006);
            setSecondId(270969);
        }
    }

    public static class ShortcutSetResultB extends Message813 {
        public ShortcutSetResultB(int result) {
            super(result);
            setMessageId(9005);
        }
    }

    public static class ShortcutSetRequestB extends Request813 {

    }

    public static class ShutterSoundSetResultB extends Message812 {
        public ShutterSoundSetResultB(int val) {
            super(val);
            setMessageId(9004);
        }
    }

    public static class ShutterSoundSetRequestB extends Request812 {
        public ShutterSoundSetRequestB(int val) {
            super(val);
            setMessageId(9004);
            setSecondId(270965);
        }
    }

    public static class SoundVolumeSetResultB extends Message811 {
        public SoundVolumeSetResultB(int val) {
            super(val);
            setMessageId(9003);
        }
    }

    public static class SoundVolumeSetRequestB extends Request811 {
        public SoundVolumeSetRequestB(int val) {
            super(val);
            setMessageId(9003);
            setSecondId(270963);

        }
    }

    public static class SystemSetResultB extends Message810 {
        public SystemSetResultB(int value) {
            super(value);
            setMessageId(9002);
        }
    }

    public static class SystemSetRequestB extends Request810 {
        public SystemSetRequestB(int value) {
            super(value);
            setMessageId(9002);
            setSecondId(270961);

        }
    }

    public static class TimelapseSetResultB extends Message809 {
        public TimelapseSetResultB(int pos) {
            super(pos);
            setMessageId(9001);
        }
    }

    public static class TimelapseSetRequestB extends Request809 {
    }

    public static class TimestampSetResultB extends Message808 {
        public TimestampSetResultB(int pos) {
            super(pos);
            setMessageId(9000);
        }
    }

    public static class TimestampSetRequestB extends Request808 {
        public TimestampSetRequestB(int pos) {
            super(pos);
            setMessageId(9000);
            setSecondId(270957);
        }
    }

    public static class TimelapseIntervalSetResultB extends Message807 {
        public TimelapseIntervalSetResultB(int val) {
            super(val);
            setMessageId(8999);
        }
    }

    public static class TimelapseIntervalSetRequestB extends Request807 {
        public TimelapseIntervalSetRequestB(int val) {
            super(val);
            setMessageId(8999);
            setSecondId(270908);
        }
    }

    public static class UpsideDownSetResultB extends Message806 {
        public UpsideDownSetResultB(int val) {
            super(val);
            setMessageId(8998);
        }
    }

    public static class UpsideDownSetRequestB extends Request806 {
        public UpsideDownSetRequestB(int val) {
            super(val);
            setMessageId(8998);
            setSecondId(270900);
        }
    }

    public static class VideoResolutionSetResultB extends Message805 {
        public VideoResolutionSetResultB(int val) {
            super(val);
            setMessageId(8997);
        }
    }

    public static class VideoResolutionSetRequestB extends Request805 {
        public VideoResolutionSetRequestB(int val) {
            super(val);
            setMessageId(8997);
            setSecondId(270955);
        }
    }

    public static class VideoTimelapseSetResultB extends Message804 {
        public VideoTimelapseSetResultB(int val) {
            super(val);
            setMessageId(8996);
        }
    }

    public static class VideoTimelapseSetRequestB extends Request804 {
        public VideoTimelapseSetRequestB(int val) {
            super(val);
            setMessageId(8996);
            setSecondId(270953);
        }
    }

    public static class EffectFilterResultB extends Message790 {
        public EffectFilterResultB(int m) {
            super(m);
            setMessageId(8982);
        }
    }

    public static class EffectFilterRequestB extends Request790 {
        public EffectFilterRequestB(int m) {
            super(m);
            setMessageId(8982);
            setSecondId(270904);
        }
    }

    public static class PasswordSetResultB extends Message788 {
        public PasswordSetResultB(int m) {
            super(m);
            setMessageId(8980);
        }
    }

    public static class PasswordSetRequestB extends Request788 {
        public PasswordSetRequestB(int m) {
            super(m);
            setMessageId(8980);
            setSecondId(270851);
        }
    }

    public static class WhiteBalanceSetResultB extends Message787 {
        public WhiteBalanceSetResultB(int m) {
            super(m);
            setMessageId(8979);
        }
    }

    public static class WhiteBalanceSetRequestB extends Request787 {
        public WhiteBalanceSetRequestB(int m) {
            super(m);
            setMessageId(8979);
            setSecondId(270902);
        }
    }

    public static class WdrSetResultB extends Message786 {
        public WdrSetResultB(int m) {
            super(m);
            setMessageId(8978);
        }
    }

    public static class WdrSetRequestB extends Request786 {
        public WdrSetRequestB(int m) {
            super(m);
            setMessageId(8978);
            setSecondId(270855);
        }
    }

    public static class SsidSetResultB extends Message785 {
        public SsidSetResultB(int m) {
            super(m);
            setMessageId(8977);
        }
    }

    public static class SsidSetRequestB extends Request785 {
        public SsidSetRequestB(int m) {
            super(m);
            setMessageId(8977);
            setSecondId(270853);
        }
    }

    public static class MediaInfoResultB extends Message528 {
        public MediaInfoResultB(int m) {
            super(m);
            setMessageId(8976);
        }
    }


    /**
     * Empty subclass of Request528Text. MediaInfoResultB pairs with it on the result side.
     */
    public static class MediaInfoRequestB extends Request528Text {
    }

    public static class PasswordResultB extends Message770 {
        public PasswordResultB(int m) {
            super(m);
            setMessageId(8962);
        }
    }

    public static class PasswordRequestB extends Request770 {
        public PasswordRequestB(@NonNull String text) {
            super(text);
            setMessageId(8962);
            setSecondId(270885);
        }
    }

    public static class SsidResultB extends Message769 {
        public SsidResultB(int m) {
            super(m);
            setMessageId(8961);
        }
    }

    public static class SsidRequestB extends Request769 {

    }

    /**
     * The public value field is separate from the int passed to Message738 and starts at 0.
     */
    public static class FileInfoFrame extends Message738 {

        public int value;

        public FileInfoFrame(int m) {
            super(m);
            setMessageId(8930);
        }
    }

    public static class FileInfoRequest extends MessageRequest738 {
        public FileInfoRequest() {
            setMessageId(8930);
            setSecondId(270981);
        }
    }

    public static class RecordResult extends Message736Stats {

        public RecordResult(int channel) {
            super(channel);
            setMessageId(8928);
        }
    }

    /**
     * The public text starts null and is filled by direct assignment.
     */
    public static class TextResult extends Message600 {

        public String text;

        public TextResult(int channel) {
            super(channel);
            setMessageId(8792);
        }
    }

    public static class TextResultRequest extends Request600 {

        public TextResultRequest() {
            setMessageId(8792);
            setSecondId(271107);
        }
    }

    public static class ValuePairResult extends Message597 {

        public ValuePairResult(int v0, int v1) {
            super(v0, v1);
            setMessageId(8789);
        }
    }

    public static class ValuePairFrame extends Message596 {

        public ValuePairFrame(int key, int intVal) {
            super(key, intVal);
            setMessageId(8788);
        }
    }

    /**
     * Result side whose id 8786 matches TripleValueRequest, while TripleValueFrame and ValueQuery
     * share 8787.
     */
    public static class TripleValueResult extends Message594Pair {

        public TripleValueResult(int v0, int v1, int v2) {
            super(v0, v1, v2);
            setMessageId(8786);
        }
    }

    public static class ValueQuery extends Request595 {

        public ValueQuery() {
            setMessageId(8787);
            setSecondId(271111);
        }
    }

    public static class TripleValueFrame extends Message594Triple {

        public TripleValueFrame(int v0, int v1, int v2) {
            super(v0, v1, v2);
            setMessageId(8787);
        }
    }

    public static class TripleValueRequest extends Request594 {

        public TripleValueRequest() {
            setMessageId(8786);
            setSecondId(271110);
        }
    }

    public static class SingleValueResult extends Message593 {

        public SingleValueResult(int channel) {
            super(channel);
            setMessageId(8785);
        }
    }

    public static class SingleValueRequest extends Request593 {

        public SingleValueRequest(int value) {
            super(value);
            setMessageId(8785);
            setSecondId(271112);
        }
    }

    public static class ChunkedRequest extends Message601 {

        public ChunkedRequest(int chunkSize, int flags) {
            super(chunkSize, flags);
            setMessageId(8793);
        }
    }

    public static class DualValueResult extends Message592 {

        public DualValueResult(int v0, int v1) {
            super(v0, v1);
            setMessageId(8784);
        }
    }

    public static class DualValueRequest extends Request592 {

        public DualValueRequest() {
            setMessageId(8784);
            setSecondId(271104);
        }
    }

    public static class FlagMessageB extends Message602 {

        public FlagMessageB(int value, boolean flag) {
            super(value, flag);
            setMessageId(8794);
        }
    }

    public static class FlagRequest extends Request602 {

        public FlagRequest() {
            setMessageId(8794);
            setSecondId(271115);
        }
    }

    /**
     * setValue(rate) runs after the superclass constructor, so the value set through setValue ends
     * up as rate even if Message536 set another one.
     */
    public static class ScaleFrame extends Message536 {

        public ScaleFrame(int val, int rate) {
            super(val, rate);
            setMessageId(8728);
            setValue(rate);
        }
    }

    public static class PartFrame extends Message610 {

        public PartFrame(int imageValue, int textValue, int part){
            super(imageValue, textValue, part);
            setMessageId(8802);
        }

    }

    public static class PartRequest extends Request610 {

        public PartRequest() {
            setMessageId(8802);
            setSecondId(270952);
        }
    }

    public static class TextMessageFrame extends Message609 {

        public TextMessageFrame(int imageValue, @NonNull String textValue){
            super(imageValue, textValue);
            setMessageId(8801);
            // Calls setText with the same string after the superclass constructor, so the text is
            // this constructor's argument whatever Message609 did with it.
            setText(textValue);
        }

    }

    public static class ValueMessageFrame extends Message608 {

        public ValueMessageFrame(int imageValue, int textValue){
            super(imageValue, textValue);
            setMessageId(8800);
            // Like TextMessageFrame, it re-applies its second argument through setValue after
            // super.
            setValue(textValue);
        }

    }

    /**
     * Passes the NetworkEntry to RecordRequest and then overrides the message id.
     */
    public static class RecordRequestB extends RecordRequest {

        public RecordRequestB(NetworkEntry record) {
            super(record);
            setMessageId(8254);
        }
    }

    public static class AutoPowerOffSetRequest extends Request4 {

        public AutoPowerOffSetRequest() {
            setMessageId(8249);
            setSecondId(270631);
        }
    }

    public static class ThresholdRequest extends Request3 {

        public ThresholdRequest() {
            setMessageId(8248);
            setSecondId(270630);
        }
    }

    public static class ZoomRequest extends Request7 {
        public ZoomRequest() {
            setMessageId(8251);
            setSecondId(270633);
        }
    }

    public static class ErrorRequest extends Request6 {
        public ErrorRequest() {
            setMessageId(8250);
            setSecondId(270634);
        }
    }

    public static class QueryRequest extends Request11 {
    }

    public static class FileRequest extends Request {

        public FileRequest() {
            setMessageId(8256);
            setSecondId(270639);
        }
    }

    /**
     * Passes fixed arguments 3, 1 and 0 to Request10, then sets its own ids.
     */
    public static class MultiRequest extends Request10 {

        public MultiRequest() {
            super(3, 1, 0);
            setMessageId(8255);
            setSecondId(270638);
        }
    }

    public static class CameraNameRequest extends Request8 {

        public CameraNameRequest() {
            setMessageId(8252);
            setSecondId(270635);
        }
    }

    public static class ListInfoRequest extends Request16 {

        public ListInfoRequest() {
            setMessageId(8208);
            // Writes the inherited second id field directly, while the message id goes through the
            // setter.
            secondId = 270849;
        }
    }

    /**
     * Holds the value the live view last got with event 13137; kept here so that the next live view
     * sends it again when it initializes.
     */
    private static long storedValue = 0L;

    /**
     * Overwrites the one process-wide value; the last write wins, and the value outlasts any frame
     * instance.
     */
    public static void storeValue(long value) {
        storedValue = value;
    }

    /**
     * Returns 0 until storeValue has been called once.
     */
    public static long storedValue() {
        return storedValue;
    }

    /**
     * CONTROL_ETHERNET: the state switches the camera's ethernet port.
     */
    public static class EthernetSwitchRequest extends Request {

        /**
         * The state is stored as given with no range check, and it is final, so a new request is
         * needed for each state.
         */
        public EthernetSwitchRequest(int state) {
            // Sets the flag inherited from Request to true for every Ethernet switch request,
            // before the ids are set.
            super.setFlag(true);
            this.state = state;
            setMessageId(8253);
            setSecondId(270632);
        }

        public int getState() {
            return state;
        }

        private final int state;
    }

    /**
     * Result for enabling, while EthernetDisableResult below carries 8619. Both carry only ids and
     * channel.
     */
    public static class EthernetEnableResult extends Message2 {

        public EthernetEnableResult(int channel) {
            setMessageId(8618);
            setChannel(channel);
        }
    }

    public static class EthernetDisableResult extends Message2 {

        public EthernetDisableResult(int channel) {
            setMessageId(8619);
            setChannel(channel);
        }
    }

    /**
     * Sent after the last file index list of a listing.
     */
    public static class IndexListDone extends Message2 {

        /**
         * Fixes channel 0 and carries no payload, only the message id.
         */
        public IndexListDone() {
            setMessageId(8507);
            setChannel(0);
        }
    }

    /**
     * Live view was resumed for a broadcast that starts.
     */
    public static class StartBroadcastLiveview extends Message2 {

        /**
         * Carries only id 8595 and a channel. StopBroadcastLiveview mirrors it with 8596.
         */
        public StartBroadcastLiveview(int channel) {
            setMessageId(8595);
            setChannel(channel);
        }
    }

    /**
     * Live view was resumed after a broadcast stopped.
     */
    public static class StopBroadcastLiveview extends Message2 {

        public StopBroadcastLiveview(int channel) {
            setMessageId(8596);
            setChannel(channel);
        }
    }

}
