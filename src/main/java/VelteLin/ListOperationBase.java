/*
 * Empty BaseOperation subclass that adds no members of its own.
 */
package VelteLin;

public class ListOperationBase extends BaseOperation
{
}
