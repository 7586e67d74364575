/*
 * Action set that offers only accept and reject, with no prompt.
 */
package com.zenralix.security.bean;

public final class AcceptRejectSet extends ActionSet {
    AcceptRejectSet() {
        super(HipsActions.accept, HipsActions.reject);
    }
}
