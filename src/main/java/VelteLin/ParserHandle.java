/*
 * Extends XmlHandler with a setter that takes another XmlHandler.
 */
package VelteLin;

interface ParserHandle extends XmlHandler {

    public void setHandler(XmlHandler handler);
}
