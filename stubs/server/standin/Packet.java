/*
 * The stand-ins' own packet framing, written from the app's ZPackHelper: 0x7E, 0x01 0x12,
 * length LE16 (payload + 8), cmd LE16, type, response, IdMax LE16, Count, IdMin, payload, 0x7C,
 * with 0x7E/0x7D/0x7C inside sent as 0x7D 0x5E/0x5D/0x5C; picture data (cmd 0x0B49 = 2889) has
 * two-byte Count and IdMin and goes unescaped. Also the login packets' DES+Base64.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Packet {
    public int cmd, type, response, idMax, idMin, count;
    public byte[] payload = new byte[0];
    public SocketAddress from;

    public Packet(int cmd, int type, int response, int idMax, int idMin, int count, byte[] payload) {
        this.cmd = cmd;
        this.type = type;
        this.response = response;
        this.idMax = idMax;
        this.idMin = idMin;
        this.count = count;
        this.payload = payload;
    }

    public static Packet reply(int cmd, int response, String text) {
        return new Packet(cmd, 0, response, 0, 1, 1, text.getBytes(Charset.forName("UTF-8")));
    }

    /** the payload as the app writes it: GB2312 for binding, the platform's UTF-8 elsewhere */
    public String text(String charset) {
        return new String(payload, Charset.forName(charset));
    }

    public String text() {
        return text("UTF-8");
    }

    public byte[] frame() {
        if (cmd == 0x0B49) { // picture data: two-byte Count and IdMin, payload at 15, not escaped
            byte[] f = new byte[16 + payload.length];
            f[0] = 0x7E;
            f[1] = 0x01;
            f[2] = 0x12;
            le16(f, 3, payload.length + 10);
            le16(f, 5, cmd);
            f[7] = (byte) type;
            f[8] = (byte) response;
            le16(f, 9, idMax);
            le16(f, 11, count);
            le16(f, 13, idMin);
            System.arraycopy(payload, 0, f, 15, payload.length);
            f[f.length - 1] = 0x7C;
            return f;
        }
        byte[] raw = new byte[12 + payload.length];
        raw[0] = 0x01;
        raw[1] = 0x12;
        le16(raw, 2, payload.length + 8);
        le16(raw, 4, cmd);
        raw[6] = (byte) type;
        raw[7] = (byte) response;
        le16(raw, 8, idMax);
        raw[10] = (byte) count;
        raw[11] = (byte) idMin;
        System.arraycopy(payload, 0, raw, 12, payload.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7E);
        for (byte b : raw) {
            if (b == 0x7E || b == 0x7D || b == 0x7C) {
                out.write(0x7D);
                out.write(b - 0x20);
            } else {
                out.write(b);
            }
        }
        out.write(0x7C);
        return out.toByteArray();
    }

    /** null when the bytes are not one whole packet */
    public static Packet parse(byte[] data, int length, SocketAddress from) {
        if (length < 14 || data[0] != 0x7E || data[length - 1] != 0x7C) return null;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int i = 1; i < length - 1; i++) {
            raw.write(data[i] == 0x7D && i + 1 < length - 1 ? data[++i] + 0x20 : data[i]);
        }
        byte[] b = raw.toByteArray();
        if (b.length < 12) return null;
        Packet p = new Packet((b[4] & 0xFF) | (b[5] & 0xFF) << 8, b[6] & 0xFF, b[7] & 0xFF,
                (b[8] & 0xFF) | (b[9] & 0xFF) << 8, b[11] & 0xFF, b[10] & 0xFF, Arrays.copyOfRange(b, 12, b.length));
        p.from = from;
        return p;
    }

    private static void le16(byte[] b, int at, int value) {
        b[at] = (byte) value;
        b[at + 1] = (byte) (value >> 8);
    }

    /** the app's login packet encoding (ZConvertHelper): DES/CBC/PKCS5, zero key and IV, Base64 */
    public static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")));
    }

    public static String decrypt(String text) throws Exception {
        return new String(des(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text)), "UTF-8");
    }

    private static Cipher des(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[8])),
                new IvParameterSpec(new byte[8]));
        return cipher;
    }
}
