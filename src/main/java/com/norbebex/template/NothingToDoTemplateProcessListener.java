/*
 * Listener whose pre-write hook ignores the given template and returns immediately.
 */
package com.norbebex.template;

public class NothingToDoTemplateProcessListener implements TemplateProcessListener {

    @Override
    public void beforeWriteOnLocation(String template) {
        // nothing to do ;)
    }
}
