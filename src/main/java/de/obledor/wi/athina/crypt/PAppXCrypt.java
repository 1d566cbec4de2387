/*
 * Encrypts and decrypts bytes and UTF-8 strings with AES/CBC/PKCS5Padding under a 256-bit key
 * derived by SHA-256 from a password. The constructor sets up the digest, cipher and key once;
 * encrypt and decrypt re-initialise that one Cipher on every call, so all calls on an instance
 * share it. Encrypted output is a random 16-byte IV followed by the ciphertext, which is the
 * layout decrypt expects. The string methods only add UTF-8 conversion around the byte methods.
 */
package de.obledor.wi.athina.crypt;

import de.obledor.wi.athina.exception.CryptionException;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PAppXCrypt {
    /**
     * Fixed UTF-8, so the string methods produce the same bytes whatever the platform default
     * charset is.
     */
    private static final Charset charset = Charset.forName("UTF-8");

    private final MessageDigest digestHash;
    private final Cipher cipher;
    private final SecretKeySpec keySpec;

    public PAppXCrypt(final String password) throws CryptionException {
        try {
            final String encAlgo = "AES/CBC/PKCS5Padding";
            this.digestHash = MessageDigest.getInstance("SHA-256");
            this.cipher = Cipher.getInstance(encAlgo);
            // The 32-byte digest serves directly as the key, so equal passwords always give equal
            // keys.
            final byte[] key = this.digestHash.digest(password.getBytes(charset));
            this.keySpec = new SecretKeySpec(key, "AES");
        } catch (final NoSuchAlgorithmException | NoSuchPaddingException nsae) {
            throw new CryptionException(nsae);
        }
    }

    public String decryptString(final byte[] data) throws CryptionException{
        return new String(this.decrypt(data),charset);
    }

    public byte[] encrypt(final String str) throws CryptionException {
        return this.encrypt(str.getBytes(charset));
    }

    /**
     * Fills the given array in place; both callers pass a fresh 16-byte array matching the AES
     * block size.
     */
    private void initIV(final byte[] iv) {
        final SecureRandom bRandom = new SecureRandom();
        bRandom.nextBytes(iv);
    }

    public byte[] decrypt(final byte[] data) throws CryptionException {
        try {
            // The leading IV block of the data decrypts to garbage under a random IV and is dropped;
            // the following blocks decrypt correctly because CBC chains on the stored IV.
            final byte[] iv = new byte[16];//128bit IV
            this.initIV(iv);
            this.cipher.init(Cipher.DECRYPT_MODE, this.keySpec, new IvParameterSpec(iv));
            final byte[] dec = this.cipher.doFinal(data);
            // Example: 32 input bytes (IV block plus one block holding 5 plaintext bytes) decrypt
            // to 21 bytes after padding removal; dropping the 16-byte IV block leaves 5.
            final byte[] res = new byte[dec.length - iv.length];
            System.arraycopy(dec, iv.length, res, 0, res.length);
            return res;
        } catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException
                | InvalidAlgorithmParameterException e) {
            throw new CryptionException(e);
        }
    }

    public byte[] encrypt(final byte[] data) throws CryptionException {
        try {
            final byte[] iv = new byte[16];//128bit IV
            this.initIV(iv);
            this.cipher.init(Cipher.ENCRYPT_MODE, this.keySpec, new IvParameterSpec(iv));

            final byte[] enc = this.cipher.doFinal(data);
            // Example: 5 input bytes pad to one 16-byte block, so the result is 16 + 16 = 32 bytes
            // with the IV first.
            final byte[] res = new byte[enc.length + iv.length];
            System.arraycopy(iv, 0, res, 0, iv.length);
            System.arraycopy(enc, 0, res, iv.length, enc.length);
            return res;
        } catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException
                | InvalidAlgorithmParameterException e) {
            throw new CryptionException(e);
        }
    }

}
