// Stand-in for Pinch's com.benson.pinch.Pinch: reads single entries of a zip archive on a web server through HTTP HEAD and Range requests, without downloading the whole archive.
package com.benson.pinch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;

public class Pinch {
    private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;
    private static final int CENTRAL_FILE_HEADER = 0x02014b50;
    private static final int LOCAL_FILE_HEADER = 0x04034b50;
    // The end record is 22 bytes, followed by a comment of at most 65535 bytes.
    private static final int MAX_END_RECORD = 22 + 0xFFFF;

    private final URL url;
    private final String userAgent;

    public Pinch(URL url, String userAgent) {
        this.url = url;
        this.userAgent = userAgent;
    }

    /**
     * The entries of the archive, read from its central directory; null when the archive cannot be
     * read.
     */
    public List<ExtendedZipEntry> parseCentralDirectory() {
        try {
            HttpURLConnection head = open();
            head.setRequestMethod("HEAD");
            long length = head.getContentLengthLong();
            head.disconnect();
            if (length < 22) {
                return null;
            }

            long tailStart = Math.max(0, length - MAX_END_RECORD);
            byte[] tail = fetch(tailStart, length - 1);
            ByteBuffer endRecord = littleEndian(tail);
            int end = -1;
            for (int i = tail.length - 22; i >= 0 && end < 0; i--) {
                if (endRecord.getInt(i) == END_OF_CENTRAL_DIRECTORY) {
                    end = i;
                }
            }
            if (end < 0) {
                return null;
            }
            int count = endRecord.getShort(end + 10) & 0xFFFF;
            long directorySize = endRecord.getInt(end + 12) & 0xFFFFFFFFL;
            long directoryOffset = endRecord.getInt(end + 16) & 0xFFFFFFFFL;

            List<ExtendedZipEntry> entries = new ArrayList<ExtendedZipEntry>();
            if (count == 0) {
                return entries;
            }
            byte[] directory = fetch(directoryOffset, directoryOffset + directorySize - 1);
            ByteBuffer d = littleEndian(directory);
            int p = 0;
            for (int i = 0; i < count; i++) {
                if (d.getInt(p) != CENTRAL_FILE_HEADER) {
                    return null;
                }
                int nameLength = d.getShort(p + 28) & 0xFFFF;
                int extraLength = d.getShort(p + 30) & 0xFFFF;
                int commentLength = d.getShort(p + 32) & 0xFFFF;
                String name = new String(directory, p + 46, nameLength, StandardCharsets.UTF_8);
                ExtendedZipEntry entry = new ExtendedZipEntry(name, d.getInt(p + 42) & 0xFFFFFFFFL);
                entry.setMethod(d.getShort(p + 10) & 0xFFFF);
                entry.setCrc(d.getInt(p + 16) & 0xFFFFFFFFL);
                entry.setCompressedSize(d.getInt(p + 20) & 0xFFFFFFFFL);
                entry.setSize(d.getInt(p + 24) & 0xFFFFFFFFL);
                entries.add(entry);
                p += 46 + nameLength + extraLength + commentLength;
            }
            return entries;
        } catch (IOException e) {
            return null;
        } catch (IllegalArgumentException e) {
            // an entry with a compression method other than stored or deflated
            return null;
        }
    }

    /**
     * Downloads the entry and writes it, uncompressed, to dir/entry name.
     */
    public void downloadFile(ExtendedZipEntry entry, String dir) throws IOException {
        File target = new File(dir, entry.getName());
        if (entry.isDirectory()) {
            target.mkdirs();
            return;
        }
        target.getParentFile().mkdirs();

        // The local header's name and extra fields may differ in length from the central ones.
        ByteBuffer header = littleEndian(fetch(entry.getOffset(), entry.getOffset() + 29));
        if (header.getInt(0) != LOCAL_FILE_HEADER) {
            throw new IOException("No local file header for " + entry.getName());
        }
        long dataStart = entry.getOffset() + 30 + (header.getShort(26) & 0xFFFF) + (header.getShort(28) & 0xFFFF);

        OutputStream out = new FileOutputStream(target);
        try {
            if (entry.getCompressedSize() > 0) {
                HttpURLConnection connection = openRange(dataStart, dataStart + entry.getCompressedSize() - 1);
                InputStream in = connection.getInputStream();
                if (entry.getMethod() == ZipEntry.DEFLATED) {
                    in = new InflaterInputStream(in, new Inflater(true));
                }
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                    connection.disconnect();
                }
            }
        } finally {
            out.close();
        }
    }

    private HttpURLConnection open() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        return connection;
    }

    private HttpURLConnection openRange(long from, long to) throws IOException {
        HttpURLConnection connection = open();
        connection.setRequestProperty("Range", "bytes=" + from + "-" + to);
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_PARTIAL) {
            connection.disconnect();
            throw new IOException("Range request answered " + code);
        }
        return connection;
    }

    private byte[] fetch(long from, long to) throws IOException {
        HttpURLConnection connection = openRange(from, to);
        InputStream in = connection.getInputStream();
        try {
            byte[] data = new byte[(int) (to - from + 1)];
            int offset = 0;
            int read;
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
            if (offset < data.length) {
                throw new IOException("Short range: " + offset + " of " + data.length + " bytes");
            }
            return data;
        } finally {
            in.close();
            connection.disconnect();
        }
    }

    private static ByteBuffer littleEndian(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }
}
