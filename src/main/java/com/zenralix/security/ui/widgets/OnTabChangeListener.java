/*
 * Callback base whose index-change hook does nothing unless a subclass overrides it.
 */
package com.zenralix.security.ui.widgets;

public abstract class OnTabChangeListener {
	protected void onIndexChanged(int index) {

	}
}
