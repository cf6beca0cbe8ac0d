package VelteLin;

/**
 * Supplies the values of a statement's ? parameters.
 */
public interface ParameterSource {
    String[] getParameters();

    String getDefaultValue();
}
