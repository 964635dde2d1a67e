package com.melsavia.merger.hex;

import com.melsavia.merger.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads Intel HEX text, one record a line (":" then length, address, type, data and checksum as
 * hex digit pairs), into {@link Record}s.
 */
public class IntelHexParser {
    private final InputStream is;

    /**
     * The stream is read as ASCII and not closed.
     */
    public IntelHexParser(InputStream is) {
        this.is = is;
    }

    /**
     * Reads every line up to the end of the stream, in order; blank lines are skipped.
     *
     * @throws IOException when a record's checksum is wrong; the message names the line number
     */
    public List<Record> parse() throws IOException {
        List<Record> returnVal = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, Constants.US_ASCII));
        int lineNumber = 0;
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            lineNumber++;
            line = line.trim();
            if (!line.isEmpty()) {
                returnVal.add(parseRecord(line, lineNumber));
            }
        }
        return returnVal;
    }

    private static Record parseRecord(String line, int lineNumber) throws IOException {
        // The hex digit pairs after ':' are the record's bytes.
        byte[] bin = new byte[(line.length() - 1) / 2];
        for (int i = 0; i < bin.length; i++) {
            bin[i] = (byte) Integer.parseInt(line.substring(1 + 2 * i, 3 + 2 * i), 16);
        }
        int length = bin[0] & 0xff;
        // All bytes of a record, checksum included, add up to 0 modulo 256.
        int sum = 0;
        for (byte b : bin) {
            sum += b;
        }
        if ((sum & 0xff) != 0) {
            throw new IOException("Firmware line " + lineNumber + " has a wrong checksum: " + line);
        }

        Record returnVal = new Record();
        returnVal.length = length;
        returnVal.address = (bin[1] & 0xff) << 8 | (bin[2] & 0xff);
        returnVal.type = RecordType.fromInt(bin[3] & 0xff);
        returnVal.data = Arrays.copyOfRange(bin, 4, 4 + length);
        returnVal.bin = bin;
        returnVal.ascii = line;
        return returnVal;
    }
}
