/*
 * Declares no methods and only types the item marker held in dialog params.
 */
package com.zenralix.security.ui.widgets;

public interface AlertItemMarker {
}
