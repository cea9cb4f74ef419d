package com.norvinor.social;

/**
 * An item that carries a label.
 */
public abstract class LabeledItem {
	/**
	 * Protected, so subclasses may change the label directly.
	 */
	protected String label;

	public LabeledItem(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
