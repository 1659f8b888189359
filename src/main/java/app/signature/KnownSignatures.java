/*
 * A zero-length array of accepted signing certificates, shared by every reader.
 */
package app.signature;

/**
 * The signers TaggedDelegate.isTrustedPackage accepts. This app ships no certificate, so it trusts none.
 */
public final class KnownSignatures {

   public static final SignatureBase[] signatures = new SignatureBase[0];
}
