/*
 * Collects an operation's outputs as DataItems. setOutput fills the current item and creates one
 * if needed. pushItem and pushOutput append the item to items and clear it, so the next output
 * starts a new item. startItem replaces any item not yet pushed. Inputs are looked up in a
 * ValueMap, and report keeps only the message text.
 */
package VelteLin;

import java.util.Vector;

public class OperationContext extends ExecutionContext {
	private ValueMap inputs = new ValueMap();
	DataItem item;
	Vector items = new Vector();
	Vector reports = new Vector();

	public ValueMap getInputs() {
		return inputs;
	}

	public String getInput(String name) {
		return inputs.lookup(name, true);
	}

	public void startItem(String prefix) {
		item = new DataItem(prefix);
	}

	public void setOutput(String name, String value) {
		if (item == null)
			item = new DataItem(null);
		item.setValue(name, value);
	}

	public void pushItem(String id, String text) {
		if (item == null)
			item = new DataItem(null);
		item.id = id;
		item.text = text;
		items.addElement(item);
		item = null;
	}

	public void pushOutput() {
		pushItem(null, null);
	}

	public void report(String message, Object detail) {
		reports.addElement(message);
	}
}
