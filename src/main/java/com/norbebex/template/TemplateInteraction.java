/*
 * Single-method hook mapping one template string to another; being functional, a lambda can
 * implement it.
 */
package com.norbebex.template;

@FunctionalInterface
public interface TemplateInteraction {

    String beforeWriteOnLocation(String template);

}
