/*
 * A signing certificate value that compares by its full bytes and hashes by a prefix computed
 * once.
 */
package app.signature;

import java.util.Arrays;

/**
 * A signing certificate the verifier compares: two are equal when their full bytes are. The hash
 * covers only the leading bytes handed to the constructor.
 */
public abstract class SignatureBase {

   public final int hash;

   public SignatureBase(byte[] leadingBytes) {
      // Computed once here. Signatures with equal bytes must be given equal leading bytes, or
      // equal objects would hash differently.
      this.hash = Arrays.hashCode(leadingBytes);
   }

   public abstract byte[] getSignatureBytes();

   @Override
   public int hashCode() {
      return this.hash;
   }

   @Override
   public boolean equals(Object other) {
      // Only another SignatureBase can be equal, and only when both byte arrays match in length
      // and content.
      return other instanceof SignatureBase && Arrays.equals(getSignatureBytes(), ((SignatureBase)other).getSignatureBytes());
   }
}
