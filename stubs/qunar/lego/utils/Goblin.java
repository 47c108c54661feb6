// Stand-in for the platform's local data obfuscation: ea/da are a reversible XOR + Base64 pair.
package qunar.lego.utils;

import java.nio.charset.Charset;
import java.util.Base64;

public class Goblin {

    private static final byte[] KEY = "lantalio.goblin".getBytes(Charset.forName("UTF-8"));

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }

    /** Obfuscates: XOR with the key, then Base64 (ASCII bytes). */
    public static byte[] ea(byte[] plain) {
        if (plain == null) {
            return null;
        }
        return Base64.getEncoder().encode(xor(plain));
    }

    /** Reverses ea; null when the input is not ea's output. */
    public static byte[] da(byte[] coded) {
        if (coded == null) {
            return null;
        }
        try {
            return xor(Base64.getDecoder().decode(coded));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
