/*
 * Abstract Function base that declares no members of its own.
 */
package VelteLin;

public abstract class BaseFunction implements Function {
}
