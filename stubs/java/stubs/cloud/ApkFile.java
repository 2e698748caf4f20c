/*
 * Part of the cloud stand-in (see CloudServer): makes the APK files it serves for app updates, an
 * archive holding only a compiled AndroidManifest.xml that names the package and version.
 */
package stubs.cloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ApkFile {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final int VERSION_CODE_ID = 0x0101021b;
    private static final int VERSION_NAME_ID = 0x0101021c;
    private static final int TYPE_STRING = 0x03;
    private static final int TYPE_INT_DEC = 0x10;

    private ApkFile() {
    }

    public static byte[] make(String packageName, int versionCode, String versionName) {
        // The attribute names come first in the pool, in the order of the resource map.
        String[] strings = {"versionCode", "versionName", "android", ANDROID, "manifest", "package", packageName, versionName};
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.writeBytes(stringPool(strings));
        body.writeBytes(chunk(0x0180, 8, ints(VERSION_CODE_ID, VERSION_NAME_ID)));
        body.writeBytes(chunk(0x0100, 16, ints(1, -1, 2, 3)));
        ByteBuffer element = little(8 + 20 + 3 * 20);
        element.putInt(1).putInt(-1).putInt(-1).putInt(4).putShort((short) 20).putShort((short) 20)
                .putShort((short) 3).putShort((short) 0).putShort((short) 0).putShort((short) 0);
        attribute(element, -1, 5, 6, TYPE_STRING, 6);
        attribute(element, 3, 0, -1, TYPE_INT_DEC, versionCode);
        attribute(element, 3, 1, 7, TYPE_STRING, 7);
        body.writeBytes(chunk(0x0102, 16, element.array()));
        body.writeBytes(chunk(0x0103, 16, ints(1, -1, -1, 4)));
        body.writeBytes(chunk(0x0101, 16, ints(1, -1, 2, 3)));
        byte[] manifest = chunk(0x0003, 8, body.toByteArray());
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(manifest);
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return apk.toByteArray();
    }

    private static void attribute(ByteBuffer out, int namespace, int name, int raw, int type, int data) {
        out.putInt(namespace).putInt(name).putInt(raw).putShort((short) 8).put((byte) 0).put((byte) type).putInt(data);
    }

    /** A UTF-16 string pool. */
    private static byte[] stringPool(String[] strings) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int[] offsets = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            offsets[i] = data.size();
            byte[] chars = strings[i].getBytes(StandardCharsets.UTF_16LE);
            data.write(strings[i].length());
            data.write(strings[i].length() >> 8);
            data.writeBytes(chars);
            data.write(0);
            data.write(0);
        }
        while (data.size() % 4 != 0) {
            data.write(0);
        }
        int stringsStart = 28 + 4 * strings.length;
        ByteBuffer header = little(20 + 4 * strings.length);
        header.putInt(strings.length).putInt(0).putInt(0).putInt(stringsStart).putInt(0);
        for (int offset : offsets) {
            header.putInt(offset);
        }
        ByteArrayOutputStream pool = new ByteArrayOutputStream();
        pool.writeBytes(header.array());
        pool.writeBytes(data.toByteArray());
        return chunk(0x0001, 28, pool.toByteArray());
    }

    /** A chunk: type, header size, whole size, then the rest of its header and its body. */
    private static byte[] chunk(int type, int headerSize, byte[] rest) {
        ByteBuffer chunk = little(8 + rest.length);
        chunk.putShort((short) type).putShort((short) headerSize).putInt(8 + rest.length).put(rest);
        return chunk.array();
    }

    private static byte[] ints(int... values) {
        ByteBuffer buffer = little(4 * values.length);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    private static ByteBuffer little(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }
}
