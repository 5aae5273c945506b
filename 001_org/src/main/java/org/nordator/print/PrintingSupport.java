package org.nordator.print;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Page setup and printing through the platform's PrinterJob.
 */
public class PrintingSupport {

    /**
     * Shows the page setup dialog.
     *
     * @return the chosen page format, or null when the dialog was cancelled.
     */
    public PageFormat pageSetup() {
        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat current = job.defaultPage();
        PageFormat chosen = job.pageDialog(current);
        return chosen == current ? null : chosen;
    }

    /**
     * Prints the pages of the printable in the page format after the user confirms the print dialog.
     */
    public void print(Printable printable, PageFormat pageFormat, String jobName) throws PrinterException {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(jobName);
        job.setPrintable(printable, pageFormat);
        if (job.printDialog()) {
            job.print();
        }
    }

}
