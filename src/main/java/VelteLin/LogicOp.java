package VelteLin;

/**
 * Logical operators; a lower ordinal binds tighter.
 */
public enum LogicOp {
    Not, And, Or, OpenParens, CloseParens, Unknown
}
