/*
 * Lets the user choose how the ERD is split into print pages, either automatically or as a fixed
 * grid of pages across and down, and whether to print a page layout map. The constructor runs
 * initComponents, arrangeComponents and postInitActions in that order, then shows the dialog.
 * Widgets are seeded from the parent viewer's current settings. Every change to the mode or the
 * spinners asks the parent for a page plan and refreshes the page format, page count and scale
 * labels. Layout choices reach the parent only on OK, but a format picked through Page Setup is
 * applied to the parent at once.
 */
package org.nordator.gui.erd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.border.EmptyBorder;

import org.nordator.gui.BaseDialog;
import org.nordator.gui.DefaultPanelButton;
import org.nordator.gui.WidgetFactory;
import org.nordator.localization.Bundles;
import org.nordator.print.PrintingSupport;
import org.torvavex.swing.layouts.GridBagHelper;

public class ErdPageLayoutDialog extends BaseDialog implements ActionListener {

    private static final String COMMAND_OK = "ok";
    private static final String COMMAND_CANCEL = "cancel";
    private static final String COMMAND_PAGE_SETUP = "pageSetup";

    /**
     * Viewer that supplies the current layout, page format and page plans, and receives the chosen
     * settings when OK is pressed.
     */
    private final ErdViewerPanel parent;

    private JRadioButton automaticButton;
    private JRadioButton fitToPagesButton;
    private JSpinner pagesAcrossSpinner;
    private JSpinner pagesDownSpinner;
    private JCheckBox printLayoutMapCheck;
    /**
     * The three value labels are filled only by updatePreview and stay empty until the first
     * preview.
     */
    private JLabel pageFormatValue;
    private JLabel pageCountValue;
    private JLabel scaleValue;

    public ErdPageLayoutDialog(ErdViewerPanel parent) {
        super(bundleString("title"), true, false);

        this.parent = parent;

        // The order is required: arrangeComponents places the widgets created by initComponents,
        // and postInitActions reads their state for the first preview, so either call made earlier
        // would meet null fields.
        initComponents();
        arrangeComponents();
        postInitActions();
        display();
    }

    @Override
    protected void initComponents() {
        // The two radio buttons start with opposite selections taken from isAutomatic, and the
        // ButtonGroup then keeps exactly one of them selected.
        ErdPageLayout pageLayout = parent.getPageLayout();

        automaticButton = WidgetFactory.createRadioButton("automaticButton",
                bundleString("Automatic"), pageLayout.isAutomatic());
        fitToPagesButton = WidgetFactory.createRadioButton("fitToPagesButton",
                bundleString("FitToPages"), !pageLayout.isAutomatic());
        ButtonGroup layoutGroup = new ButtonGroup();
        layoutGroup.add(automaticButton);
        layoutGroup.add(fitToPagesButton);

        // Each spinner allows 1 to 10 pages in steps of 1 and starts at the current layout's
        // count; selectedPageLayout casts its value to Integer.
        pagesAcrossSpinner = WidgetFactory.createSpinner("pagesAcrossSpinner",
                pageLayout.getPagesAcross(), 1, 10, 1);
        pagesDownSpinner = WidgetFactory.createSpinner("pagesDownSpinner",
                pageLayout.getPagesDown(), 1, 10, 1);

        printLayoutMapCheck = WidgetFactory.createCheckBox("printLayoutMapCheck",
                bundleString("PrintLayoutMap"), parent.shouldPrintPageLayoutMap());

        pageFormatValue = WidgetFactory.createLabel("");
        pageCountValue = WidgetFactory.createLabel("");
        scaleValue = WidgetFactory.createLabel("");
    }

    @Override
    protected void arrangeComponents() {
        JPanel optionsPanel = WidgetFactory.createPanel("optionsPanel");
        optionsPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(),
                new EmptyBorder(12, 12, 12, 12)));

        // This helper is configured once and used only for the first row; every later row gets a
        // fresh helper so settings such as insets do not carry over.
        GridBagHelper gbh = new GridBagHelper()
                .setXY(0, 0)
                .setInsets(0)
                .anchorNorthWest()
                .fillHorizontally()
                .xWeightMax();
        optionsPanel.add(automaticButton, gbh.spanX());
        optionsPanel.add(fitToPagesButton, new GridBagHelper()
                .setXY(0, 1)
                .setInsets(0, 10, 0, 0)
                .anchorNorthWest()
                .fillHorizontally()
                .xWeightMax()
                .spanX());

        // Both labels and both spinners share row 0: the across label and spinner sit in columns 0
        // and 1, and the down label and spinner in columns 2 and 3.
        JPanel pageCountPanel = WidgetFactory.createPanel("pageCountPanel");
        pageCountPanel.add(WidgetFactory.createLabel(bundleString("PagesAcross")), new GridBagHelper()
                .setXY(0, 0)
                .setInsets(24, 4, 5, 4)
                .anchorWest()
                .fillNone());
        pageCountPanel.add(pagesAcrossSpinner, new GridBagHelper()
                .setXY(1, 0)
                .setInsets(0, 4, 16, 4)
                .anchorWest()
                .fillNone());
        pageCountPanel.add(WidgetFactory.createLabel(bundleString("PagesDown")), new GridBagHelper()
                .setXY(2, 0)
                .setInsets(0, 4, 5, 4)
                .anchorWest()
                .fillNone());
        pageCountPanel.add(pagesDownSpinner, new GridBagHelper()
                .setXY(3, 0)
                .setInsets(0, 4, 0, 4)
                .anchorWest()
                .fillNone());
        optionsPanel.add(pageCountPanel, new GridBagHelper()
                .setXY(0, 2)
                .setInsets(0)
                .anchorNorthWest()
                .fillHorizontally()
                .xWeightMax()
                .spanX());

        // The summary panel is built here but added at row 4, below the layout map check box at
        // row 3.
        JPanel summaryPanel = WidgetFactory.createPanel("summaryPanel");
        addSummaryRow(summaryPanel, 0, bundleString("PageFormat"), pageFormatValue);
        addSummaryRow(summaryPanel, 1, bundleString("PageCount"), pageCountValue);
        addSummaryRow(summaryPanel, 2, bundleString("Scale"), scaleValue);
        optionsPanel.add(printLayoutMapCheck, new GridBagHelper()
                .setXY(0, 3)
                .setInsets(0, 8, 0, 0)
                .anchorNorthWest()
                .fillHorizontally()
                .xWeightMax()
                .spanX());
        optionsPanel.add(summaryPanel, new GridBagHelper()
                .setXY(0, 4)
                .setInsets(0, 12, 0, 0)
                .anchorNorthWest()
                .fillHorizontally()
                .xWeightMax()
                .spanX());

        DefaultPanelButton pageSetupButton = new DefaultPanelButton(this, bundleString("PageSetup"), COMMAND_PAGE_SETUP);
        DefaultPanelButton cancelButton = new DefaultPanelButton(this, Bundles.get("common.cancel.button"), COMMAND_CANCEL);
        DefaultPanelButton okButton = new DefaultPanelButton(this, Bundles.get("common.ok.button"), COMMAND_OK);
        JPanel buttonsPanel = WidgetFactory.createPanel("buttonsPanel");

        // One helper is advanced column by column. The empty JPanel in the second column takes all
        // spare width, which pushes OK and Cancel to the right edge, and those two use minimum
        // weight.
        gbh = new GridBagHelper().anchorWest().xWeightMax();
        buttonsPanel.add(pageSetupButton, gbh.fillNone());
        buttonsPanel.add(new JPanel(), gbh.nextCol().xWeightMax().fillHorizontally());
        buttonsPanel.add(okButton, gbh.nextCol().xWeightMin().fillNone().left(5));
        buttonsPanel.add(cancelButton, gbh.nextCol().xWeightMin().fillNone().left(5));

        JPanel mainPanel = WidgetFactory.createPanel("mainPanel");
        mainPanel.add(optionsPanel, new GridBagHelper()
                .setXY(0, 0)
                .setInsets(0)
                .anchorNorthWest()
                .fillHorizontally()
                .xWeightMax()
                .spanX());
        mainPanel.add(buttonsPanel, new GridBagHelper()
                .setXY(0, 1)
                .setInsets(0, 8, 0, 0)
                .fillHorizontally()
                .xWeightMax()
                .spanX());

        setup(mainPanel, 7);
    }

    @Override
    protected void postInitActions() {
        // Listeners are attached only after the widgets hold their initial values, so setting
        // those values fires no preview. The explicit call below produces the first one.
        automaticButton.addActionListener(event -> updatePreview());
        fitToPagesButton.addActionListener(event -> updatePreview());
        pagesAcrossSpinner.addChangeListener(event -> updatePreview());
        pagesDownSpinner.addChangeListener(event -> updatePreview());

        updatePreview();
    }

    /**
     * Puts the caption in column 0 and the value in column 1 of the given row, and lets the value
     * column take the spare width. Rows after the first get 5 instead of 0 as their second inset.
     */
    private void addSummaryRow(JPanel panel, int row, String label, JLabel value) {
        panel.add(WidgetFactory.createLabel(label), new GridBagHelper()
                .setXY(0, row)
                .setInsets(0, row == 0 ? 0 : 5, 8, 0)
                .anchorWest()
                .fillNone());
        panel.add(value, new GridBagHelper()
                .setXY(1, row)
                .setInsets(0, row == 0 ? 0 : 5, 0, 0)
                .anchorWest()
                .fillHorizontally()
                .xWeightMax());
    }

    /**
     * Recomputes the summary from what is selected in the dialog rather than from the parent's
     * stored layout. The spinners are enabled only in fit-to-pages mode.
     */
    private void updatePreview() {
        boolean fitToPages = fitToPagesButton.isSelected();
        pagesAcrossSpinner.setEnabled(fitToPages);
        pagesDownSpinner.setEnabled(fitToPages);

        ErdPagePlan pagePlan = parent.createPagePlan(selectedPageLayout());
        // The size shown is that of the compacted page format derived from the parent's format,
        // not the raw format.
        PageFormat pageFormat = ErdPageLayout.compactPageFormat(parent.getErdPageFormat());
        // Imageable sizes are in points of 1/72 inch. For example, 540 points / 72 * 25.4 = 190.5
        // mm.
        double widthMillimetres = pageFormat.getImageableWidth() / 72.0 * 25.4;
        double heightMillimetres = pageFormat.getImageableHeight() / 72.0 * 25.4;

        pageFormatValue.setText(String.format(
                Locale.getDefault(),
                bundleString("PageFormatValue"),
                widthMillimetres,
                heightMillimetres));
        // Arguments are passed as columns, rows, printable pages, then all grid pages, which is
        // the order the bundle pattern receives them. Printable pages can be fewer than grid
        // pages.
        pageCountValue.setText(String.format(
                Locale.getDefault(),
                bundleString("PageCountValue"),
                pagePlan.getColumns(),
                pagePlan.getRows(),
                pagePlan.getPrintablePageCount(),
                pagePlan.getPageCount()));
        // The scale is shown as a percentage, so a print scale of 0.75 is passed as 75.
        scaleValue.setText(String.format(
                Locale.getDefault(),
                bundleString("ScaleValue"),
                pagePlan.getPrintScale() * 100));
    }

    /**
     * An automatic layout wins whenever its button is selected. Otherwise the current spinner
     * values form a fit-to-pages layout.
     */
    private ErdPageLayout selectedPageLayout() {
        if (automaticButton.isSelected()) {
            return ErdPageLayout.automatic();
        }

        return ErdPageLayout.fitToPages(
                (Integer) pagesAcrossSpinner.getValue(),
                (Integer) pagesDownSpinner.getValue());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // OK stores the layout and the map flag, turns on page-margin display, and closes the
        // dialog. Page Setup ignores a null result, which leaves the format unchanged; otherwise
        // it applies the new format to the parent immediately and refreshes the preview, so a
        // later Cancel does not undo it. Cancel only closes the dialog, and unknown commands are
        // ignored.
        switch (event.getActionCommand()) {
            case COMMAND_OK -> {
                parent.setPageLayout(selectedPageLayout());
                parent.setPrintPageLayoutMap(printLayoutMapCheck.isSelected());
                parent.setPageMarginDisplayed(true);
                dispose();
            }
            case COMMAND_PAGE_SETUP -> {
                PageFormat pageFormat = new PrintingSupport().pageSetup();
                if (pageFormat != null) {
                    parent.setErdPageFormat(pageFormat);
                    updatePreview();
                }
            }
            case COMMAND_CANCEL -> dispose();
            default -> {
            }
        }
    }

    private static String bundleString(String key) {
        return Bundles.get(ErdPageLayoutDialog.class, key);
    }

}
