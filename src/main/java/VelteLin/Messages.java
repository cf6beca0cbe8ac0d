/*
 * Exposes the inherited createException as a package-level static helper that builds an exception
 * from a source, a pattern and arguments.
 */
package VelteLin;

class Messages extends ErrorMessages {
    static Exception exception(String source, String pattern, Object[] args) {
        return createException(source, pattern, args);
    }
}
