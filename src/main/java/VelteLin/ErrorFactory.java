package VelteLin;

/**
 * A subclass of ErrorBuilder that adds no members.
 */
public class ErrorFactory extends ErrorBuilder {
}
