/*
 * Links an operation name to the module that declares it. getQualifiedName joins them with a dot,
 * so module Mail and operation Move give Mail.Move.
 */
package VelteLin;

public class OperationBinding {
	private String operationName;
	private String moduleName;

	public OperationBinding(String operationName, String moduleName) {
		this.operationName = operationName;
		this.moduleName = moduleName;
	}

	public String getOperationName() {
		return operationName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getQualifiedName() {
		return moduleName + "." + operationName;
	}
}
