/*
 * Action set that offers accept, prompt and reject, in that order.
 */
package com.zenralix.security.bean;

public final class AllActionSet extends ActionSet {
    AllActionSet() {
        super(HipsActions.accept, HipsActions.prompt, HipsActions.reject);
    }
}
