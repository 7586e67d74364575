/*
 * Package name, label, flags and an optional extra for one component or provider record.
 */
package com.zenralix.security.service.report;

final class PolicyEntry
{
    public int flags;
    public String label;
    public String packageName;
    public String extra;
}
