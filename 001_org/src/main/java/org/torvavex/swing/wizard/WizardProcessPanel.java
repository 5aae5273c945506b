package org.torvavex.swing.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import org.nordator.gui.WidgetFactory;
import org.nordator.localization.Bundles;

/**
 * A wizard: the stages' names on the left, the selected stage under its title on the right, and
 * the Back, Next, Finish and Cancel buttons below. Subclasses set the model, then call
 * {@link #prepare()}.
 */
public abstract class WizardProcessPanel extends JPanel {

    private DefaultWizardProcessModel model;
    private JList<String> stagesList;
    private JLabel titleLabel;
    private JPanel stagesPanel;
    private JButton backButton;
    private JButton nextButton;
    private JButton finishButton;
    private JButton cancelButton;
    private boolean backDisabled;

    protected WizardProcessPanel() {
        super(new BorderLayout(5, 5));
    }

    public void setModel(DefaultWizardProcessModel model) {
        this.model = model;
    }

    /** Builds and lays out the components, showing the model's selected stage. */
    protected void prepare() {
        initialize();
        JPanel stagePanel = new JPanel(new BorderLayout(5, 5));
        stagePanel.add(titleLabel, BorderLayout.NORTH);
        stagePanel.add(stagesPanel, BorderLayout.CENTER);
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonsPanel.add(backButton);
        buttonsPanel.add(nextButton);
        buttonsPanel.add(finishButton);
        buttonsPanel.add(cancelButton);
        add(stagesList, BorderLayout.WEST);
        add(stagePanel, BorderLayout.CENTER);
        add(buttonsPanel, BorderLayout.SOUTH);
        showSelectedStage();
    }

    /** Creates the components. */
    protected void initialize() {
        String[] names = new String[model.getPanels().size()];
        stagesPanel = new JPanel(new CardLayout());
        for (int i = 0; i < names.length; i++) {
            names[i] = (i + 1) + ". " + model.getNameAt(i);
            stagesPanel.add(model.getPanelAt(i), String.valueOf(i));
        }
        // The list only shows where the wizard is; the buttons move it, a click on it is undone.
        stagesList = new JList<>(names);
        stagesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        stagesList.setFocusable(false);
        stagesList.addListSelectionListener(e -> stagesList.setSelectedIndex(model.getSelectedIndex()));
        stagesList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 15));
        titleLabel = new JLabel();
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        backButton = WidgetFactory.createButton("backButton", bundleString("back"), e -> back());
        nextButton = WidgetFactory.createButton("nextButton", bundleString("next"), e -> next());
        // The owner tells Finish from Cancel by the stage the wizard is on.
        finishButton = WidgetFactory.createButton("finishButton", bundleString("finish"), e -> cancel());
        finishButton.setVisible(false);
        cancelButton = WidgetFactory.createButton("cancelButton", Bundles.getCommon("cancel.button"), e -> cancel());
    }

    /** Moves to the next stage if the model allows it. */
    protected void next() {
        if (model.next()) {
            showSelectedStage();
        }
    }

    /** Moves to the previous stage if the model allows it. */
    protected void back() {
        if (model.previous()) {
            showSelectedStage();
        }
    }

    /** Called by the Cancel and Finish buttons. */
    public abstract void cancel();

    public void disableBackButton() {
        backDisabled = true;
        if (backButton != null) {
            backButton.setEnabled(false);
        }
    }

    public void showFinishButton(boolean show) {
        finishButton.setVisible(show);
    }

    private void showSelectedStage() {
        int index = model.getSelectedIndex();
        ((CardLayout) stagesPanel.getLayout()).show(stagesPanel, String.valueOf(index));
        stagesList.setSelectedIndex(index);
        titleLabel.setText(model.getTitleAt(index));
        backButton.setEnabled(!backDisabled && model.hasPrevious());
        nextButton.setEnabled(index < model.getPanels().size() - 1);
    }

    private static String bundleString(String key) {
        return Bundles.get(WizardProcessPanel.class, key);
    }

}
