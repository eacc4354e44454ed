/*
 * No-op interaction: returns the given template string as is, including null.
 */
package com.norbebex.template;

public class NoneTemplateInteraction implements TemplateInteraction {

    @Override
    public String beforeWriteOnLocation(String template) {
        return template;
    }

}
