/*
 * Holds a name, a value and a target; both strings start empty rather than null.
 */
package VelteLin;

class NamedRef {

    String name = "";

    String value = "";

    Target target = null;
}
