/*
 * Declares what a certificate and key store provides to this package: certificates, chains and
 * private keys looked up by alias, digest signing, data encryption, public-key decoding, key size,
 * and importing keys or adding certificates.
 */
package VelteLin;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

interface CertificateStore {
   Certificate[] getCertificateChain(String alias);

   EncryptedData encryptData(String algorithm, byte[] data);

   X509Certificate getCertificate();

   int getKeySize();

   boolean hasAlias(String alias);

   String resolveAlias(String alias);

   PrivateKey getPrivateKey(String alias, String password);

   String signDigest(String algorithm, byte[] digest);

   PublicKey decodePublicKey(String algorithm, byte[] encoded);

   void importKey(int keyType, byte[] keyData, String password);

   void addCertificate(X509Certificate certificate);
}
