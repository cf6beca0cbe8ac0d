/*
 * An OperationContext that keeps the ConfigProperties given at construction and returns them on
 * request.
 */
package VelteLin;

public class ServiceContext extends OperationContext {
	private ConfigProperties properties;

	public ServiceContext(ConfigProperties properties) {
		this.properties = properties;
	}

	public ConfigProperties getProperties() {
		return properties;
	}
}
