// Stand-in for Tink's Parameters: the description of a key (type and options), not key material.
package keys;

public abstract class CryptoKey {
}
