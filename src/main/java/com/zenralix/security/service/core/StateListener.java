package com.zenralix.security.service.core;

/**
 * Told by CoreService when the state of the loader changes: number 0 is the loader itself, value is
 * its state (0 no root, 1 loading, 2 ready; other values are failures).
 */
public interface StateListener {
	public void onStateChanged(int number, int value);
}
