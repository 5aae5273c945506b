/*
 * Builds a dialog that lets the user pick one bend shape shared by all diagram lines and, for each
 * of three relationship kinds, a line style, weight, arrow head and colour mode, then writes the
 * choices back to the ErdDependanciesPanel it was given. The constructor creates one
 * LineTypeControls group per kind and loads the panel's current styles into them. It then lays the
 * groups out as CardLayout cards, switched by a relationship-type combo, and shows the dialog.
 * Each style choice is a PreviewOption whose int value is the code stored in ErdLineStyle or in
 * the bend setting, and a per-combo renderer draws a small swatch beside each label. OK reads the
 * selections into new ErdLineStyle objects, pushes them and the bend to the panel, asks it to
 * repaint and notify, and closes; Cancel only closes.
 */
package org.nordator.gui.erd;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.CubicCurve2D;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.nordator.components.ColourChooserButton;
import org.nordator.gui.BaseDialog;
import org.nordator.gui.DefaultPanelButton;
import org.nordator.gui.WidgetFactory;
import org.nordator.localization.Bundles;
import org.torvavex.swing.layouts.GridBagHelper;
import org.torvavex.swing.plaf.UIUtils;

/**
 * A dialog for editing ERD diagram bend and relationship line options.
 */
public class ErdLineStyleDialog extends BaseDialog implements ActionListener {

    /**
     * Action command strings handed to the OK and Cancel buttons; actionPerformed compares against
     * these to decide whether to save or just close.
     */
    private static final String COMMAND_OK = "ok";
    private static final String COMMAND_CANCEL = "cancel";
    /**
     * Both gaps are 12 px, so the padding built from them around the options panel is 12 px on
     * every side whichever way they are paired.
     */
    private static final int OPTION_COLUMN_GAP = 12;
    private static final int OPTION_ROW_GAP = 12;
    /**
     * Preferred size shared by the full-width combos and by the colour row, so the option cells in
     * a card line up.
     */
    private static final Dimension COMBO_DIMENSION = new Dimension(270, 34);
    /**
     * 208 plus the 8 px BorderLayout gap plus the 54 px button gives 270, the same width as
     * COMBO_DIMENSION, so the colour row matches the other combos while the button shows.
     */
    private static final Dimension COLOUR_MODE_COMBO_DIMENSION = new Dimension(208, 34);
    private static final Dimension COLOUR_BUTTON_DIMENSION = new Dimension(54, 34);
    /**
     * Size of the swatch drawn right of each option label; the colour mode combo uses the narrower
     * COLOUR_PREVIEW_DIMENSION so its swatch fits the 208 px combo.
     */
    private static final Dimension PREVIEW_DIMENSION = new Dimension(64, 22);
    private static final Dimension COLOUR_PREVIEW_DIMENSION = new Dimension(48, 22);
    /**
     * CardLayout keys for the three per-kind cards, also stored in each RelationshipTypeOption so
     * a selection can name the card to show.
     */
    private static final String PHYSICAL_RELATIONSHIP_CARD = "physicalRelationship";
    private static final String VIEW_DEPENDENCY_CARD = "viewDependency";
    private static final String LOGICAL_RELATIONSHIP_CARD = "logicalRelationship";
    /**
     * One control group per relationship kind. All three exist at once and keep their selections
     * while hidden in the card stack, so OK saves all three, not just the visible one.
     */
    private LineTypeControls physicalRelationshipControls;
    private LineTypeControls viewDependencyControls;
    private LineTypeControls logicalRelationshipControls;
    private JComboBox<RelationshipTypeOption> relationshipTypeCombo;
    private JPanel lineTypeCardsPanel;
    /**
     * The bend shape is a single setting for every relationship kind, so it sits above the cards
     * rather than inside them.
     */
    private JComboBox<PreviewOption> bendLineCombo;

    /**
     * The panel that will receive the final values.
     */
    private final ErdDependanciesPanel dependsPanel;

    /**
     * Create an instance of this dialog and display to the user.
     *
     * @param dependsPanel display containing the current values to modify.
     */
    public ErdLineStyleDialog(ErdDependanciesPanel dependsPanel) {
        // Order matters: the controls must exist before selectCurrentValues fills them and before
        // arrangeMainPanel places them. The colour buttons have no parent until arrangeMainPanel
        // runs, so the revalidate in updateColourButtonState is skipped while values load.
        super(bundleString("title"), true);
        this.dependsPanel = dependsPanel;
        initComponents();
        selectCurrentValues();
        setup(arrangeMainPanel(), 7);
        setResizable(false);
        display();
    }

    /**
     * Creates the widgets only; arrangeMainPanel places them later.
     */
    protected void initComponents() {
        physicalRelationshipControls = createLineTypeControls(PHYSICAL_RELATIONSHIP_CARD);
        viewDependencyControls = createLineTypeControls(VIEW_DEPENDENCY_CARD);
        logicalRelationshipControls = createLineTypeControls(LOGICAL_RELATIONSHIP_CARD);
        // Each option's card name must equal a key used when the cards are added in
        // arrangeMainPanel, or CardLayout.show finds nothing to show.
        relationshipTypeCombo = WidgetFactory.createComboBox("relationshipTypeCombo", new RelationshipTypeOption[]{
            new RelationshipTypeOption(PHYSICAL_RELATIONSHIP_CARD, bundleString("PhysicalRelationship")),
            new RelationshipTypeOption(VIEW_DEPENDENCY_CARD, bundleString("ViewDependency")),
            new RelationshipTypeOption(LOGICAL_RELATIONSHIP_CARD, bundleString("LogicalRelationship"))
        });
        relationshipTypeCombo.setPreferredSize(COMBO_DIMENSION);
        // Three rows, so every relationship kind shows without scrolling.
        relationshipTypeCombo.setMaximumRowCount(3);
        // Switches the visible card whenever the selection changes.
        relationshipTypeCombo.addActionListener(e -> showSelectedLineType());
        // Values 0, 1 and 2 are the bend codes passed to setLineBend and matched by paintLineBend:
        // 0 right angle, 1 Z line, anything else Bezier.
        bendLineCombo = createPreviewCombo("bendLineCombo", new PreviewOption[]{
            PreviewOption.bend(0, bundleString("BendLineRightAngle")),
            PreviewOption.bend(1, bundleString("BendLineZLine")),
            PreviewOption.bend(2, bundleString("BendLineBezier"))
        });
    }

    /**
     * Mark the current values property for the component.
     */
    private void selectCurrentValues() {
        // A getter may return null; selectLineTypeValues then uses a new default ErdLineStyle. A
        // stored bend value that matches no option leaves the combo's current selection in place.
        selectLineTypeValues(physicalRelationshipControls, dependsPanel.getPhysicalRelationshipStyle());
        selectLineTypeValues(viewDependencyControls, dependsPanel.getViewDependencyStyle());
        selectLineTypeValues(logicalRelationshipControls, dependsPanel.getLogicalRelationshipStyle());
        selectByValue(bendLineCombo, dependsPanel.getLineBend());
    }

    /**
     * Arrange the components on the dialog.
     *
     * @return the main panel with everything properly arranged.
     */
    private JPanel arrangeMainPanel() {
        JPanel optionsPanel = WidgetFactory.createPanel("optionsPanel");
        // Etched outline with 12 px of empty space inside it.
        optionsPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(),
                new EmptyBorder(OPTION_COLUMN_GAP, OPTION_ROW_GAP, OPTION_COLUMN_GAP, OPTION_ROW_GAP)
        ));
        lineTypeCardsPanel = WidgetFactory.createPanel("lineTypeCardsPanel");
        // Only one card is visible at a time. CardLayout sizes the holder to its largest card, so
        // the panel's preferred size does not change when the kind switches.
        lineTypeCardsPanel.setLayout(new CardLayout());
        lineTypeCardsPanel.add(
                arrangeLineTypePanel("physicalRelationshipPanel", physicalRelationshipControls),
                PHYSICAL_RELATIONSHIP_CARD
        );
        lineTypeCardsPanel.add(
                arrangeLineTypePanel("viewDependencyPanel", viewDependencyControls),
                VIEW_DEPENDENCY_CARD
        );
        lineTypeCardsPanel.add(
                arrangeLineTypePanel("logicalRelationshipPanel", logicalRelationshipControls),
                LOGICAL_RELATIONSHIP_CARD
        );
        // Rows 0 to 4 stack vertically: common header, bend combo, relationship header, type
        // combo, then the cards. Header and card rows span the width and stretch, while the combo
        // rows keep their preferred size. The 6 and 16 px insets come from 12 / 2 and 12 + 12 / 3.
        optionsPanel.add(arrangeSectionHeader("commonSettingsHeader", bundleString("CommonSettingsTitle")),
                new GridBagHelper().setXY(0, 0).setInsets(0).fillHorizontally().anchorNorthWest().xWeightMax().spanX());
        optionsPanel.add(arrangeOptionPanel("bendLinePanel", bundleString("BendLineLabel"), bendLineCombo),
                new GridBagHelper().setXY(0, 1).setInsets(0, OPTION_ROW_GAP / 2, 0, 0).fillNone().anchorNorthWest());
        optionsPanel.add(arrangeSectionHeader("relationshipSettingsHeader", bundleString("RelationshipSettingsTitle")),
                new GridBagHelper().setXY(0, 2).setInsets(0, OPTION_COLUMN_GAP + OPTION_ROW_GAP / 3, 0, 0).fillHorizontally().anchorNorthWest().xWeightMax().spanX());
        optionsPanel.add(arrangeOptionPanel("relationshipTypePanel", bundleString("RelationshipTypeLabel"), relationshipTypeCombo),
                new GridBagHelper().setXY(0, 3).setInsets(0, OPTION_ROW_GAP / 2, 0, 0).fillNone().anchorNorthWest());
        optionsPanel.add(lineTypeCardsPanel,
                new GridBagHelper().setXY(0, 4).setInsets(0, OPTION_COLUMN_GAP, 0, 0).fillHorizontally().anchorNorthWest().xWeightMax().spanX());
        showSelectedLineType();
        // Each button receives this dialog and a command string, and actionPerformed tells the
        // buttons apart by that string.
        DefaultPanelButton cancelButton = new DefaultPanelButton(this, Bundles.get("common.cancel.button"), COMMAND_CANCEL);
        DefaultPanelButton okButton = new DefaultPanelButton(this, Bundles.get("common.ok.button"), COMMAND_OK);
        JPanel buttonsPanel = WidgetFactory.createPanel("buttonsPanel");
        GridBagHelper gbh = new GridBagHelper().anchorEast().xWeightMax();
        // The empty panel with the largest horizontal weight takes up the spare width, which
        // pushes OK and Cancel to the right edge.
        buttonsPanel.add(new JPanel(), gbh);
        buttonsPanel.add(okButton, gbh.nextCol().xWeightMin().fillNone().left(5));
        buttonsPanel.add(cancelButton, gbh.nextCol().xWeightMin().fillNone().left(5));
        JPanel mainPanel = WidgetFactory.createPanel("mainPanel");
        gbh = new GridBagHelper().fillHorizontally().anchorNorthWest();
        // Options on the first row, buttons on the next with an 8 px top gap.
        mainPanel.add(optionsPanel, gbh.xWeightMax().spanX());
        mainPanel.add(buttonsPanel, gbh.nextRow().top(8).xWeightMax().fillHorizontally());
        return mainPanel;
    }

    /**
     * Builds a header row: a bold title at its natural width, then a separator 8 px after it that
     * stretches over the rest of the width. The separator's name is derived from the header's
     * name, so each separator is distinct.
     */
    private JPanel arrangeSectionHeader(String name, String title) {
        JPanel panel = WidgetFactory.createPanel(name);
        JLabel titleLabel = WidgetFactory.createLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        JSeparator separator = new JSeparator();
        separator.setName(name + "Separator");
        GridBagHelper gbh = new GridBagHelper().setInsets(0).anchorCenter();
        panel.add(titleLabel, gbh.fillNone().xWeightMin());
        panel.add(separator, gbh.nextCol().left(8).fillHorizontally().xWeightMax());
        return panel;
    }

    /**
     * Lays out one card as a two-by-two grid: style and weight on the first row, arrow and colour
     * on the second. Each cell gets the maximum horizontal weight, so both columns share the spare
     * width.
     */
    private JPanel arrangeLineTypePanel(String name, LineTypeControls controls) {
        JPanel panel = WidgetFactory.createPanel(name);
        GridBagHelper gbh = new GridBagHelper().setInsets(0).fillHorizontally().anchorNorthWest();
        panel.add(arrangeOptionPanel(name + "LineStylePanel", bundleString("LineStyleLabel"), controls.styleCombo),
                gbh.xWeightMax());
        panel.add(arrangeOptionPanel(name + "LineWeightPanel", bundleString("LineWeightLabel"), controls.weightCombo),
                gbh.nextCol().left(OPTION_COLUMN_GAP).xWeightMax());
        // The same helper is reused for every cell, so the left gap set for the second column is
        // reset to 0 for the first cell of the new row, which also gets a 12 px top gap.
        panel.add(arrangeOptionPanel(name + "ArrowStylePanel", bundleString("ArrowStyleLabel"), controls.arrowCombo),
                gbh.nextRowFirstCol().top(OPTION_ROW_GAP).left(0).xWeightMax());
        panel.add(arrangeOptionPanel(name + "LineColourPanel", bundleString("LineColourLabel"), arrangeColourControls(controls)),
                gbh.nextCol().left(OPTION_COLUMN_GAP).xWeightMax());
        return panel;
    }

    /**
     * Stacks a label above its control with a 3 px gap. The label keeps its natural size while the
     * control stretches across the cell.
     */
    private JPanel arrangeOptionPanel(String name, String label, JComponent component) {
        JPanel panel = WidgetFactory.createPanel(name);
        GridBagHelper gbh = new GridBagHelper().setInsets(0).fillHorizontally().anchorWest();
        panel.add(WidgetFactory.createLabel(label), gbh.fillNone().xWeightMax().spanX());
        panel.add(component, gbh.nextRowFirstCol().top(3).fillHorizontally().xWeightMax().spanX());
        return panel;
    }

    /**
     * Puts the colour mode combo in the centre and the chooser button on the right, 8 px apart.
     * BorderLayout skips hidden components, so the combo grows into the button's space when
     * updateColourButtonState hides the button.
     */
    private JPanel arrangeColourControls(LineTypeControls controls) {
        JPanel panel = WidgetFactory.createPanel("colourControlsPanel");
        panel.setLayout(new BorderLayout(8, 0));
        panel.setPreferredSize(COMBO_DIMENSION);
        panel.add(controls.colourModeCombo, BorderLayout.CENTER);
        panel.add(controls.colourButton, BorderLayout.EAST);
        return panel;
    }

    /**
     * Uses the default 64 by 22 swatch.
     */
    private JComboBox<PreviewOption> createPreviewCombo(String name, PreviewOption[] options) {
        return createPreviewCombo(name, options, PREVIEW_DIMENSION);
    }

    /**
     * Every preview combo gets its own PreviewOptionRenderer and the common 270 by 34 size. The
     * row count equals the option count, so the whole list opens without a scroll bar. Callers
     * that need another width, such as the colour mode combo, reset the preferred size afterwards.
     */
    private JComboBox<PreviewOption> createPreviewCombo(String name, PreviewOption[] options, Dimension previewDimension) {
        JComboBox<PreviewOption> comboBox = WidgetFactory.createComboBox(name, options);
        comboBox.setRenderer(new PreviewOptionRenderer(previewDimension));
        comboBox.setPreferredSize(COMBO_DIMENSION);
        comboBox.setMaximumRowCount(options.length);
        return comboBox;
    }

    /**
     * Values 0, 1 and 2 are the line style codes kept in ErdLineStyle, which
     * createStrokeForLineStyle draws as solid, dotted and dashed.
     */
    private JComboBox<PreviewOption> createLineStyleCombo(String name) {
        return createPreviewCombo(name, new PreviewOption[]{
            PreviewOption.style(0, bundleString("LineStyleSolid")),
            PreviewOption.style(1, bundleString("LineStyleDotted")),
            PreviewOption.style(2, bundleString("LineStyleDashed"))
        });
    }

    /**
     * Builds the five widgets for one relationship kind, naming each after the prefix so the three
     * sets can be told apart.
     */
    private LineTypeControls createLineTypeControls(String namePrefix) {
        // Weight ids 0 to 3 pair with stroke widths 1, 2, 4 and 6. getWeightOptionId maps a stored
        // width back to one of these ids, and selectedWeight reads the width from the chosen
        // option.
        JComboBox<PreviewOption> weightCombo = createPreviewCombo(namePrefix + "WeightCombo", new PreviewOption[]{
            PreviewOption.weight(0, 1.0f, bundleString("LineWeightThin")),
            PreviewOption.weight(1, 2.0f, bundleString("LineWeightMedium")),
            PreviewOption.weight(2, 4.0f, bundleString("LineWeightBold")),
            PreviewOption.weight(3, 6.0f, bundleString("LineWeightHeavy"))
        });
        JComboBox<PreviewOption> arrowCombo = createPreviewCombo(namePrefix + "ArrowCombo", new PreviewOption[]{
            PreviewOption.arrow(0, bundleString("ArrowStyleFilled")),
            PreviewOption.arrow(1, bundleString("ArrowStyleOutline")),
            PreviewOption.arrow(2, bundleString("ArrowStyleCrowsFoot"))
        });
        // Value 0 means automatic colour and 1 a custom colour; createLineStyle turns 0 into the
        // automatic flag.
        JComboBox<PreviewOption> colourModeCombo = createPreviewCombo(namePrefix + "ColourModeCombo", new PreviewOption[]{
            PreviewOption.colour(0, bundleString("LineColourAuto")),
            PreviewOption.colour(1, bundleString("LineColourCustom"))
        }, COLOUR_PREVIEW_DIMENSION);
        colourModeCombo.setPreferredSize(COLOUR_MODE_COMBO_DIMENSION);
        // Black is only a starting colour; selectLineTypeValues replaces it with the stored custom
        // colour.
        ColourChooserButton colourButton = new ColourChooserButton(Color.BLACK);
        colourButton.setName(namePrefix + "ColourButton");
        colourButton.setPreferredSize(COLOUR_BUTTON_DIMENSION);
        LineTypeControls controls = new LineTypeControls(
                createLineStyleCombo(namePrefix + "StyleCombo"),
                weightCombo,
                arrowCombo,
                colourModeCombo,
                colourButton
        );
        // The listener is added after the group is built because it needs the group to reach the
        // button. The direct call then shows or hides the button for the combo's starting
        // selection.
        colourModeCombo.addActionListener(e -> updateColourButtonState(controls));
        updateColourButtonState(controls);
        return controls;
    }

    /**
     * Loads one stored style into a control group. The weight is stored as a width and turned into
     * an option id first. The custom colour is loaded even in automatic mode, so it is still there
     * if the user switches to custom.
     */
    private void selectLineTypeValues(LineTypeControls controls, ErdLineStyle style) {
        ErdLineStyle safeStyle = style != null ? style : new ErdLineStyle();
        selectByValue(controls.styleCombo, safeStyle.getLineStyle());
        selectByValue(controls.weightCombo, getWeightOptionId(safeStyle.getLineWeight()));
        selectByValue(controls.arrowCombo, safeStyle.getArrowStyle());
        selectByValue(controls.colourModeCombo, safeStyle.isAutomaticLineColour() ? 0 : 1);
        controls.colourButton.setColour(safeStyle.getCustomLineColour());
        // Called directly because the mode combo's selection may not change here, for example when
        // selectByValue finds no matching value.
        updateColourButtonState(controls);
    }

    private void updateColourButtonState(LineTypeControls controls) {
        // With no selection the mode counts as 0, automatic, so the button stays hidden.
        boolean customColour = selectedValue(controls.colourModeCombo, 0) != 0;
        // In automatic mode the button is both disabled and hidden, so the mode combo can take the
        // whole row.
        controls.colourButton.setEnabled(customColour);
        controls.colourButton.setVisible(customColour);
        // The parent is null until arrangeColourControls adds the button, as during the
        // constructor's loading step. Once the button is placed, revalidate reflows the row around
        // the shown or hidden button.
        Container parent = controls.colourButton.getParent();
        if (parent != null) {
            parent.revalidate();
            parent.repaint();
        }
    }

    private void showSelectedLineType() {
        // The combo's action listener can fire before arrangeMainPanel has created the card
        // panel. Such calls are ignored, and the explicit call after the cards are added brings
        // the visible card into step with the selection.
        if (lineTypeCardsPanel == null) {
            return;
        }
        RelationshipTypeOption selectedType = (RelationshipTypeOption) relationshipTypeCombo.getSelectedItem();
        if (selectedType != null) {
            // The cast relies on the CardLayout installed in arrangeMainPanel.
            CardLayout layout = (CardLayout) lineTypeCardsPanel.getLayout();
            layout.show(lineTypeCardsPanel, selectedType.cardName);
        }
    }

    /**
     * Select the corresponding value in the combo.
     *
     * @param comboBox the combo to process.
     * @param value the value to look for and mark as selected.
     */
    private void selectByValue(JComboBox<PreviewOption> comboBox, int value) {
        // Scans the options in order and selects the first whose int value matches, ignoring
        // labels. If none match, the current selection is left unchanged.
        ComboBoxModel<PreviewOption> model = comboBox.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            PreviewOption option = model.getElementAt(i);
            if (option.value == value) {
                comboBox.setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * Maps a stored stroke width to a weight option id. Only 1, 2, 4 and 6 match: for example 4.0
     * gives id 2. Any other width, such as 3.0, falls back to id 1, the 2.0 medium weight.
     */
    private int getWeightOptionId(float lineWeight) {
        if (isFloatEqual(lineWeight, 1.0f)) {
            return 0;
        } else if (isFloatEqual(lineWeight, 2.0f)) {
            return 1;
        } else if (isFloatEqual(lineWeight, 4.0f)) {
            return 2;
        } else if (isFloatEqual(lineWeight, 6.0f)) {
            return 3;
        }
        return 1;
    }

    /**
     * Action performed when a button is clicked on.
     *
     * @param e the source event causing the action.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Cancel closes without touching the panel. Any command other than OK or Cancel is ignored
        // and leaves the dialog open.
        String command = e.getActionCommand();
        if (COMMAND_CANCEL.equals(command)) {
            dispose();
            return;
        }
        if (!COMMAND_OK.equals(command)) {
            return;
        }
        // When a combo has no selection, fallback codes apply: solid (0) for physical
        // relationships, dashed (2) for view dependencies, dotted (1) for logical relationships,
        // and Bezier (2) for the bend.
        PreviewOption bendOption = (PreviewOption) bendLineCombo.getSelectedItem();
        dependsPanel.setPhysicalRelationshipStyle(createLineStyle(physicalRelationshipControls, 0));
        dependsPanel.setViewDependencyStyle(createLineStyle(viewDependencyControls, 2));
        dependsPanel.setLogicalRelationshipStyle(createLineStyle(logicalRelationshipControls, 1));
        dependsPanel.setLineBend(bendOption != null ? bendOption.value : 2);
        // Repaint and notification come after all four setters, and only then does the dialog
        // close.
        dependsPanel.repaint();
        dependsPanel.stylesChanged();
        dispose();
    }

    /**
     * Returns the selected option's code, or the given default when nothing is selected.
     */
    private int selectedValue(JComboBox<PreviewOption> comboBox, int defaultValue) {
        PreviewOption option = (PreviewOption) comboBox.getSelectedItem();
        return option != null ? option.value : defaultValue;
    }

    /**
     * Returns the chosen stroke width, or 2.0, the medium weight, when nothing is selected.
     */
    private float selectedWeight(LineTypeControls controls) {
        PreviewOption option = (PreviewOption) controls.weightCombo.getSelectedItem();
        return option != null ? option.strokeWidth : 2.0f;
    }

    /**
     * Builds a style from one control group; defaultLineStyle only matters when the style combo
     * has no selection. The button's colour is passed even in automatic mode, so a custom colour
     * survives a switch to automatic and back.
     */
    private ErdLineStyle createLineStyle(LineTypeControls controls, int defaultLineStyle) {
        return new ErdLineStyle(
                selectedValue(controls.styleCombo, defaultLineStyle),
                selectedWeight(controls),
                selectedValue(controls.arrowCombo, 0),
                selectedValue(controls.colourModeCombo, 0) == 0,
                controls.colourButton.getColour()
        );
    }

    /**
     * True when the difference is below 1e-7, which for the widths used here is in effect an exact
     * match.
     */
    private boolean isFloatEqual(float value1, float value2) {
        return Math.abs(value1 - value2) < 0.0000001f;
    }

    /**
     * Looks up the text for the key under this dialog's class.
     */
    private static String bundleString(String key) {
        return Bundles.get(ErdLineStyleDialog.class, key);
    }

    /**
     * Holds the five widgets for one relationship kind so they can be loaded, laid out and read as
     * a unit. The references are final; only the widgets' selections change.
     */
    private static final class LineTypeControls {

        private final JComboBox<PreviewOption> styleCombo;
        private final JComboBox<PreviewOption> weightCombo;
        private final JComboBox<PreviewOption> arrowCombo;
        private final JComboBox<PreviewOption> colourModeCombo;
        private final ColourChooserButton colourButton;

        private LineTypeControls(
                JComboBox<PreviewOption> styleCombo,
                JComboBox<PreviewOption> weightCombo,
                JComboBox<PreviewOption> arrowCombo,
                JComboBox<PreviewOption> colourModeCombo,
                ColourChooserButton colourButton) {
            this.styleCombo = styleCombo;
            this.weightCombo = weightCombo;
            this.arrowCombo = arrowCombo;
            this.colourModeCombo = colourModeCombo;
            this.colourButton = colourButton;
        }
    }

    /**
     * Entry in the relationship type combo. The combo shows it through toString, so the label is
     * what appears, while cardName is the CardLayout key passed to show.
     */
    private static final class RelationshipTypeOption {

        private final String cardName;
        private final String label;

        private RelationshipTypeOption(String cardName, String label) {
            this.cardName = cardName;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Selects which painter PreviewPanel uses for an option's swatch.
     */
    private enum PreviewType {
        WEIGHT,
        STYLE,
        ARROW,
        COLOUR,
        BEND
    }

    /**
     * One choice in a preview combo: value is the code stored in the style or bend setting.
     * strokeWidth is read only for WEIGHT options; the other factories fill in 2.
     */
    private static final class PreviewOption {

        private final PreviewType type;
        private final int value;
        private final float strokeWidth;
        private final String label;

        private PreviewOption(PreviewType type, int value, float strokeWidth, String label) {
            this.type = type;
            this.value = value;
            this.strokeWidth = strokeWidth;
            this.label = label;
        }

        /**
         * Each factory fixes the type, so the options of each combo are drawn by the matching
         * painter.
         */
        private static PreviewOption weight(int value, float strokeWidth, String label) {
            return new PreviewOption(PreviewType.WEIGHT, value, strokeWidth, label);
        }

        private static PreviewOption style(int value, String label) {
            return new PreviewOption(PreviewType.STYLE, value, 2, label);
        }

        private static PreviewOption arrow(int value, String label) {
            return new PreviewOption(PreviewType.ARROW, value, 2, label);
        }

        private static PreviewOption colour(int value, String label) {
            return new PreviewOption(PreviewType.COLOUR, value, 2, label);
        }

        private static PreviewOption bend(int value, String label) {
            return new PreviewOption(PreviewType.BEND, value, 2, label);
        }
    }

    /**
     * Renders each combo cell as the option label with a swatch on its right. One instance per
     * combo is reused for every cell, so each call resets the text, colours, option and border
     * before returning itself.
     */
    private static final class PreviewOptionRenderer extends JPanel implements ListCellRenderer<PreviewOption> {

        private final JLabel titleLabel = WidgetFactory.createLabel("");
        private final PreviewPanel previewPanel;
        private final Border paddingBorder;

        private PreviewOptionRenderer(Dimension previewDimension) {
            super(new BorderLayout(6, 0));
            previewPanel = new PreviewPanel(previewDimension);
            paddingBorder = new EmptyBorder(4, 8, 4, 8);
            setOpaque(true);
            add(titleLabel, BorderLayout.CENTER);
            add(previewPanel, BorderLayout.EAST);
        }

        @Override
        public Component getListCellRendererComponent(
                JList<? extends PreviewOption> list,
                PreviewOption value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            Color background = isSelected ? list.getSelectionBackground() : list.getBackground();
            Color foreground = isSelected ? list.getSelectionForeground() : list.getForeground();
            // Focused cells get a one-pixel border in the look and feel's focus colour. If that
            // key is missing, the foreground is used for a selected cell and the background
            // otherwise.
            Color borderColor = cellHasFocus ? UIManager.getColor("Focus.color") : background;
            if (borderColor == null) {
                borderColor = isSelected ? foreground : background;
            }
            // A null value, as in a combo with no selection, gives an empty label and a blank
            // swatch.
            titleLabel.setText(value != null ? value.label : "");
            titleLabel.setForeground(foreground);
            previewPanel.setOption(value);
            previewPanel.setSelectionColors(background, foreground);
            setBackground(background);
            // The line border is 0 px thick without focus, so only the 4 px vertical and 8 px
            // horizontal padding remains.
            setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(borderColor, cellHasFocus ? 1 : 0),
                    paddingBorder));
            return this;
        }
    }

    /**
     * Draws the small swatch for one option: a rounded box toned from the cell colours, with a
     * drawing of the option inside it.
     */
    private static final class PreviewPanel extends JComponent {

        /**
         * Fixed size reported to the renderer's BorderLayout, which uses this width for the EAST
         * slot.
         */
        private final Dimension preferredSize;
        private PreviewOption option;
        private Color backgroundColor = Color.WHITE;
        private Color foregroundColor = Color.BLACK;

        private PreviewPanel(Dimension preferredSize) {
            this.preferredSize = preferredSize;
        }

        private void setOption(PreviewOption option) {
            this.option = option;
        }

        private void setSelectionColors(Color backgroundColor, Color foregroundColor) {
            this.backgroundColor = backgroundColor;
            this.foregroundColor = foregroundColor;
        }

        @Override
        public Dimension getPreferredSize() {
            return preferredSize;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (option == null) {
                return;
            }
            // Works on a copy of the graphics so the hints, strokes and paints set here do not
            // leak back to the renderer. The copy is disposed in finally even if a painter throws.
            Graphics2D g2d = (Graphics2D) g.create();
            try {
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                int width = getWidth();
                int height = getHeight();
                // The fill is 78% the look and feel's control colour and 22% the cell background,
                // so a selected cell tints it. The border mixes 75% foreground with 25% of that
                // fill; for example, black foreground over a white fill gives 64 in each channel.
                Color swatchBackground = blend(backgroundColor, UIUtils.getColour("control", Color.WHITE), 0.78f);
                Color swatchBorder = blend(foregroundColor, swatchBackground, 0.25f);
                int arc = 10;
                g2d.setColor(swatchBackground);
                g2d.fillRoundRect(0, 0, width - 1, height - 1, arc, arc);
                g2d.setColor(swatchBorder);
                g2d.drawRoundRect(0, 0, width - 1, height - 1, arc, arc);
                // Inner drawing area inset 8 px left and right and 5 px top and bottom. At the 64
                // by 22 preferred size that is a 48 by 12 box at (8, 5). The max calls keep the
                // size non-negative in a smaller cell.
                Rectangle area = new Rectangle(8, 5, Math.max(0, width - 16), Math.max(0, height - 10));
                switch (option.type) {
                    case WEIGHT:
                        paintLineWeight(g2d, option, area);
                        break;
                    case STYLE:
                        paintLineStyle(g2d, option, area);
                        break;
                    case ARROW:
                        paintArrowStyle(g2d, option, area);
                        break;
                    case COLOUR:
                        paintColourStyle(g2d, option, area);
                        break;
                    case BEND:
                        paintLineBend(g2d, option, area);
                        break;
                    default:
                        break;
                }
            } finally {
                g2d.dispose();
            }
        }

        /**
         * Draws a horizontal line at the option's own width with round caps. In a 48 by 12 area at
         * (8, 5) it runs from x 12 to 52 at y 11.
         */
        private void paintLineWeight(Graphics2D g2d, PreviewOption option, Rectangle area) {
            g2d.setColor(Color.BLACK);
            g2d.setStroke(new BasicStroke(option.strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            int centerY = area.y + area.height / 2;
            g2d.drawLine(area.x + 4, centerY, area.x + area.width - 4, centerY);
        }

        /**
         * Uses a fixed 2 px width, so only the dash pattern differs between options.
         */
        private void paintLineStyle(Graphics2D g2d, PreviewOption option, Rectangle area) {
            g2d.setColor(Color.BLACK);
            g2d.setStroke(createStrokeForLineStyle(option.value, 2));
            int centerY = area.y + area.height / 2;
            g2d.drawLine(area.x + 4, centerY, area.x + area.width - 4, centerY);
        }

        /**
         * The line stops 8 px before the area's right edge, and the end mark's tip sits at that
         * point. Value 1 draws an open head, 2 a crow's foot, and any other value a filled head.
         */
        private void paintArrowStyle(Graphics2D g2d, PreviewOption option, Rectangle area) {
            g2d.setColor(Color.BLACK);
            g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            int centerY = area.y + area.height / 2;
            int startX = area.x + 4;
            int endX = area.x + area.width - 8;
            g2d.drawLine(startX, centerY, endX, centerY);
            switch (option.value) {
                case 1:
                    drawArrowHead(g2d, endX, centerY, false);
                    break;
                case 2:
                    drawCrowsFoot(g2d, endX, centerY);
                    break;
                default:
                    drawArrowHead(g2d, endX, centerY, true);
                    break;
            }
        }

        private void paintColourStyle(Graphics2D g2d, PreviewOption option, Rectangle area) {
            Paint oldPaint = g2d.getPaint();
            // Automatic mode is drawn as a gradient from the first to the last of ErdViewerPanel's
            // line colours; custom mode is drawn in plain black. The earlier paint is restored at
            // the end.
            if (option.value == 0) {
                g2d.setPaint(new GradientPaint(
                        area.x, area.y + area.height / 2, ErdViewerPanel.getLineColor(0),
                        area.x + area.width, area.y + area.height / 2, ErdViewerPanel.getLineColor(ErdViewerPanel.getLineColorCount() - 1)
                ));
            } else {
                g2d.setPaint(Color.BLACK);
            }
            g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            int centerY = area.y + area.height / 2;
            int startX = area.x + 4;
            int endX = area.x + area.width - 8;
            g2d.drawLine(startX, centerY, endX, centerY);
            drawArrowHead(g2d, endX, centerY, true);
            g2d.setPaint(oldPaint);
        }

        /**
         * Draws each bend shape between points 6 px in from the left, 8 px in from the right and 5
         * px in from the top and bottom of the area. Each shape ends in a filled arrow head.
         */
        private void paintLineBend(Graphics2D g2d, PreviewOption option, Rectangle area) {
            g2d.setColor(Color.BLACK);
            g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            int startX = area.x + 6;
            int startY = area.y + 5;
            int endX = area.x + area.width - 8;
            int endY = area.y + area.height - 5;
            switch (option.value) {
                // Right angle: across to the horizontal middle, down, then across to the end. In a
                // 48 by 12 area at (8, 5), the line runs from (14, 10) through corners at (32, 10)
                // and (32, 12) to (48, 12).
                case 0: {
                    int middleX = area.x + area.width / 2;
                    g2d.drawLine(startX, startY, middleX, startY);
                    g2d.drawLine(middleX, startY, middleX, endY);
                    g2d.drawLine(middleX, endY, endX, endY);
                    drawArrowHead(g2d, endX, endY, true);
                    break;
                }
                // Z line: an 18 px horizontal stub at each end, joined by a diagonal.
                case 1:
                    g2d.drawLine(startX, startY, startX + 18, startY);
                    g2d.drawLine(startX + 18, startY, endX - 18, endY);
                    g2d.drawLine(endX - 18, endY, endX, endY);
                    drawArrowHead(g2d, endX, endY, true);
                    break;
                // Bezier: a curve from bottom-left to top-right. Its control points sit at 30% and
                // 68% of the width, at the end and start heights, which gives an S shape. The head
                // is drawn at the top-right end.
                default: {
                    CubicCurve2D curve = new CubicCurve2D.Double(
                            startX, endY,
                            area.x + area.width * 0.30, endY,
                            area.x + area.width * 0.68, startY,
                            endX, startY
                    );
                    g2d.draw(curve);
                    drawArrowHead(g2d, endX, startY, true);
                    break;
                }
            }
        }

        /**
         * Arrow head with its tip at (x, y), reaching 9 px back and 5 px above and below. Filled
         * draws a solid triangle; otherwise only the two slanted sides are stroked, with no base.
         */
        private void drawArrowHead(Graphics2D g2d, int x, int y, boolean filled) {
            int[] polyXs = new int[]{x - 9, x, x - 9};
            int[] polyYs = new int[]{y - 5, y, y + 5};
            if (filled) {
                g2d.fillPolygon(polyXs, polyYs, 3);
            } else {
                g2d.drawPolyline(polyXs, polyYs, 3);
            }
        }

        /**
         * Three strokes fan out from a joint 9 px back to the end point and to points 6 px above
         * and below it.
         */
        private void drawCrowsFoot(Graphics2D g2d, int x, int y) {
            int jointX = x - 9;
            g2d.drawLine(jointX, y, x, y - 6);
            g2d.drawLine(jointX, y, x, y);
            g2d.drawLine(jointX, y, x, y + 6);
        }

        /**
         * Dotted uses 0.1 px dashes with 5 px gaps, and the round caps stretch each tiny dash into
         * a round dot. Dashed uses 6 px on and 3 px off. Any other code gives a solid line.
         */
        private Stroke createStrokeForLineStyle(int style, float weight) {
            switch (style) {
                case 1:
                    return new BasicStroke(weight, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f, new float[]{0.1f, 5.0f}, 0.0f);
                case 2:
                    return new BasicStroke(weight, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f, new float[]{6.0f, 3.0f}, 0.0f);
                default:
                    return new BasicStroke(weight, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
            }
        }

        /**
         * Mixes two colours channel by channel, with secondWeight as the share of the second
         * colour, clamped to 0..1. The result is opaque because alpha is not carried over.
         */
        private Color blend(Color first, Color second, float secondWeight) {
            float clamped = Math.max(0.0f, Math.min(1.0f, secondWeight));
            float firstWeight = 1.0f - clamped;
            int red = Math.round(first.getRed() * firstWeight + second.getRed() * clamped);
            int green = Math.round(first.getGreen() * firstWeight + second.getGreen() * clamped);
            int blue = Math.round(first.getBlue() * firstWeight + second.getBlue() * clamped);
            return new Color(red, green, blue);
        }
    }

}
