/*
 * Declares a class with no members beyond its default constructor.
 */
package VelteLin;

class Target {
}
