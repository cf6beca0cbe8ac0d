/*
 * Empty abstract base; subclasses inherit no members from it.
 */
package VelteLin;

public abstract class CipherBase {
}
