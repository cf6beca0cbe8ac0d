package VelteLin;

/**
 * A statement that names a variable.
 */
public abstract class VariableStatement extends BaseStatement {
    protected String variable;

    public String getVariable() {
        return variable;
    }

    public void setVariable(String name) {
        variable = name;
    }
}
