/*
 * Keeps a package's full signature bytes for getSignatureBytes and passes only the first 25 bytes
 * to the base class, zero-padded if shorter.
 */
package app.signature;

import java.util.Arrays;

public final class PackageSignature extends SignatureBase {

   public final byte[] signatureBytes;


   public PackageSignature(byte[] signatureBytes) {
      super(Arrays.copyOfRange(signatureBytes, 0, 25));
      this.signatureBytes = signatureBytes;
   }

   @Override
   public final byte[] getSignatureBytes() {
      return this.signatureBytes;
   }
}
