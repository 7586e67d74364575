/*
 * Creates the three shared actions, with values reject 0, prompt 1 and accept 2, then builds the
 * two action sets from them.
 */
package com.zenralix.security.bean;

import com.zenralix.security.shuame.R;

public final class HipsActions {
    public static AcceptRejectSet acceptRejectPolicy;
    public static AllActionSet allPolicy;
    static HipsAction accept;
    static HipsAction prompt;
    static HipsAction reject;

    static {
        accept = new HipsAction(2, R.drawable.accept, R.string.HIPS_Action_Accept, R.string.HIPS_Action_Accept_Colored);
        prompt = new HipsAction(1, R.drawable.prompt, R.string.HIPS_Action_Prompt, R.string.HIPS_Action_Prompt_Colored);
        reject = new HipsAction(0, R.drawable.reject, R.string.HIPS_Action_Reject, R.string.HIPS_Action_Reject_Colored);
        // Must run after the three actions are assigned, because the set constructors capture the
        // current references, which would otherwise be null.
        allPolicy = new AllActionSet();
        acceptRejectPolicy = new AcceptRejectSet();
    }
}
