/*
 * Single-method callback, so a lambda can implement it, receiving a template string.
 */
package com.norbebex.template;

@FunctionalInterface
public interface TemplateProcessListener {

    void beforeWriteOnLocation(String template);
}
