package GeneralFunction;

public class NalUnitUtils {
    /**
     * H.264 Network Abstraction Layer (NAL) unit header:
     *
     *  forbidden_zero_bit (1) | nal_ref_idc (2) | nal_unit_type (5)
     */

    private static final int NAL_UNIT_TYPE_IDR_SLICE = 0b00101;
    private static final int NAL_UNIT_TYPE_SPS       = 0b00111;
    private static final int NAL_UNIT_TYPE_AUD       = 0b01001;

    private static final int FRAME_TYPE_IDR   = 0;
    private static final int FRAME_TYPE_NON_I = 1;
    private static final int FRAME_TYPE_OTHER = -1;


    /**
     * Expects a 4-byte start code before the header, so the NAL header byte is at index 4; shorter
     * or null input gives FRAME_TYPE_OTHER.
     */
    public static int getFrameType(byte[] nalHeader) {
        // For simplicity, this only consider 1st Nal Units, which should already identify the innate type of the frame.

        if(nalHeader == null || nalHeader.length < 5){
            return FRAME_TYPE_OTHER;
        }

        int frameType = FRAME_TYPE_OTHER;
        byte header = nalHeader[4];
        // The low 5 bits are nal_unit_type; for example 0x65 & 0x1F = 5, an IDR slice.
        int type = header & 0b00011111;
        switch (type) {
            case 1 : case 2 : case 3: case 4:   // Slice
            case 6 : case 8 :                   // SEI or Picture Param
            case 10 : case 11: case 12: {       // Syntax
                frameType = FRAME_TYPE_NON_I;
                break;

            }case NAL_UNIT_TYPE_SPS:
            case NAL_UNIT_TYPE_IDR_SLICE:{
                // Regard SPS/IDR but should apply AUD to locate
                frameType = FRAME_TYPE_IDR;
                break;

            }case NAL_UNIT_TYPE_AUD:{
                // Lazy parse: find the next start code [0x00, 0x00, 0x00, 0x01] and classify the NAL unit that follows it.
                byte[] frame = null;

                int count = 0;
                int pos = 0;
                for(int i = 5; i < nalHeader.length; i++){
                    // Any non-zero byte resets the zero count, so only three zeros followed by
                    // 0x01 are taken as the start code.
                    if( count == 0 && nalHeader[i] == 0x00){
                        count = 1;
                        pos = i;
                    }else if( count < 3 && nalHeader[i] == 0x00 ){
                        count +=1;
                    }else if (count == 3 && nalHeader[i] == 0x01){
                        // Needs pos+5 bytes; a start code found with its 0x01 as the last byte
                        // leaves frame null.
                        if (pos + 5 <= nalHeader.length) {
                            frame = new byte[5];
                            System.arraycopy(nalHeader, pos, frame, 0 , 5);
                        }
                        break;
                    } else{
                        count = 0;
                        pos = 0;
                    }

                }

                // With no start code found, frame stays null and the result is FRAME_TYPE_OTHER.
                frameType = getFrameType(frame);
                break;
            }default:
                // do nothing
        }

        return frameType;
    }

    // API to get IDR Frame Type
    public static boolean isIdrFrame(byte[] nalHeader){
        int frameType = getFrameType(nalHeader);
        return frameType == FRAME_TYPE_IDR;
    }
}
