/*
 * Defines a ServiceException subclass carrying a numeric code and a message.
 */
package drive;

import VelteLin.ServiceException;

public class ComponentException extends ServiceException {
    public ComponentException(int code, String message) {
        super(code, message);
    }
}
