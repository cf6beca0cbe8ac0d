/*
 * Interface that adds nothing to Operation.
 */
package VelteLin;

public interface OperationHandler extends Operation {
}
