/*
 * Turns a name into quoted SQL; DEFAULT uses SqlDialect's bracket quoting.
 */
package VelteLin;

public interface Quoter {
    Quoter DEFAULT = SqlDialect.DEFAULT;

    String quote(String name);
}
