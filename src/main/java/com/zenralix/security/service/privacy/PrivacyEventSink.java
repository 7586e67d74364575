/*
 * Method-less type that PrivacyLogStore keeps listeners of through weak references.
 */
package com.zenralix.security.service.privacy;

public interface PrivacyEventSink {

}
