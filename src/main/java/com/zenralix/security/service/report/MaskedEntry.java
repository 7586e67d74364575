/*
 * Key and text pair queued by message 17 or 18 for flush.
 */
package com.zenralix.security.service.report;

final class MaskedEntry
{
    public String key;
    public String text;
}
