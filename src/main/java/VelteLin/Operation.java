/*
 * Single-method interface for a unit of work run against an OperationContext.
 */
package VelteLin;

public interface Operation {
	void execute(OperationContext context) throws Exception;
}
