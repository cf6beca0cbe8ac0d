/*
 * Properties subclass with no members of its own, passed to OperationsHost by callers.
 */
package VelteLin;

import java.util.Properties;

public class ConfigProperties extends Properties {
}
