/*
 * A mutable holder for one string key and its value, both null until set.
 */
package cn.melvotia.sdk.model;

/**
 * key-value对
 */
public final class ParamPair {

	private String key;
	
	private String value;

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}
	
}
