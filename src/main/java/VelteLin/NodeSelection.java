/*
 * Class with no members.
 */
package VelteLin;

class NodeSelection
{
}
