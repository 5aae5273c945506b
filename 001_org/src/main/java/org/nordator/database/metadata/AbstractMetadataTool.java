package org.nordator.database.metadata;

import java.text.MessageFormat;

import org.nordator.database.metadata.util.MDController;

/**
 * A tool working through metadata that reports to, and can be cancelled by, its controller.
 */
public abstract class AbstractMetadataTool {

    private final MDController controller;

    protected AbstractMetadataTool(MDController controller) {
        this.controller = controller;
    }

    /** Sends the message, formatted with MessageFormat, to the controller. */
    protected void info(String pattern, Object... args) {
        controller.info(MessageFormat.format(pattern, args));
    }

    protected void checkCancelled() throws InterruptedException {
        if (controller.isCancelled()) {
            throw new InterruptedException("Cancelled");
        }
    }
}
