/*
 * Stand-in for the native video engine's Java API (jallarix.utils.QKeyGenerator): turns a key
 * string into an RSA key pair. The pair is generated from a random source seeded with the string
 * and kept for the life of the process, so the public and private key of one string match.
 */
package jallarix.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class QKeyGenerator {
    private static final Map<String, KeyPair> PAIRS = new HashMap<>();

    private QKeyGenerator() {
    }

    public static PublicKey getPublicKey(String keygen) throws GeneralSecurityException {
        return pairFor(keygen).getPublic();
    }

    public static PrivateKey getPrivateKey(String keygen) throws GeneralSecurityException {
        return pairFor(keygen).getPrivate();
    }

    private static synchronized KeyPair pairFor(String keygen) throws GeneralSecurityException {
        String key = keygen == null ? "" : keygen;
        KeyPair pair = PAIRS.get(key);
        if (pair == null) {
            SecureRandom random;
            try {
                random = SecureRandom.getInstance("SHA1PRNG");
                random.setSeed(key.getBytes(StandardCharsets.UTF_8));
            } catch (GeneralSecurityException e) {
                random = new SecureRandom();
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            pair = generator.generateKeyPair();
            PAIRS.put(key, pair);
        }
        return pair;
    }
}
