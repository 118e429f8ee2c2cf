package keyserver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import seq.AppRuntime;

/**
 * The key bytes of SecretCodec's ciphers: 24 bytes drawn from a digest of the program's name and the key's index.
 */
class KeyProvider
{
	private KeyProvider()
	{
	}

	static byte[] getKeyBytes(int i) throws NoSuchAlgorithmException
	{
		byte[] digest = MessageDigest.getInstance("SHA-256").digest((AppRuntime.getAppName() + i).getBytes());
		byte[] key = new byte[24];
		System.arraycopy(digest, 0, key, 0, key.length);
		return key;
	}
}
