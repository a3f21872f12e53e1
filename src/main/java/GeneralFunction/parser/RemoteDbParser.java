/*
 * Decodes a little-endian binary database file into a ScanInfo header plus one FileEntry per
 * listed file, then turns those entries into MediaFileItem objects. parse drives the work: open
 * sets up the stream and drops any cached chunk, readBuffered serves each field from a 1 MiB chunk
 * that it refills from the file, readShort, readNumber and readLong turn the copied bytes into
 * numbers, and close ends the stream. inputStream and buffer are shared by these steps, so two
 * parses must not overlap on one object. toMediaItems reads no file and works only on an already
 * filled ScanInfo.
 */
package GeneralFunction.parser;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;

public class RemoteDbParser {

    /**
     * Opened by open and closed by close at the end of parse; every chunk refill in readBuffered
     * reads from it.
     */
    private FileInputStream inputStream ;
    private int fileSize=0 ;
    /**
     * Holds the current chunk of up to 1048576 bytes from the file; null until the first read. It
     * is reset on each open, so every parse starts from the beginning of its own file.
     */
    private ByteBuffer buffer = null ;


    /**
     * In this class level 3 marks progress messages, level 4 per-entry detail and level 1 a byte
     * width the number readers do not handle.
     */
    private static void log( String message , int level )
    {
        GeneralFunction.Logger.log( "RemoteDB_Parser", message, level ) ;
    }

    /**
     * Fields are read strictly in file order, and every read must consume the exact byte count of
     * the format, even for fields that are discarded, or every later field shifts. A fileType of
     * 2048 or more selects the wider layout; anything lower selects the older one. Returns the
     * fileType.
     */
    public short parse( ScanInfo scanInfo, String databasePath )
    {
        scanInfo.reset();
        // Scratch array shared by every field read; each read writes from index 0, so a value must
        // be decoded before the next read. The largest field is 32 bytes. Inside this method it
        // hides the buffer field of the same name.
        byte[] buffer = new byte[256] ;

        open( databasePath ) ;

        readBuffered( buffer, 0,2 );
        // Read first because it selects the layout of everything after it; bytes 0x00, 0x08 give
        // 0x0800 = 2048, the first value of the wider layout. A stored value of 0x8000 or more
        // comes back negative from readShort and therefore takes the older layout.
        scanInfo.fileType = readShort(  buffer );

        readBuffered( buffer, 0,16 );
        // Fixed 16-byte text field; trim removes padding, including trailing zero bytes, since it
        // strips every character up to the space.
        scanInfo.filePath = new String( buffer , 0,16);
        scanInfo.filePath = scanInfo.filePath.trim();

        // Header sizes: the wider layout takes 2+16+2+4+4+2+18 = 48 bytes, the older one
        // 2+16+2+2+2+16 = 40 bytes.
        if( scanInfo.fileType >= 2048 ) {
            // These 2 bytes are read only to keep later offsets aligned; their value is
            // overwritten by the next read.
            readBuffered(buffer, 0, 2);
            readBuffered(buffer, 0,4);
            scanInfo.width = readNumber( buffer, 4 );

            readBuffered(buffer, 0,4);
            scanInfo.height = readNumber(buffer,4);
        }else{
            readBuffered(buffer, 0,2);
            scanInfo.width = readNumber(buffer,2);

            readBuffered(buffer, 0,2);
            scanInfo.height = readNumber(buffer,2);
        }

        readBuffered(buffer, 0,2);
        scanInfo.orientation =readShort( buffer );

        if( scanInfo.fileType >= 2048 )
        {
            readBuffered( buffer, 0, 18 );
            scanInfo.make = new String( buffer, 0, 18 );
        }
        else
        {
            readBuffered( buffer, 0, 16 );
            scanInfo.make = new String( buffer, 0, 16 );
        }

        log( "bodySize : " + scanInfo.orientation, 3 ) ;
        log( "version " + scanInfo.fileType + " model " + scanInfo.filePath + " totalFile " + scanInfo.width + " numOfGroup " + scanInfo.height, 3 ) ;

        // Running state for the older layout, which numbers each file within its group itself
        // instead of using the stored value.
        int lastGroupIndex = -1 ;
        int lastIndexInGroup = 1 ;
        // scanInfo.width serves as the entry count, and each entry is 72 bytes in both layouts; a
        // count of 0, or a negative one, reads no entries and goes straight to the trailer.
        for( int i=0 ; i<scanInfo.width ; i++ )
        {
            FileEntry file = new FileEntry() ;
            // Wider entry: 4+2+2+32+2+1+1+4+4+2+2+8+2+1+1+1+3 = 72 bytes.
            if( scanInfo.fileType >= 2048 )
            {
                readBuffered( buffer, 0,4 );
                file.groupIndex = readNumber( buffer, 4 ) ;

                readBuffered( buffer, 0,2 );
                file.fileNumberInGroup = readShort( buffer );

                readBuffered( buffer, 0,2 );
                file.fileIndexInGroup = readShort( buffer );

                readBuffered( buffer, 0,32 );
                file.fullPath = new String( buffer, 0,32 );
                file.fullPath = file.fullPath.trim() ;

                readBuffered( buffer, 0,2 );
                file.year = readShort( buffer ) ;

                readBuffered( buffer, 0,1 );
                // Month and day are single raw bytes here, unlike the text digits of the older
                // layout.
                file.month = buffer[0] ;

                readBuffered( buffer, 0,1 );
                file.day = buffer[0] ;

                //Time stamp
                readBuffered( buffer, 0,4 );
                // Raw 4-byte value kept as timeMillis; toMediaItems adds it to midnight of the
                // entry's date.
                file.timeMillis = readNumber( buffer, 4 ) ;

                readBuffered( buffer, 0,4 );
                file.preRecordingTimeMs = readNumber( buffer, 4 ) ;

                readBuffered( buffer, 0,2 );
                file.width = readNumber( buffer, 2 ) ;

                readBuffered( buffer, 0,2 );
                file.height = readNumber( buffer, 2 ) ;

                readBuffered( buffer, 0,8 );
                // Full 8-byte size, whereas the older layout stores only 4 bytes.
                file.fileSize = readLong( buffer, 8 );

                readBuffered(buffer, 0, 2);
                file.videoDuration = readNumber(buffer, 2);

                readBuffered(buffer, 0, 1);
                file.fileType = buffer[ 0 ] ;

                readBuffered(buffer, 0, 1);
                file.orientation = buffer[ 0 ] ;

                //0x01: bIsFileProtected , 0x02: bIs360File, 0x04: bHave360Stitch, 0x08: bHaveSISed
                readBuffered( buffer, 0,1 );
                // For example 0x05 sets isProtected and has360Stitch and clears the other two
                // flags; bits above bit 3 are ignored.
                file.isProtected               = ( buffer[0] & 1 )  != 0 ;
                file.is360File                 = ( buffer[0] & 2 )  != 0 ;
                file.has360Stitch              = ( buffer[0] & 4 )  != 0 ;
                file.hasSis                    = ( buffer[0] & 8 )  != 0 ;

                // Three padding bytes bring the entry to 72 bytes.
                readBuffered( buffer, 0 ,3 );//skipped
            }
            else
            {
                //文件更换组，该组内索引清零
                readBuffered(buffer, 0, 2);
                // Older entry: 2+2+2+1+32+9+4+1+10+1+2+2+2+2 = 72 bytes, with groupIndex only 2
                // bytes wide and read unsigned.
                file.groupIndex = readNumber(buffer, 2);

                readBuffered(buffer, 0, 2);
                file.fileNumberInGroup = readShort(buffer);

                // Numbers consecutive entries of one group 1, 2, 3 and restarts at 1 when
                // groupIndex changes; groups 5,5,7 give 1,2,1, and 5,7,5 give 1,1,1 because only
                // the previous entry is compared.
                if( file.groupIndex == lastGroupIndex ){
                    {
                        lastIndexInGroup++;
                    }
                }else{
                    lastGroupIndex = file.groupIndex ;
                    lastIndexInGroup = 1 ;
                }

                // The stored 2-byte in-group index is read and discarded; the counter above stands
                // in for it.
                readBuffered(buffer, 0, 2);
                file.fileIndexInGroup = (short) lastIndexInGroup  ;

                readBuffered(buffer, 0, 1);
                file.fileType = buffer[ 0 ] ;

                readBuffered( buffer, 0,32 );
                file.fullPath = new String( buffer, 0,32 );
                file.fullPath = file.fullPath.trim() ;

                //EventDate
                readBuffered( buffer, 0,9 );
                // Nine text bytes: characters 0 to 3 are the year, 4 to 5 the month and 6 to 7 the
                // day, and the ninth is ignored. Text that is not digits makes the parse calls
                // throw NumberFormatException out of parse.
                String  dateStr = new String( buffer,0,9);
                file.year = Short.parseShort( dateStr.substring( 0,4 ) );
                file.month = Byte.parseByte( dateStr.substring( 4,6 ) );
                file.day = Byte.parseByte( dateStr.substring(6,8) );

                readBuffered(buffer, 0, 4);
                // Only 4 size bytes here, read unsigned into a long, so sizes reach at most
                // 4294967295.
                file.fileSize = readLong(buffer,4);

                readBuffered(buffer, 0, 1);
                file.orientation = buffer[ 0 ] ;

                //EventTime
                readBuffered( buffer, 0,10 );
                // The first nine characters give hours, minutes, seconds and milliseconds, and the
                // tenth is ignored; "123456789" gives 12*3600000 + 34*60000 + 56*1000 + 789 =
                // 45296789 ms.
                String timeStr = new String( buffer, 0,10 );
                file.timeMillis = Integer.parseInt( timeStr.substring( 0,2) )*60*60*1000;
                file.timeMillis += Integer.parseInt( timeStr.substring( 2,4) )*60*1000;
                file.timeMillis += Integer.parseInt( timeStr.substring( 4,6) )*1000;
                file.timeMillis += Integer.parseInt( timeStr.substring( 6,9) );

                // Type 0x600 stores a plain protection byte where any nonzero value counts; other
                // older types use bit flags, and neither branch sets hasSis.
                if( scanInfo.fileType == 0x600 )
                {
                    readBuffered( buffer, 0,1 );
                    file.isProtected = buffer[0] != 0x00 ;
                }
                else
                {
                    readBuffered( buffer,0,1 ); //0x01: bIsFileProtected , 0x02: bIs360File
                    log( "360 byte:" + buffer[ 0 ], 4 ) ;
                    file.isProtected   =  ( buffer[0] & 1 )  !=  0  ;
                    file.is360File     =  ( buffer[0] & 2 )  !=  0  ;
                    file.has360Stitch  =  ( buffer[0] & 4 )  !=  0  ;
                }

                readBuffered( buffer, 0,2 );
                file.videoDuration = readNumber( buffer, 2 );

                //Resolution.W
                readBuffered( buffer, 0,2 );
                file.width = readNumber( buffer, 2 ) ;

                //Resolution.H
                readBuffered( buffer, 0,2 );
                file.height = readNumber( buffer, 2 ) ;

                // Two padding bytes close the 72-byte entry.
                readBuffered( buffer, 0,2 );//skipped
            }

            // Entries are appended in file order, so their order in items matches the file.
            scanInfo.items.add( file ) ;

            log( "groupIndex " + file.groupIndex + " fileNumberInGroup " + file.fileNumberInGroup + " fileIndexInGroup " + file.fileIndexInGroup, 4 );
            log( "fileType " + file.fileType + " fileFullPath " + file.fullPath + " fileDate " + file.year + " " + file.month + " " + file.day + " "+ file.timeMillis, 4 );
            log( "nFileSize " + file.fileSize +" orientation " + file.orientation +" lPreRecordingTimeInMiniSec " + file.preRecordingTimeMs, 4 );
            log( "bIsFileProtected " + file.isProtected +" bIs360File " + file.is360File +" bHave360Stitch " + file.has360Stitch +" bHaveSISed"+ file.hasSis, 4 );
        }

        // Trailer: 8 bytes in the wider layout; in the older one 4 bytes read as a signed int
        // before widening to long.
        if( scanInfo.fileType >= 2048 )
        {
            readBuffered( buffer, 0,8 );
            scanInfo.duration = readLong( buffer,8 );
        }
        else
        {
            readBuffered( buffer, 0, 4 );
            scanInfo.duration = readNumber( buffer, 4 );
        }

        close();

        log( "Database parse done", 3 );
        return scanInfo.fileType ;
    }

    /**
     * Builds one MediaFileItem per entry that is not a 360 file, so the result can be shorter than
     * scanInfo.items, and it is empty when there are no entries or all of them are 360 files.
     */
    public ArrayList<MediaFileItem> toMediaItems( ScanInfo scanInfo  ) {
        ArrayList<MediaFileItem> results = new ArrayList<>() ;
        for (int i=0 ; i<scanInfo.items.size() ; i++ ) {
            FileEntry fileEntry = scanInfo.items.get( i ) ;
            // Backslash separators become forward slashes, so A\B becomes A/B.
            String correctPath = fileEntry.fullPath.replace( "\\", "/" );
            // A fresh Calendar in the default time zone for each entry, so captureTime is local
            // midnight of the stored date plus timeMillis.
            Calendar calendar = Calendar.getInstance();
            // Calendar months are 0-based, hence the minus 1. Seconds and milliseconds are set
            // to 0, so captureTime is midnight plus timeMillis.
            calendar.set( fileEntry.year, fileEntry.month - 1, fileEntry.day, 0,0,0 );
            calendar.set( Calendar.MILLISECOND, 0 );
            long captureTime = calendar.getTimeInMillis() + fileEntry.timeMillis;
            boolean is360 = fileEntry.is360File ;
            // The four flags become decimal digits in the order protected, 360, stitch, hasSis,
            // and the string is parsed as a decimal int: protected with hasSis gives "1001", i.e.
            // 1001. Since 360 entries are dropped, the second digit is 0 in every item returned.
            int combineValue = Integer.valueOf( "" + (fileEntry.isProtected ? 1 : 0) + (fileEntry.is360File ? 1 : 0) + (fileEntry.has360Stitch ? 1 : 0) + (fileEntry.hasSis ? 1 : 0) );
            if( !is360 )
            {
                // The constant 0 and the current clock time go in alongside the entry's fields;
                // note that height is passed before width.
                results.add(new MediaFileItem( (long) 0, combineValue, captureTime, System.currentTimeMillis(),  fileEntry.videoDuration, fileEntry.height, fileEntry.width, (short) fileEntry.orientation, correctPath, fileEntry.fileSize, fileEntry.fileType, fileEntry.groupIndex, fileEntry.fileIndexInGroup ));
                log( "szFullPath " + correctPath
                        + " nFileSize " + fileEntry.fileSize
                        + " fileType " + fileEntry.fileType
                        + " orientation " + fileEntry.orientation
                        + " width " + fileEntry.width
                        + " height " + fileEntry.height
                        + " VideoDurationTime " + fileEntry.videoDuration
                        + " lCaptureTime " + captureTime
                        + " groupIndex " + fileEntry.groupIndex
                        + " fileIndex " + fileEntry.fileIndexInGroup
                        , 3 );
            }
        }
        return results ;
    }




    //-------------------------- File reading utils
    private void open( String filePath ){
        // Clearing the cached chunk makes the first readBuffered fill from this file rather than
        // serve bytes left over from an earlier one.
        buffer = null ;
        try {
            // A missing or unreadable file surfaces as IllegalStateException, with the IOException
            // as its cause.
            inputStream = new FileInputStream( filePath );
            fileSize = inputStream.available();
            log( "fileSize " + fileSize, 3 );
        }catch (IOException e){
            e.printStackTrace();
            throw new IllegalStateException( "Cannot open database " + filePath, e );
        }
    }
    private void close(){
        try {
            // Errors on close are printed and swallowed, so parse still returns its result.
            inputStream.close();
        }catch (IOException e){
            e.printStackTrace();
        }
    }


    /**
     * Copies length bytes into input starting at index shift, refilling the 1 MiB chunk when
     * needed, and handles one chunk boundary per call: with 10 bytes left and length 32, it copies
     * 10 into input[shift] onward, reads the next chunk and copies the other 22. Returns the byte
     * count of a refill made in this call, or 0 when none happened.
     */
    private int readBuffered( byte[] input, int shift, int length ){
        int readedLength =0 ;
        // First read after open loads the first chunk lazily.
        if( buffer == null )
        {
            byte[] databaseBuff = new byte[ 1048576 ] ;
            int readCount = 0;
            try {
                readCount = inputStream.read(databaseBuff, 0, 1048576);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The wrap limit is the count actually read, so a short final chunk exposes only real
            // file bytes.
            buffer = ByteBuffer.wrap(databaseBuff, 0, readCount );
            readedLength = readCount ;
        }

        // The field straddles the end of the chunk: take what is left, then refill.
        if( length > buffer.remaining() )
        {
            int remaining = buffer.remaining() ;
            if( remaining > 0 ) {
                buffer.get( input, shift, remaining );
                shift += remaining;
                length -= remaining ;
            }

            try {
                byte[] databaseBuff = new byte[ 1048576 ] ;
                int readCount = inputStream.read( databaseBuff, 0, 1048576 ) ;
                readedLength = readCount ;
                buffer = ByteBuffer.wrap( databaseBuff, 0, readCount );
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Copying advances the chunk's position, so the next call continues exactly where this one
        // stopped.
        buffer.get( input, shift, length );

        return readedLength ;
    }


    // little-endian 16-bit value
    private short readShort( byte[] data )
    {
        // Low byte first: bytes 0x34, 0x12 give 0x1234 = 4660. The compound assignment narrows to
        // short, so 0xFF, 0xFF give -1, and values of 0x8000 or more come out negative.
        short result = 0 ;
        result |= data[0] & 0xFF ;
        result |= ( data[1] & 0xFF ) << 8 ;
        return result ;
    }


    // return a Number, 2 or 4
    private int readNumber( byte[] data, int byteNum )
    {
        // Unsigned for 2 bytes (0 to 65535); signed for 4, so a top byte of 0x80 or more gives a
        // negative int. Any other width is logged and yields 0.
        int result = 0 ;
        switch ( byteNum )
        {
            case 2 :
            {
                result |= data[0] & 0xFF ;
                result |= ( data[1] & 0xFF ) << 8 ;
            }
            break ;

            case 4 :
            {
                result |= data[0] & 0xFF ;
                result |= ( data[1] & 0xFF ) << 8 ;
                result |= ( data[2] & 0xFF ) << 16 ;
                result |= ( data[3] & 0xFF ) << 24 ;
            }
            break ;

            default:
            {
                log( "ByteArrayToShort not handle", 1 ) ;
            }
        }

        return result  ;
    }



    // return a Number, 4 or 8
    private long readLong( byte[] data, int byteNum )
    {
        // Masking with 0xFFL keeps each byte unsigned before it is shifted, so 4 bytes give 0 to
        // 4294967295 with no sign extension, while 8 bytes fill the whole long. Other widths are
        // logged and yield 0.
        long result = 0 ;

        switch ( byteNum )
        {
            case 4 :
            {
                result |= data[0] & 0xFFL  ;
                result |= ( data[1] & 0xFFL ) << 8 ;
                result |= ( data[2] & 0xFFL ) << 16 ;
                result |= ( data[3] & 0xFFL ) << 24 ;
            }
            break ;

            case 8 :
            {
                result |= data[0] & 0xFFL ;
                result |= ( data[1] & 0xFFL ) << 8 ;
                result |= ( data[2] & 0xFFL ) << 16 ;
                result |= ( data[3] & 0xFFL ) << 24 ;
                result |= ( data[4] & 0xFFL ) << 32 ;
                result |= ( data[5] & 0x0000FFL ) << 40 ;
                result |= ( data[6] & 0x0000FFL ) << 48;
                result |= ( data[7] & 0x0000FFL ) << 56 ;
            }
            break ;

            default:
            {
                log( "ByteArrayToLong not handle", 1 ) ;
            }
        }
        return result  ;
    }


}
