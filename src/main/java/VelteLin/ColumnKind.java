/*
 * The three kinds a Column can have; Column is its default kind.
 */
package VelteLin;

public enum ColumnKind {
    Column, Formula, Constant
}
