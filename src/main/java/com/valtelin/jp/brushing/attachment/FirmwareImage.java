/*
 * Loads a whole firmware image into memory, from a file path or a supplied stream, and prepares it
 * for transfer. The constructor reads every byte, splits the data into 20-byte packets, each
 * numbered by a little-endian index, and computes a one-byte XOR checksum over the raw data.
 * dataLength, packetCount, packets and checksum are all set once at construction.
 */
package com.valtelin.jp.brushing.attachment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

public class FirmwareImage {
    protected byte checksum;
    protected int dataLength;
    protected byte[] data;
    protected int packetCount;
    protected ArrayList packets;
    private int offset = 0;
    protected int cursor = 0;

    // XOR of all bytes
    private byte computeChecksum() {
        // Covers only the unpadded data, so packet indexes and padding never affect it; an empty
        // image gives 0.
        byte result = 0;

        for(int i=0;i<this.data.length;i++) {
            result ^= this.data[i];
        }

        return result;
    }

    private byte[] buildIndexBytes(short value) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.putShort(value).array();
    }

    // each packet: 2-byte little-endian index followed by (packetSize - 2) data bytes
    private ArrayList splitIntoPackets(byte[] input, int packetSize) {
        ArrayList result = new ArrayList();

        int dataSize = input.length;
        int dataSplitCount = dataSize / (packetSize - 2);
        AppLogger.log("Firmware", "dataSplitCount:" + String.valueOf(dataSplitCount));
        int offset = 0;
        int count = 0;

        for(int i=0;i<dataSplitCount;i++) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(packetSize);
            byteBuffer.put(buildIndexBytes((short)i));
            byteBuffer.put(Arrays.copyOfRange(input, offset, offset + (packetSize - 2)));
            result.add(byteBuffer.array());

            offset += packetSize - 2;
            count = i + 1;
        }

        // With packetSize 20 each packet carries 18 data bytes: 40 bytes give two full packets
        // plus a third, index 2, holding the last 4 bytes followed by 14 zero bytes, since
        // allocate zero-fills.
        if (dataSize % (packetSize - 2) != 0) {
            int dataSizeRemain = dataSize % (packetSize - 2);
            ByteBuffer byteBuffer = ByteBuffer.allocate(packetSize);
            byteBuffer.put(buildIndexBytes((short)count));
            byteBuffer.put(Arrays.copyOfRange(input, offset, offset + dataSizeRemain));
            result.add(byteBuffer.array());

            count += 1;
        }

        return result;
    }

    /**
     * A non-null filePath takes precedence, and inputStream is then neither read nor closed; a
     * supplied stream is not closed here either. With both null the image is empty, with no
     * packets and checksum 0.
     */
    public FirmwareImage(String filePath, InputStream inputStream) {
        super();

        InputStream src = inputStream;

        ByteArrayOutputStream dest = new ByteArrayOutputStream() ;

        int size = 1024 ;

        // Reading goes 1024 bytes at a time until read returns -1.
        byte[] buf = new byte[size] ;
        int n ;

        // ファイルからの読み込み
        if (filePath != null) {
            try {
                src = new BufferedInputStream(new FileInputStream(filePath));
            } catch (IOException e) {
                AppLogger.log("FIRMWARE", e.toString());
                src = null;
            }
        }

        // 開けなかったファイルは空のイメージになる
        try {
            while (src != null) {
                n = src.read(buf);

                if (n < 0) {
                    break;
                }

                dest.write(buf, 0, n) ;
            }
        }
        catch (IOException e) {
            // 途中までのデータは送らない（空のイメージとして失敗させる）
            dest.reset();
        }
        finally {
            // 自分で開いたファイルだけ閉じる
            if (src != null && src != inputStream) {
                try {
                    src.close();
                } catch (IOException e) {
                }
            }
        }

        this.data = dest.toByteArray();
        this.dataLength = this.data.length;
        // 20 bytes per packet: a 2-byte index plus 18 data bytes.
        this.packets = splitIntoPackets(this.data, 20);
        this.packetCount = this.packets.size();

        this.checksum = computeChecksum();

    }

}
