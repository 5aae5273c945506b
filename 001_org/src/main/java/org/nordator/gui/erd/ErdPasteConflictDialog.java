/*
 * Asks the user what to do about a conflict for one named object: replace it, skip it, keep both,
 * or cancel, with an optional apply-to-all check box. Callers obtain a Resolver from resolver().
 * Each resolve call builds a new dialog, displays it, and reads the decision field once display
 * returns. A button press records the decision and disposes the dialog. If the dialog ends without
 * a button press, the initial CANCEL decision is returned.
 */
package org.nordator.gui.erd;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.nordator.gui.BaseDialog;
import org.nordator.gui.WidgetFactory;
import org.nordator.localization.Bundles;
import org.torvavex.swing.layouts.GridBagHelper;

final class ErdPasteConflictDialog extends BaseDialog {

    enum ConflictAction { REPLACE, SKIP, KEEP_BOTH, CANCEL }

    record Decision(ConflictAction action, boolean applyToAll) { }

    @FunctionalInterface
    interface Resolver {

        /**
         * Being a functional interface, Resolver can also be given a lambda in place of the
         * dialog.
         */
        Decision resolve(String objectName, boolean showApplyToAll);

    }

    private final String objectName;
    private final boolean showApplyToAll;

    private JLabel messageLabel;
    private JCheckBox applyToAllCheck;
    private JButton replaceButton;
    private JButton skipButton;
    private JButton keepBothButton;
    private JButton cancelButton;

    /**
     * Initial value returned when no button sets a decision: CANCEL, not applied to all.
     */
    private Decision decision = new Decision(ConflictAction.CANCEL, false);

    private ErdPasteConflictDialog(String objectName, boolean showApplyToAll) {
        super(bundleString("title"), true, false);

        this.objectName = objectName;
        this.showApplyToAll = showApplyToAll;

        initComponents();
        arrangeComponents();
        postInitActions();
    }

    @Override
    protected void initComponents() {
        // The label renders HTML, so the object name is escaped first; otherwise characters such
        // as < or & in the name would be read as markup.
        messageLabel = WidgetFactory.createLabel("<html>"
                + bundleString("message", escapeHtml(objectName)) + "</html>");
        applyToAllCheck = WidgetFactory.createCheckBox("applyToAllCheck",
                bundleString("ApplyToAll"));
        // When apply-to-all is not offered, the check box is hidden, and finish ignores its state.
        applyToAllCheck.setVisible(showApplyToAll);
        replaceButton = WidgetFactory.createButton("replaceButton",
                bundleString("Replace"));
        skipButton = WidgetFactory.createButton("skipButton",
                bundleString("Skip"));
        keepBothButton = WidgetFactory.createButton("keepBothButton",
                bundleString("KeepBoth"));
        cancelButton = WidgetFactory.createButton("cancelButton",
                Bundles.get("common.cancel.button"));
    }

    @Override
    protected void arrangeComponents() {
        JPanel contentPanel = WidgetFactory.createPanel("contentPanel");
        JPanel buttonPanel = WidgetFactory.createPanel("buttonPanel");
        // One helper is mutated for every button, so settings carry forward. The minimum weight
        // set for Replace also applies to the later buttons, and Skip's insets are repeated
        // explicitly. The spacer in column 0 takes the spare width, which keeps the buttons at the
        // right.
        GridBagHelper buttonGbh = new GridBagHelper().setInsets(0).setHeight(1).fillHorizontally();
        buttonPanel.add(WidgetFactory.createPanel("buttonSpacer"), buttonGbh.setXY(0, 0).setWidth(1).xWeightMax());
        buttonPanel.add(replaceButton, buttonGbh.setXY(1, 0).xWeightMin());
        buttonPanel.add(skipButton, buttonGbh.setXY(2, 0).setInsets(5, 0, 0, 0));
        buttonPanel.add(keepBothButton, buttonGbh.setXY(3, 0).setInsets(5, 0, 0, 0));
        buttonPanel.add(cancelButton, buttonGbh.setXY(4, 0).setInsets(5, 0, 0, 0));

        GridBagHelper contentGbh = new GridBagHelper();
        // The icon spans rows 0 and 1, beside the message and the check box. The button panel at
        // row 2 spans both columns.
        contentPanel.add(WidgetFactory.createLabel(UIManager.getIcon("OptionPane.questionIcon")), contentGbh.setXY(0, 0)
                .setWidth(1).setHeight(2).setWeights(0d, 0d).setInsets(0).fillNone().anchorNorth());
        contentPanel.add(messageLabel, contentGbh.setXY(1, 0).setWidth(1).setHeight(1)
                .setWeights(1d, 0d).setInsets(10, 0, 0, 0).fillHorizontally().anchorWest());
        contentPanel.add(applyToAllCheck, contentGbh.setXY(1, 1).setWidth(1).setHeight(1)
                .setWeights(1d, 0d).setInsets(10, 10, 0, 0).fillHorizontally().anchorWest());
        contentPanel.add(buttonPanel, contentGbh.setXY(0, 2).setWidth(2).setHeight(1)
                .setWeights(1d, 0d).setInsets(0, 15, 0, 0).fillHorizontally().anchorEast());

        setup(contentPanel, 10);
    }

    @Override
    protected void postInitActions() {
        replaceButton.addActionListener(event -> finish(ConflictAction.REPLACE));
        skipButton.addActionListener(event -> finish(ConflictAction.SKIP));
        keepBothButton.addActionListener(event -> finish(ConflictAction.KEEP_BOTH));
        cancelButton.addActionListener(event -> finish(ConflictAction.CANCEL));
        // Skip is the default button, so pressing Enter skips the object.
        getRootPane().setDefaultButton(skipButton);
    }

    private void finish(ConflictAction action) {
        // applyToAll is true only when the check box was offered and the user checked it.
        decision = new Decision(action, showApplyToAll && applyToAllCheck.isSelected());
        dispose();
    }

    private static Decision resolveConflict(String objectName, boolean showApplyToAll) {
        ErdPasteConflictDialog dialog = new ErdPasteConflictDialog(objectName, showApplyToAll);
        dialog.display();

        return dialog.decision;
    }

    static Resolver resolver() {
        return ErdPasteConflictDialog::resolveConflict;
    }

    private static String bundleString(String key, Object... arguments) {
        return Bundles.get(ErdPasteConflictDialog.class, key, arguments);
    }

    /**
     * Returns an empty string for null. & is replaced first, so the & in the entities added
     * afterwards is not escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c".
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return "";
        }

        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }
}
