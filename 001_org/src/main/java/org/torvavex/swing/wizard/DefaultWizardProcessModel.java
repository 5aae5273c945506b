package org.torvavex.swing.wizard;

import java.util.List;

import javax.swing.JPanel;

/**
 * The stages of a wizard: one panel per stage with its name and title, and the selected stage.
 */
public class DefaultWizardProcessModel {

    private final List<JPanel> panels;
    private final String[] names;
    private final String[] titles;
    private int selectedIndex;

    /**
     * @param panels the stages' panels, in order
     * @param names  the stages' short names, one per panel
     * @param titles the stages' titles, one per panel
     */
    public DefaultWizardProcessModel(List<JPanel> panels, String[] names, String[] titles) {
        this.panels = panels;
        this.names = names;
        this.titles = titles;
    }

    public List<JPanel> getPanels() {
        return panels;
    }

    public JPanel getPanelAt(int index) {
        return panels.get(index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getNameAt(int index) {
        return names[index];
    }

    public String getTitleAt(int index) {
        return titles[index];
    }

    /**
     * Selects the next stage.
     *
     * @return {@code true} if there was a next stage to select
     */
    public boolean next() {
        if (selectedIndex < panels.size() - 1) {
            selectedIndex++;
            return true;
        }
        return false;
    }

    /**
     * Selects the previous stage.
     *
     * @return {@code true} if there was a previous stage to select
     */
    public boolean previous() {
        if (hasPrevious()) {
            selectedIndex--;
            return true;
        }
        return false;
    }

    public boolean hasPrevious() {
        return selectedIndex > 0;
    }

}
