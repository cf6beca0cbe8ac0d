/*
 * Empty subclass; all of its behavior comes from FileSystemHelper.
 */
package VelteLin;

class Helper extends FileSystemHelper {
}
