/*
 * Routes string encryption requests by algorithm name to one of four nested helpers: AES with a
 * key derived from a seed string and hex output, triple-DES in CBC mode with Base64 output, RSA
 * with keys chosen through QKeyGenerator and Base64 output, or a one-way message digest for any
 * other name. The byte-array overloads reach RSA only. Cipher and key errors are caught inside the
 * helpers and come back as a null result, so callers must check for null. The one piece of shared
 * mutable state is the DES decrypt cipher cache, which is reused while successive decrypt calls
 * pass the same padded key.
 */
package jallarix.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class QSecurityImpl
{
	public static final String AES_ALGORITHM = "AES";
	public static final String DES_ALGORITHM = "DES";
	public static final String RSA_ALGORITHM = "RSA";

	//ALGORITHM: when algorithm is in giving algorithms( AES, RSA or DES ), use corresponding algorithm; 
	//           else use digest method.
	//DATA: the plain text for encrypt and the cipher text( the only exception is digest, which does have a plain text)
	//KEY:  the key generator for AES and RSA, the key for DES. it is ignored if the algorithm is digest method
	public static String encrypt(String algorithm, String key, String data)
	{
		// Names match exactly and case-sensitively, so "aes" or a null name falls through to the
		// digest branch.
		if (AES_ALGORITHM.equals(algorithm) == true)
		{
			return AESUtil.encrypt(key, data);
		}
		else if ((DES_ALGORITHM.equals(algorithm) == true))
		{
			return DESUtil.encrypt(key, data);
		}
		else if (RSA_ALGORITHM.equals(algorithm) == true)
		{
			return RSAUtil.encrypt(key, data);
		}

		// Any other name, e.g. "SHA-256", goes to MessageDigest and returns a hex digest; key is
		// not used, and an unknown name gives null.
		return MessageDigestUtil.encrypt(algorithm, data);
	}

	//ALGORITHM: when algorithm is in giving algorithms( AES, RSA or DES ), use corresponding algorithm; 
	//           else return null. you usually do not need this method in digest method
	//DATA: the plain text for encrypt and the cipher text( the only exception is digest, which does not have a plain text)
	//KEY:  the key generator for AES and RSA, the key for DES. it is ignored if the algorithm is digest method
	public static String decrypt(String algorithm, String key, String data)
	{
		if (AES_ALGORITHM.equals(algorithm) == true)
		{
			return AESUtil.decrypt(key, data);
		}
		else if ((DES_ALGORITHM.equals(algorithm) == true))
		{
			return DESUtil.decrypt(key, data);
		}
		else if (RSA_ALGORITHM.equals(algorithm) == true)
		{
			return RSAUtil.decrypt(key, data);
		}

		// Digest names and unknown names end here, and this call always returns null.
		return MessageDigestUtil.decrypt(algorithm, data);
	}

	// Only RSA is supported for byte arrays; keygen selects the key.
	public static byte[] encrypt(String algorithm, String keygen, byte[] content)
	{
		if (RSA_ALGORITHM.equals(algorithm) == true)
		{
			return RSAUtil.encrypt2(keygen, content);
		}

		// Names other than RSA get null, not an exception.
		return null;
	}

	public static byte[] decrypt(String algorithm, String keygen, byte[] content)
	{
		if (RSA_ALGORITHM.equals(algorithm) == true)
		{
			return RSAUtil.decrypt2(keygen, content);
		}

		return null;
	}

	/**
	 * AES with a 128-bit key derived from the keygen string; ciphertext travels as uppercase hex,
	 * two digits per byte.
	 */
	private static class AESUtil
	{
		public static String encrypt(String keygen, String content)
		{
			try
			{
				// 加密
				byte[] raw = generateKey(keygen.getBytes());
				// keygen, content and the decrypted String all use the platform default charset,
				// so both ends need the same charset.
				byte[] cipherRaw = encryptBytes(raw, content.getBytes());

				return toHex(cipherRaw);
			}
			catch (Throwable t)
			{
				return null;
			}
		}

		public static String decrypt(String keygen, String content)
		{
			try
			{
				// The key is derived again from the same seed, so only the keygen used to encrypt
				// can decrypt; bad hex or a wrong key is caught and gives null.
				byte[] raw = generateKey(keygen.getBytes());
				byte[] planRaw = decryptBytes(raw, toByte(content));

				return new String(planRaw);
			}
			catch (Throwable t)
			{
				return null;
			}
		}

		/**
		 * 根据给定的种子生成128位AES密钥
		 * */
		private static byte[] generateKey(byte[] keyStart)
		{
			try
			{
				KeyGenerator kgen = KeyGenerator.getInstance(AES_ALGORITHM);
				// The generator is seeded before it produces output, and both encrypt and decrypt
				// derive their key this way from keyStart; a failure returns null, which makes
				// SecretKeySpec throw and the caller return null.
				SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
				sr.setSeed(keyStart);
				kgen.init(128, sr);
				SecretKey skey = kgen.generateKey();
				byte[] raw = skey.getEncoded();

				return raw;
			}
			catch (Throwable t)
			{
				return null;
			}
		}
		
		/**
		 * 根据字符串密钥把所有字符串用AES加密
		 * */
		private static byte[] encryptBytes(byte[] keyBytes, byte[] src) throws Exception
		{
			try
			{
				SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, AES_ALGORITHM);
				Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
				byte[] encrypted = cipher.doFinal(src);
				return encrypted;
			}
			catch (Throwable t)
			{
				return null;
			}
		}

		/**
		 * 根据字符串密钥把所有字符串用AES解密
		 * */
		private static byte[] decryptBytes(byte[] keyBytes, byte[] encrypted)
		{
			try
			{
				SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, AES_ALGORITHM);
				Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);
				byte[] decrypted = cipher.doFinal(encrypted);

				return decrypted;
			}
			catch (Throwable t)
			{
				return null;
			}
		}

		public static String toHex(String txt)
		{
			return toHex(txt.getBytes());
		}

		public static String fromHex(String hex)
		{
			return new String(toByte(hex));
		}

		public static byte[] toByte(String hexString)
		{
			// Reads two hex digits per byte and drops an odd trailing character, e.g. "4D61" gives
			// {0x4D, 0x61}; a non-hex digit throws NumberFormatException.
			int len = hexString.length() / 2;
			byte[] result = new byte[len];
			for (int i = 0; i < len; i++)
			{
				int intVal = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).intValue();
				result[i] = (byte) intVal;
			}

			return result;
		}

		public static final String HEX = "0123456789ABCDEF";

		public static String toHex(byte[] buf)
		{
			// A null array, such as a failed encryptBytes result, yields an empty string.
			if (buf == null)
				return "";
			StringBuffer result = new StringBuffer(2 * buf.length);
			for (int i = 0; i < buf.length; i++)
			{
				appendHex(result, buf[i]);
			}
			return result.toString();
		}

		private static void appendHex(StringBuffer sb, byte b)
		{
			// The shift sign-extends the byte, so masking with 0x0f keeps only the nibble:
			// (byte)0xAF gives 'A' then 'F'.
			sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
		}
	}
	
	/**
	 * Triple-DES in CBC mode with PKCS5 padding, a fixed 8-byte IV and a 24-character key built
	 * from the caller's key; the plaintext is UTF-8 and the ciphertext is Base64.
	 */
	private static class DESUtil
	{
		/**
		 * Padded key that cachedCipher was initialised with; both fields are static, so all
		 * callers share them.
		 */
		private static String cachedKeySeed = null;
		private static Cipher cachedCipher = null;
	
		public static String encrypt(String key, String content)
		{
			try
			{
				if (key == null)
				{
					key = "";
				}
				// The appended text is 24 characters, so even a null or empty key reaches the 24
				// that DESedeKeySpec needs; a longer key keeps only its first 24, e.g. "abc"
				// becomes "abc" plus the first 21 appended characters.
				key += "http:media.demos.example";
				key = key.substring(0, 24);
				
				// 加密
				DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
				// key的长度不能够小于24字节
				SecretKey secretKey = keyFactory.generateSecret(dks);
	
				// 加密是用desede/CBC/PKCS5Padding, 解密要用与之对应的算法
				Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
	
				// The IV is 8 bytes, matching the DESede block size, and decrypt must use the same
				// value.
				IvParameterSpec iv = new IvParameterSpec("20060427".getBytes());
				cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
	
				byte[] contentBytes = content.getBytes("utf-8");
				byte[] cipherByte = cipher.doFinal(contentBytes);
	
				return MyBase64.encode(cipherByte);
			}
			catch (Throwable e)
			{
				return null;
			}
		}
		
		public static String decrypt(String key, String content)
		{
			String rv = null;
			try
			{
				if (key == null)
				{
					key = "";
				}
				key += "http:media.demos.example";
				key = key.substring(0, 24);
				
				Cipher cipher = null;
				// Reuses the cipher only when the padded key equals the cached one; doFinal
				// returns the cipher to its initialised state, so it can decrypt again.
				if (cachedKeySeed != null && cachedKeySeed.equals(key))
				{
					cipher = cachedCipher;
				}
				else
				{
					DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
					SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
					// key的长度不能够小于24字节
					SecretKey secretKey = keyFactory.generateSecret(dks);
	
					cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
					
					IvParameterSpec iv = new IvParameterSpec("20060427".getBytes());
					cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
	
					// The cache is filled only after init succeeds, so a failing key leaves the
					// earlier entry in place.
					cachedCipher = cipher;
					cachedKeySeed = key;
				}
	
				// decode skips the spaces that encode inserts; malformed text throws a
				// RuntimeException, which the catch turns into null.
				byte[] cipherByte = MyBase64.decode(content);
				byte[] contentByte = cipher.doFinal(cipherByte);
	
				rv = new String(contentByte, "utf-8");
			}
			catch (Throwable e)
			{
				rv = null;
			}

			return rv;
		}
	}

	/**
	 * Base64 with the standard alphabet and '=' padding; encode puts a space after every 60 output
	 * characters, and decode skips every character at or below a space, so the two round-trip.
	 */
	private static class MyBase64 
	{
	    static private final char[]	alphabet	= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
															.toCharArray();

    	public static String encode(byte[] b)
    	{
    		int sn = 0, so = 0;
    		int endmark = 0;
    		int mux = 0;
    		int remain = 0;
    		// a space is inserted after every 15 groups of 4 characters
    		final int GROUPS_PER_LINE = 15;
			int len = b.length;
			char[] c_buf = new char[1024];
			StringBuffer sb = new StringBuffer(b.length * 3 / 2);

			// endmark is the last index where a full 3-byte group can start; for an empty array it
			// is -3, the loop never runs and the result is "".
			endmark = len - 3;

			int line_count = 0;
			while (sn <= endmark) 
			{
			    // Packs three bytes into 24 bits and emits four 6-bit indices; masking with 0xFF
			    // stops negative bytes from sign-extending.
			    mux = ((b[sn] & 0xFF) << 16) | ((b[sn + 1] & 0xFF) << 8) | (b[sn + 2] & 0xFF);
			    sn += 3;
			    c_buf[so++] = alphabet[(mux >> 18) & 0x3F];
			    c_buf[so++] = alphabet[(mux >> 12) & 0x3F];
			    c_buf[so++] = alphabet[(mux >> 6) & 0x3F];
			    c_buf[so++] = alphabet[mux & 0x3F];

			    line_count++;
			    // c_buf is flushed after 15 groups, so it never holds more than 60 characters plus
			    // one final group.
			    if (line_count >= GROUPS_PER_LINE) 
			    {
			    	sb.append(c_buf, 0, so);
			    	sb.append(" ");
			    	line_count = 0;
			    	so = 0;
			    }
			}

			// One or two leftover bytes are zero-filled: 2 bytes give three characters and one
			// '=', 1 byte gives two characters and "==".
			remain = len - sn;
			if (remain == 2)
			{
			    mux = ((b[sn] & 0xFF) << 16) | ((b[sn + 1] & 0xFF) << 8);
			    c_buf[so++] = alphabet[(mux >> 18) & 0x3F];
			    c_buf[so++] = alphabet[(mux >> 12) & 0x3F];
			    c_buf[so++] = alphabet[(mux >> 6) & 0x3F];
			    c_buf[so++] = '=';
			}
			else if (remain == 1) 
			{
			    mux = (b[sn] & 0xFF) << 16;
			    c_buf[so++] = alphabet[(mux >> 18) & 0x3F];
			    c_buf[so++] = alphabet[(mux >> 12) & 0x3F];
			    c_buf[so++] = '=';
			    c_buf[so++] = '=';
			}

			sb.append(c_buf, 0, so);
			return sb.toString();

    	}

    	private static int decodeChar(char c) 
    	{
    		if ('A' <= c && c <= 'Z') 
    		{
    			return c - 'A';
    		}
    		else if ('a' <= c && c <= 'z') 
    		{
    			return c - 'a' + 26;
    		}
    		else if ('0' <= c && c <= '9') 
    		{
    			return c - '0' + 52;
    		}
    		else if (c == '+')
    		{
    			return 62;
    		}
    		else if (c == '/')
    		{
    			return 63;
    		}
    		else if (c == '=') 
    		{
    			// '=' contributes zero bits, and decodeTo stops writing once it sees one.
    			return 0;
    		}
    		else 
    		{
    			throw new RuntimeException("unexpected code: " + c);
    		}
    	}

    	public static byte[] decode(String s)
    	{
    		ByteArrayOutputStream out = new ByteArrayOutputStream();

    		try 
    		{
    			decodeTo(s, out);
    		}
    		catch (IOException e) 
    		{
    			throw new RuntimeException();
    		}

    		byte[] result = out.toByteArray();
    		try
    		{
    			out.close();
    		}
    		catch (IOException e) 
    		{
    			System.err.println("Error while decoding BASE64: " + e.toString());
    		}
    		
    		return result;
    	}

    	private static void decodeTo(String s, OutputStream out) throws IOException 
    	{
    		int i = 0;
    		int len = s.length();

    		while (true) 
    		{
    			// Skips spaces and control characters, including the separators encode inserts.
    			while (i < len && s.charAt(i) <= ' ')
    			{
    				i++;
    			}

    			if (i == len)
    				break;

    			// Each group needs four characters, and a truncated group throws
    			// StringIndexOutOfBoundsException. Example: "TWE=" gives indices 19, 22, 4 and 0,
    			// so 0x4D and 0x61 are written before the '=' ends decoding.
    			int tri = (decodeChar(s.charAt(i)) << 18) + (decodeChar(s.charAt(i + 1)) << 12)
    					+ (decodeChar(s.charAt(i + 2)) << 6) + (decodeChar(s.charAt(i + 3)));

    			out.write((tri >> 16) & 255);
    			// '=' in the third position means one data byte and in the fourth means two;
    			// either one ends decoding, so nothing after the first padded group is read.
    			if (s.charAt(i + 2) == '=')
    				break;
    			out.write((tri >> 8) & 255);
    			if (s.charAt(i + 3) == '=')
    				break;
    			out.write(tri & 255);

    			i += 4;
    		}
    	}
    }
		
	/**
	 * One-way hashing under any name MessageDigest accepts; there is no inverse, so decrypt always
	 * returns null.
	 */
	private static class MessageDigestUtil 
	{
		public static String encrypt(String algorithm, String data) 
		{		    
	    	MessageDigest digest = null;

	    	try
	    	{
	    		// An unknown name throws; the trace is printed and the result becomes null.
	    		digest = MessageDigest.getInstance(algorithm);
	    	}
	    	catch (Throwable t)
	    	{
	    		t.printStackTrace();
	    		digest = null;
	    	}
		   
			if (digest == null)
			{
				return null;
			}
		    
		    updateDigest(digest, data.getBytes());
		    return digestToHex(digest);
		}
		
		/**
		 * Static synchronized methods lock on the class, but each encrypt call still builds its
		 * own MessageDigest.
		 */
		private static synchronized void updateDigest(MessageDigest digest, byte[] buf)
		{
		    digest.update(buf);
		}
		
		private static synchronized String digestToHex(MessageDigest digest)
		{
		    byte[] bytesResult = digest.digest();		    
		    return bytesToHexWithSeparator(bytesResult, "");
		}
		
		private static String bytesToHexWithSeparator(byte[] bytes, String separator)
		{
		    StringBuilder hexString = new StringBuilder();
		    for (byte aByte: bytes) 
		    {
		        String hexDigit = Integer.toHexString(0xFF & aByte);
		        hexString.append(hexDigit).append(separator);
		    }
		    return hexString.toString();
		}
		
		public static String decrypt(String algorithm, String content)
		{//Does not have any decryption method, just the digest
			return null;
		}
	}
	
	/**
	 * RSA through Cipher.getInstance("RSA"); encryption takes the key from
	 * QKeyGenerator.getPublicKey and decryption from getPrivateKey, both chosen by keygen, and the
	 * String forms wrap the byte forms in Base64.
	 */
	private static class RSAUtil
	{
		public static String encrypt(String keygen, String content)
		{
			byte[] r = encrypt2(keygen, content.getBytes());
			// A null from encrypt2 is passed on rather than encoded.
			return r == null ? null: MyBase64.encode(r);
		}
		
		public static String decrypt(String keygen, String content)
		{		
			byte[] r;
			try
			{
				// Decoding sits inside the try because malformed Base64 throws a RuntimeException,
				// which becomes null.
				r = decrypt2(keygen, MyBase64.decode(content));
			}
			catch (RuntimeException e)
			{
				r = null;
			}
			return r == null ? null: new String(r);
		}
		
		public static byte[] encrypt2(String keygen, byte[] content)
		{
			try
			{
				Cipher cipher = Cipher.getInstance(RSA_ALGORITHM);
				cipher.init(Cipher.ENCRYPT_MODE, QKeyGenerator.getPublicKey(keygen));
				byte[] rv = cipher.doFinal(content);
				// An empty result is treated like a failure, so callers see null for both.
				if (rv == null || rv.length == 0)
				{
					return null;
				}
				
				return rv;
			}
			catch (Throwable t)
			{
			}
			
			return null;
		}
		
		public static byte[] decrypt2(String keygen, byte[] content)
		{
			// Null input returns null before any cipher is built.
			if (content == null)
			{
				return null;
			}
			
			try
			{
				Cipher cipher = Cipher.getInstance(RSA_ALGORITHM);
				cipher.init(Cipher.DECRYPT_MODE, QKeyGenerator.getPrivateKey(keygen));
				byte[] rv = cipher.doFinal(content);
				if (rv == null || rv.length == 0)
				{
					return null;
				}
				
				return rv;
			}
			catch (Throwable t)
			{
			}
			
			return null;
		}
	}
}
