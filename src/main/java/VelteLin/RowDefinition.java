/*
 * A SheetFunctionBase subtype that adds no members of its own.
 */
package VelteLin;

public class RowDefinition extends SheetFunctionBase {
}
