/*
 * Defines response messages that reuse the fields and encoding of their parent types in MessageIds
 * and differ only in the message id they carry. Each constructor takes the result code first and
 * reorders its arguments to fit the parent constructor. That order varies: some parents take
 * (second, value), others (value, second) or (value0, value1, second). Every id set here is a
 * distinct literal, so no two response types share an id.
 */
package app.protocol;

/**
 * Each nested response type passes its arguments to its parent constructor, with the result code
 * (second) in the channel, and then overwrites the message id with its multi-connection id.
 */
public class ResponseMessages extends MessageIds {
    public static class Message592Response extends Message592 {
        /**
         * The parent takes (second, value) in the same order as this constructor.
         */
        public Message592Response(int second, int value) {
            super(second, value);
            // setMessageId runs after super, so it replaces whatever id the parent constructor
            // assigned.
            setMessageId(29264);
        }
    }

    public static class Message594PairResponse extends Message594Pair {
        public Message594PairResponse(int second, int value0, int value1) {
            // The parent takes both values before the result code, so second moves to the end.
            super(value0, value1, second);
            setMessageId(29266);
        }
    }

    public static class Message536Response extends Message536 {
        public Message536Response(int second, int value) {
            super(second, value);
            setMessageId(29208);
            // Sets value again after the parent constructor has run, so the value field holds this
            // argument whatever the parent did with it.
            setValue(value);
        }
    }

    public static class Message597Response extends Message597 {
        public Message597Response(int second, int value) {
            // The argument order is swapped for this parent: value first, then second.
            super(value, second);
            setMessageId(29269);
        }
    }

    public static class Message600Response extends Message600 {
        /**
         * The only constructor here without a result code; value goes straight to the parent.
         */
        public Message600Response(int value) {
            super(value);
            setMessageId(29272);
        }
    }

    public static class Message593Response extends Message593 {
        /**
         * Single-argument form: only the result code reaches the parent before the id is replaced.
         */
        public Message593Response(int second) {
            super(second);
            setMessageId(29265);
        }
    }

    public static class Message736StatsResponse extends Message736Stats {
        public Message736StatsResponse(int second) {
            super(second);
            setMessageId(29408);
        }
    }

    public static class Message594TripleResponse extends Message594Triple {
        public Message594TripleResponse(int second, int value0, int value1) {
            // Reorders arguments the same way as Message594PairResponse, but with a different
            // parent and id.
            super(value0, value1, second);
            setMessageId(29267);
        }
    }

    /**
     * 29456 is 0x7310: the multi-connection id of the device name set (Wi-Fi 8976 = 0x2310).
     */
    public static class Message528Response extends Message528 {
        public Message528Response(int second) {
            super(second);
            setMessageId(29456);
        }
    }

    /**
     * This class and the single-argument classes after it share one shape: they pass the result
     * code to the parent, then replace the id.
     */
    public static class Message788Response extends Message788 {
        public Message788Response(int second) {
            super(second);
            setMessageId(29460);
        }
    }

    public static class Message792Response extends Message792 {
        public Message792Response(int second) {
            super(second);
            setMessageId(29464);
        }
    }

    public static class Message790Response extends Message790 {
        public Message790Response(int second) {
            super(second);
            setMessageId(29462);
        }
    }

    public static class Message798Response extends Message798 {
        public Message798Response(int second) {
            super(second);
            setMessageId(29470);
        }
    }

    public static class Message797Response extends Message797 {
        public Message797Response(int second) {
            super(second);
            setMessageId(29469);
        }
    }

    public static class Message785Response extends Message785 {
        public Message785Response(int second) {
            super(second);
            setMessageId(29457);
        }
    }

    public static class Message799Response extends Message799 {
        public Message799Response(int second) {
            super(second);
            setMessageId(29471);
        }
    }

    public static class Message796Response extends Message796 {
        public Message796Response(int second) {
            super(second);
            setMessageId(29468);
        }
    }

    public static class Message793Response extends Message793 {
        public Message793Response(int second) {
            super(second);
            setMessageId(29465);
        }
    }

    public static class Message794Response extends Message794 {
        public Message794Response(int second) {
            super(second);
            setMessageId(29466);
        }
    }

    public static class Message786Response extends Message786 {
        public Message786Response(int second) {
            super(second);
            setMessageId(29458);
        }
    }

    public static class Message795Response extends Message795 {
        public Message795Response(int second) {
            super(second);
            setMessageId(29467);
        }
    }

    public static class Message787Response extends Message787 {
        public Message787Response(int second) {
            super(second);
            setMessageId(29459);
        }
    }

    public static class Message770Response extends Message770 {
        public Message770Response(int second) {
            super(second);
            setMessageId(29442);
        }
    }

    public static class Message769Response extends Message769 {
        public Message769Response(int second) {
            super(second);
            setMessageId(29441);
        }
    }

    /**
     * This is the only response type whose name does not follow the parent class name; its id
     * still follows the same numbering as the others.
     */
    public static class ShortPairResult extends Message596 {
        public ShortPairResult(int second, int value) {
            // The parent takes value before second, as Message597's does.
            super(value, second);
            setMessageId(29268);
        }
    }
}
