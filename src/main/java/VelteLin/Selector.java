/*
 * Declares selection by root name, alone or with a position, which returns a NodeSelection.
 */
package VelteLin;

interface Selector
{
	public Selector select(String rootName) throws FunctionException;
	
	public abstract NodeSelection select(String rootName, int position)
			throws FunctionException;
}
